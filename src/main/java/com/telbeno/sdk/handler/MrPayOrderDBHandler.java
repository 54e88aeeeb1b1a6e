/*
 * Stores pending pay orders as (uid, cno) pairs in the pay order table, so they stay on disk until
 * they are removed. MrPayOrderStatusHandler reads the full list with getAllPayOrder and removes
 * each order with deletePayOrder once the server has answered for it. Each method gets the
 * database from this instance's own MrDataBaseOpenHelper, runs one statement, and closes the
 * database before returning.
 */
package com.telbeno.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbeno.sdk.utils.MrLogger;

import java.util.ArrayList;
import java.util.List;

public class MrPayOrderDBHandler {

    private MrDataBaseOpenHelper sqLiteOpenHelper;

    /**
     * Holds one row in memory. The id column is not carried, so rows are identified by cno alone.
     */
    public static class PayOrderEntity {

        private String uid;
        private String cno;

        public PayOrderEntity(String uid, String cno) {
            this.uid = uid;
            this.cno = cno;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCno() {
            return cno;
        }

        public void setCno(String cno) {
            this.cno = cno;
        }
    }

    /**
     * Only builds the helper; the database file is opened on the first get*Database call.
     */
    public MrPayOrderDBHandler(Context context) {
        sqLiteOpenHelper = new MrDataBaseOpenHelper(context);
    }


    /**
     * 插入用户订单信息
     */
    public boolean insertPayOrder(PayOrderEntity entity) {

        boolean insertResult;

        SQLiteDatabase writableDatabase = sqLiteOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MrDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_UID, entity.getUid());
        values.put(MrDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_CNO, entity.getCno());
        // insert returns the new rowid, or -1 when SQLite rejects the row; id is never passed, so
        // SQLite assigns it.
        long rowId = writableDatabase.insert(MrDataBaseOpenHelper.PayOrderTable.TABLE_NAME, null, values);

        if (rowId != -1) {
            insertResult = true;
        } else {
            insertResult = false;
        }

        if (insertResult) {
            MrLogger.d("insert pay order success");
        } else {
            MrLogger.d("insert pay order failed");
        }

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        return insertResult;

    }

    /**
     * 删除指定用户订单信息
     */
    public boolean deletePayOrder(PayOrderEntity entity) {

        boolean deleteResult;

        SQLiteDatabase writableDatabase = sqLiteOpenHelper.getWritableDatabase();


        // Rows are matched by cno only, so the entity's uid is ignored and every row with that cno
        // is removed. For example, two stored rows with cno "A" give a count of 2 and a result of
        // true.
        String whereClause = MrDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_CNO + " = ?";
        String[] whereArgs = new String[]{entity.getCno()};

        int deleteResultInteger = writableDatabase.delete(MrDataBaseOpenHelper.PayOrderTable.TABLE_NAME, whereClause, whereArgs);

        // A count of 0 means no order had that cno, and this is reported as false.
        if (deleteResultInteger == 0) {
            deleteResult = false;
        } else {
            deleteResult = true;
        }

        if (deleteResult) {
            MrLogger.d("delete pay order success");
        } else {
            MrLogger.d("delete pay order failed");
        }

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        return deleteResult;

    }

    /**
     * 查询所有订单信息
     */
    public List<PayOrderEntity> getAllPayOrder() {

        List<PayOrderEntity> mResultList = new ArrayList<>();

        SQLiteDatabase readableDatabase = sqLiteOpenHelper.getReadableDatabase();

        // Reads all columns with no filter and no ordering; an empty table gives an empty list,
        // never null.
        Cursor cursor = readableDatabase.query(MrDataBaseOpenHelper.PayOrderTable.TABLE_NAME, null, null,
                null, null, null, null);

        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_UID));
            String cno = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.PayOrderTable.COLUMN_NAME_CNO));
            mResultList.add(new PayOrderEntity(uid, cno));
        }


        // The cursor is closed before the database it came from.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        return mResultList;

    }

}
