/*
 * Defines the SQLite schema for the SDK's local store and lets Android create or migrate it.
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the stored version is below DATABASE_VERSION. The nested table classes hold the table names,
 * column names and CREATE statements that this class and the DB handlers build their queries from,
 * so renaming a column here changes every query that uses it. New databases get the role status
 * column from the CREATE statement, while version-1 databases get it from the ALTER in
 * upgradeDatabaseToVersion2, and both end up with the same default of '0'.
 */
package com.telbeno.sdk.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.telbeno.sdk.utils.MrLogger;

/**
 * 账号、角色、订单等信息持久化到数据库
 */

public class MrDataBaseOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "R2BASE.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, with the old stored version, the
     * next time the database is opened; a database already at 2 runs neither onCreate nor
     * onUpgrade.
     */
    public static final int DATABASE_VERSION = 2;


    /**
     * The name and version are fixed, so every handler that builds its own helper opens the same
     * file; the null factory means the default cursor type is used.
     */
    public MrDataBaseOpenHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the file is new, and it is the only place where the four tables are
        // created.
        sqLiteDatabase.execSQL(AccountInfoTable.SQL_CREATE_ACCOUNT_ENTRIES);
        sqLiteDatabase.execSQL(RoleInfoTable.SQL_CREATE_ROLE_ENTRIES);
        sqLiteDatabase.execSQL(PayOrderTable.SQL_CREATE_ENTRIES);
        sqLiteDatabase.execSQL(WxBitmapTable.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        MrLogger.d("MrDataBaseOpenHelper onUpgrade is called");
        upgradeDatabaseToVersion2(sqLiteDatabase);
    }

    private void upgradeDatabaseToVersion2(SQLiteDatabase database){
        // Existing role rows get '0' as their status, which is the same default the CREATE
        // statement gives new rows.
        database.execSQL("ALTER TABLE " + RoleInfoTable.ROLE_INFO_TABLE_NAME + " ADD COLUMN " + RoleInfoTable.ROLE_INFO_COLUMN_NAME_STATUS + " TEXT DEFAULT '0';");
    }

    /**
     * roleid is the primary key, and the role upsert in MrUserInfoDbHelper looks rows up by it;
     * uid ties a role to an account row but is not declared as a foreign key.
     */
    static class RoleInfoTable {

        public static final String ROLE_INFO_TABLE_NAME = "R2_ROLE_INFO_TABLE";
        public static final String ROLE_INFO_COLUMN_NAME_ROLEID = "roleid";
        public static final String ROLE_INFO_COLUMN_NAME_ROLENAME = "roleName";
        public static final String ROLE_INFO_COLUMN_NAME_ROLELEVEL = "roleLevel";
        public static final String ROLE_INFO_COLUMN_NAME_SERVERID = "serverId";
        public static final String ROLE_INFO_COLUMN_NAME_VIPLEVEL = "vipLevel";
        public static final String ROLE_INFO_COLUMN_NAME_TYPE = "type";
        public static final String ROLE_INFO_COLUMN_NAME_USERID = "uid";
        public static final String ROLE_INFO_COLUMN_NAME_STATUS = "status";

        // 创建角色表语句
        public static final String SQL_CREATE_ROLE_ENTRIES = "CREATE TABLE IF NOT EXISTS " + ROLE_INFO_TABLE_NAME + " (" +
                ROLE_INFO_COLUMN_NAME_ROLEID + " TEXT PRIMARY KEY NOT NULL," +
                ROLE_INFO_COLUMN_NAME_ROLENAME + " TEXT," +
                ROLE_INFO_COLUMN_NAME_ROLELEVEL + " TEXT," +
                ROLE_INFO_COLUMN_NAME_SERVERID + " TEXT," +
                ROLE_INFO_COLUMN_NAME_VIPLEVEL + " TEXT," +
                ROLE_INFO_COLUMN_NAME_TYPE + " TEXT," +
                ROLE_INFO_COLUMN_NAME_USERID + " TEXT," +
                ROLE_INFO_COLUMN_NAME_STATUS + " TEXT DEFAULT '0'" +
                ")";

    }

    /**
     * uid is the primary key, so SQLite rejects a second row with the same uid; MrUserInfoDbHelper
     * checks for it first and updates the row instead.
     */
    static class AccountInfoTable {

        public static final String ACCOUNT_INFO_TABLE_NAME = "R2_ACCOUNT_INFO_TABLE";
        public static final String ACC_INFO_COLUMN_NAME_UID = "uid";
        public static final String ACC_INFO_COLUMN_NAME_USERNAME = "username";
        public static final String ACC_INFO_COLUMN_NAME_PHONE = "phone";
        public static final String ACC_INFO_COLUMN_NAME_PASSWORD = "password";

        // 创建账号清单
        public static final String SQL_CREATE_ACCOUNT_ENTRIES = "CREATE TABLE IF NOT EXISTS " + ACCOUNT_INFO_TABLE_NAME + " (" +
                ACC_INFO_COLUMN_NAME_UID + " TEXT PRIMARY KEY NOT NULL," +
                ACC_INFO_COLUMN_NAME_USERNAME + " TEXT," +
                ACC_INFO_COLUMN_NAME_PHONE + " TEXT," +
                ACC_INFO_COLUMN_NAME_PASSWORD + " TEXT" +
                ")";

    }

    /**
     * id is INTEGER PRIMARY KEY, an alias of the rowid, and SQLite fills it in because inserts
     * never supply it; cno has no unique constraint, so the same cno can be stored twice.
     */
    static class PayOrderTable {

        public static final String TABLE_NAME = "R2_PAY_ORDER_TABLE";
        public static final String _ID = "id";
        public static final String COLUMN_NAME_UID = "uid";
        public static final String COLUMN_NAME_CNO = "cno";

        public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COLUMN_NAME_UID + " TEXT," +
                COLUMN_NAME_CNO + " TEXT" +
                ")";

    }

    /**
     * Holds a text value per uid with an integer time column; as in the pay order table, SQLite
     * fills in id.
     */
    static class WxBitmapTable {

        public static final String TABLE_NAME = "R2_WX_BITMAP_TABLE";
        public static final String _ID = "id";
        public static final String COLUMN_NAME_UID = "uid";
        public static final String COLUMN_LAST_TIME = "time";
        public static final String COLUMN_BITMAP_STRING = "bitmap";

        public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COLUMN_NAME_UID + " TEXT," +
                COLUMN_LAST_TIME + " INTEGER," +
                COLUMN_BITMAP_STRING + " TEXT" +
                ")";

    }

}
