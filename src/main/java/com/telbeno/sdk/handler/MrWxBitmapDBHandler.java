/*
 * Stores a string per uid in a SQLite table through MrDataBaseOpenHelper, stamping each write with
 * the current time so reads can skip stale entries. Each call opens its own database handle and
 * closes it before returning, so the two methods never share an open connection.
 */
package com.telbeno.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbeno.sdk.utils.MrLogger;

public class MrWxBitmapDBHandler {
    private MrDataBaseOpenHelper dataBaseOpenHelper;

    public MrWxBitmapDBHandler(Context context) {
        dataBaseOpenHelper = new MrDataBaseOpenHelper(context);
    }

    public boolean insertBitmapString(String uid, String bitmapString) {
        SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("time", System.currentTimeMillis());
        values.put("bitmap", bitmapString);
        boolean result = false;
        // replace inserts the row, or swaps out a row that clashes with a table constraint; it
        // returns -1 on error, which is the only failure this method reports.
        long newRowId = db.replace("R2_WX_BITMAP_TABLE", null, values);
        if (newRowId != -1) {
            result = true;
        }
        if (result) {
            MrLogger.d("insert Wx bitmap to DB success");
        } else {
            MrLogger.d("insert Wx bitmap to DB failed");
        }
        if(db.isOpen()){
            db.close();
        }
        return result;
    }

    public String getColumnBitmapString(String uid) {
        String key = "uid" + "=?";
        String[] args = new String[]{uid};
        SQLiteDatabase database = dataBaseOpenHelper.getReadableDatabase();
        Cursor cursor = database.query(
                "R2_WX_BITMAP_TABLE",
                null, key, args, null, null, null);
        String bitmapString = null;
        // Every matching row is scanned and a later fresh row overwrites an earlier one, so the
        // result is the last fresh string the cursor yields; with no rows, or none young enough,
        // null is returned.
        while(cursor.moveToNext()) {
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            // only entries stored less than one day ago are used
            if(System.currentTimeMillis() - time < 86400000L) {
                bitmapString = cursor.getString(cursor.getColumnIndex("bitmap"));
            }
        }
        if(!cursor.isClosed()){
            cursor.close();
        }
        if(database.isOpen()){
            database.close();
        }
        return bitmapString;
    }
}
