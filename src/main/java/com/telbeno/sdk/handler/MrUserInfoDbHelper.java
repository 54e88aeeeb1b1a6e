/*
 * Stores and reads account and role records in the SQLite database defined by
 * MrDataBaseOpenHelper. The account and role inserts are upserts: each first looks up the primary
 * key (uid or roleid) and passes an existing row to the matching update method, so an insert call
 * can return an update's result. Roles are linked to accounts only through the uid column.
 * getUserRoleEntitiesByUsername follows that link in two steps, first username to uid in the
 * account table, then uid to roles. The role status column defaults to '0'; updateRoleStatus sets
 * it and getUserRoleListByStatus selects by it.
 */
package com.telbeno.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.utils.MrLogger;

import java.util.ArrayList;
import java.util.List;

public class MrUserInfoDbHelper {

    /**
     * Each instance owns its own helper, so closing the database here does not close a database
     * held by another handler.
     */
    private MrDataBaseOpenHelper dataBaseOpenHelper;

    /**
     * Holds one account row in memory, with one field for each column of the account table.
     */
    public static class AccountInfoEntity {

        private String uid;
        private String username;
        private String phone;
        private String password;

        public AccountInfoEntity(String uid, String username, String phone, String password) {
            this.uid = uid;
            this.username = username;
            this.phone = phone;
            this.password = password;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

    }

    /**
     * Only builds the helper; the database file is opened on the first get*Database call.
     */
    public MrUserInfoDbHelper(Context context) {
        dataBaseOpenHelper = new MrDataBaseOpenHelper(context);
    }


    /**
     * @return true表示插入成功，false表示插入失败
     */
    public boolean insertAccountInfo(AccountInfoEntity entity) {

        boolean insertResult;

        // The existence check and the insert both use this handle.
        SQLiteDatabase writableDatabase = dataBaseOpenHelper.getWritableDatabase();

        // 1. 查询帐号是否已经存在，如果存在则更新，不存在则添加
        String[] params = new String[]{
                entity.getUid()
        };

        // 查询当前用户是否已经存在数据库
        Cursor query = writableDatabase.query(MrDataBaseOpenHelper.AccountInfoTable.ACCOUNT_INFO_TABLE_NAME, null,
                MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_UID + " = ?", params,
                null, null, null);

        // 如果当前用户已经存在，则对已有信息进行更新
        boolean exists = query.moveToFirst();
        // The cursor is closed before either branch, so it is not left open when control passes to
        // updateAccountInfo.
        query.close();
        if (exists) {
            // The existing row keeps its uid and takes the entity's username, phone and password.
            // The returned value is the update's result, for example true when uid "u1" is already
            // stored.
            return updateAccountInfo(entity);
        }

        // 如果当前用户在数据库不存在，则插入
        ContentValues values = new ContentValues();
        values.put(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_UID, entity.getUid());
        values.put(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_USERNAME, entity.getUsername());
        values.put(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_PHONE, entity.getPhone());
        values.put(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_PASSWORD, entity.getPassword());

        // Reached only for a uid that is not stored yet; -1 means SQLite rejected the row.
        long rowId = writableDatabase.insert(MrDataBaseOpenHelper.AccountInfoTable.ACCOUNT_INFO_TABLE_NAME, null, values);
        if (rowId != -1) {
            insertResult = true;
        } else {
            insertResult = false;
        }

        if (insertResult) {
            MrLogger.d("insert account entity success");
        } else {
            MrLogger.d("insert account entity failed");
        }

        return insertResult;
    }

    /**
     * @return true表示删除成功，false表示删除失败
     */
    public boolean deleteAccountInfo(AccountInfoEntity entity) {

        boolean deleteResult;

        SQLiteDatabase writableDatabase = dataBaseOpenHelper.getWritableDatabase();

        String selection = MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_UID + " = ?";
        String[] params = new String[]{
                entity.getUid()
        };

        // Deletes by uid only. Role rows with this uid remain, because the schema declares no link
        // between the two tables.
        int deleteResultInteger = writableDatabase.delete(MrDataBaseOpenHelper.AccountInfoTable.ACCOUNT_INFO_TABLE_NAME, selection, params);

        // A count of 0 means no account had this uid, and this is reported as false.
        if (deleteResultInteger == 0) {
            deleteResult = false;
        } else {
            deleteResult = true;
        }

        if (deleteResult) {
            MrLogger.d("delete account entity success");
        } else {
            MrLogger.d("delete account entity failed");
        }

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        return deleteResult;
    }

    /**
     * @return true表示更新成功，false表示更新失败
     */
    public boolean updateAccountInfo(AccountInfoEntity entity) {

        boolean updateResult;

        SQLiteDatabase writableDatabase = dataBaseOpenHelper.getWritableDatabase();

        // uid selects the row and is not included in the values, so the key never changes.
        String selection = MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_UID + " = ?";
        String[] params = new String[]{
                entity.getUid()
        };

        ContentValues values = new ContentValues();
        values.put(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_USERNAME, entity.getUsername());
        values.put(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_PHONE, entity.getPhone());
        values.put(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_PASSWORD, entity.getPassword());

        int count = writableDatabase.update(MrDataBaseOpenHelper.AccountInfoTable.ACCOUNT_INFO_TABLE_NAME, values, selection, params);

        // update returns the number of rows changed; 0 means no account has this uid.
        if (count <= 0) {
            updateResult = false;
        } else {
            updateResult = true;
        }

        if (updateResult) {
            MrLogger.d("update account entity success");
        } else {
            MrLogger.d("update account entity failed");
        }

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        return updateResult;
    }

    /**
     * 获取所有用户信息
     */
    public List<AccountInfoEntity> getAllAccountInfo() {

        // Returns every account with all four columns; an empty table gives an empty list.
        List<AccountInfoEntity> resultList = new ArrayList<>();

        SQLiteDatabase readableDatabase = dataBaseOpenHelper.getReadableDatabase();

        Cursor cursor = readableDatabase.query(MrDataBaseOpenHelper.AccountInfoTable.ACCOUNT_INFO_TABLE_NAME, null, null,
                null, null, null, null);

        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_UID));
            String username = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_USERNAME));
            String phone = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_PHONE));
            String password = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_PASSWORD));
            resultList.add(new AccountInfoEntity(uid, username, phone, password));
        }


        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        return resultList;

    }


    /**
     * @return true表示插入成功，false表示插入失败
     */
    public boolean insertRoleEntity(MrRoleEntity entity) {

        boolean insertResult;

        // The existence check and the insert both use this handle.
        SQLiteDatabase writableDatabase = dataBaseOpenHelper.getWritableDatabase();

        // 1. 查询角色是否已经存在，如果存在则更新，不存在则添加
        String[] params = new String[]{
                entity.getRoleid()
        };

        // 查询当前角色是否已经存在数据库
        Cursor query = writableDatabase.query(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_TABLE_NAME, null,
                MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLEID + " = ?", params,
                null, null, null);

        // 如果当前角色已经存在，则对已有信息进行更新
        boolean exists = query.moveToFirst();
        // The cursor is closed before either branch, so it is not left open when control passes to
        // updateRoleEntity.
        query.close();
        if (exists) {
            // The existing row is rewritten by updateRoleEntity, which keeps the stored uid when
            // the entity has none; the caller gets the update's result.
            return updateRoleEntity(entity);
        }

        // 如果当前角色在数据库不存在，则插入
        ContentValues values = new ContentValues();
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLEID, entity.getRoleid());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLENAME, entity.getRoleName());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLELEVEL, entity.getRoleLevel());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_SERVERID, entity.getServerId());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_VIPLEVEL, entity.getVipLevel());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_TYPE, entity.getType());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_USERID, entity.getUserid());
        // Status is put explicitly. The column default of '0' applies only when the key is absent,
        // not when the value put here is null.
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_STATUS, entity.getStatus());

        // Reached only for a roleid that is not stored yet; -1 means SQLite rejected the row.
        long rowId = writableDatabase.insert(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_TABLE_NAME, null, values);
        if (rowId != -1) {
            insertResult = true;
        } else {
            insertResult = false;
        }

        if (insertResult) {
            MrLogger.d("insert role entity success");
        } else {
            MrLogger.d("insert role entity failed");
        }

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        return insertResult;
    }

    /**
     * 根据用户id查询角色列表
     *
     * @param uid 用户id
     */
    public List<MrRoleEntity> getUserRoleEntities(String uid) {

        // Returns the roles whose uid column equals the argument; an unknown uid gives an empty
        // list.
        List<MrRoleEntity> resultList = new ArrayList<>();

        SQLiteDatabase readableDatabase = dataBaseOpenHelper.getReadableDatabase();

        String[] params = new String[]{
                uid
        };

        // No ordering is given, so roles come back in whatever order SQLite returns them.
        Cursor cursor = readableDatabase.query(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_TABLE_NAME, null, MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_USERID + " = ?",
                params, null, null, null);

        MrRoleEntity mrRoleInfoEntity;
        while (cursor.moveToNext()) {
            // Only roleid, roleName and serverId are copied onto each entity; the other fields
            // keep the values a new MrRoleEntity starts with.
            mrRoleInfoEntity = new MrRoleEntity();
            String roleid = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLEID));
            String roleName = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLENAME));
            String serverId = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_SERVERID));
            mrRoleInfoEntity.setRoleid(roleid);
            mrRoleInfoEntity.setRoleName(roleName);
            mrRoleInfoEntity.setServerId(serverId);
            resultList.add(mrRoleInfoEntity);
        }


        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        return resultList;

    }

    /**
     * 根据用户名查询角色列表
     */
    public List<MrRoleEntity> getUserRoleEntitiesByUsername(String username) {

        List<MrRoleEntity> resultList = new ArrayList<>();

        SQLiteDatabase readableDatabase = dataBaseOpenHelper.getReadableDatabase();

        String[] params = new String[]{
                username
        };

        // Starts empty, so when no account matches, the method goes straight to the empty result.
        String uid = "";

        // 1. 首先通过用户名查询用户的id
        Cursor cursor = readableDatabase.query(MrDataBaseOpenHelper.AccountInfoTable.ACCOUNT_INFO_TABLE_NAME, null, MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_USERNAME + " = ?",
                params, null, null, null);

        // 如果查询到用户id,则通过用户id查询用户的角色列表
        if (cursor.moveToFirst()) {
            // The schema does not make usernames unique, so only the first matching account's uid
            // is used.
            uid = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.AccountInfoTable.ACC_INFO_COLUMN_NAME_UID));
        }

        // 2.关闭游标对象
        if (!cursor.isClosed()) {
            cursor.close();
        }

        // 3.关闭数据库
        if (readableDatabase.isOpen()) {
            // Closed before getUserRoleEntities runs; that method opens its own handle from the
            // same helper.
            readableDatabase.close();
        }


        // TextUtils.isEmpty also treats a stored null uid as missing. For example, username "a"
        // stored with uid "42" returns the roles whose uid is "42".
        if (TextUtils.isEmpty(uid)) {
            return resultList;
        } else {
            // 4.根据uid查询角色列表
            return getUserRoleEntities(uid);
        }

    }

    /**
     * 根据状态获取用户角色列表（只取第一条记录）
     *
     * @param status 用户角色的状态
     */
    public List<MrRoleEntity> getUserRoleListByStatus(String status) {

        // Returns at most one role, the first row with this status; no match gives an empty list.
        List<MrRoleEntity> resultList = new ArrayList<>();

        SQLiteDatabase readableDatabase = dataBaseOpenHelper.getReadableDatabase();


        String[] params = new String[]{
                status
        };

        // 按状态查询角色
        Cursor cursor = readableDatabase.query(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_TABLE_NAME, null,
                MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_STATUS + " = ?", params,
                null, null, null);

        // No ordering is given, so SQLite decides which matching row comes first. Status is not
        // copied onto the entity, since the caller already passed it in.
        if (cursor.moveToFirst()) {
            MrRoleEntity mrRoleInfoEntity = new MrRoleEntity();
            String roleid = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLEID));
            String roleName = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLENAME));
            String serverId = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_SERVERID));
            String roleLevel = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLELEVEL));
            String vipLevel = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_VIPLEVEL));
            String type = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_TYPE));
            // uid is read here, unlike in getUserRoleEntities, so the caller can tie the role back
            // to its account.
            String uid = cursor.getString(cursor.getColumnIndex(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_USERID));

            mrRoleInfoEntity.setRoleid(roleid);
            mrRoleInfoEntity.setRoleName(roleName);
            mrRoleInfoEntity.setServerId(serverId);
            mrRoleInfoEntity.setRoleLevel(roleLevel);
            mrRoleInfoEntity.setVipLevel(vipLevel);
            mrRoleInfoEntity.setType(type);
            mrRoleInfoEntity.setUserid(uid);

            resultList.add(mrRoleInfoEntity);

        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        return resultList;

    }

    /**
     * @return true表示更新成功，false表示更新失败
     */
    public boolean updateRoleEntity(MrRoleEntity mrRoleEntity) {

        boolean updateResult;

        SQLiteDatabase writableDatabase = dataBaseOpenHelper.getWritableDatabase();

        // roleid selects the row and is not included in the values, so the key never changes.
        String selection = MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLEID + " = ?";
        String[] params = new String[]{
                mrRoleEntity.getRoleid()
        };

        ContentValues values = new ContentValues();
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLENAME, mrRoleEntity.getRoleName());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLELEVEL, mrRoleEntity.getRoleLevel());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_SERVERID, mrRoleEntity.getServerId());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_VIPLEVEL, mrRoleEntity.getVipLevel());
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_TYPE, mrRoleEntity.getType());
        // an "update" report carries no user id: the stored one stays
        if (!TextUtils.isEmpty(mrRoleEntity.getUserid())) {
            values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_USERID, mrRoleEntity.getUserid());
        }
        // Status is always written, so an update replaces the stored status with the entity's
        // value. For example, a row marked "1" goes back to "0" if the entity carries "0".
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_STATUS, mrRoleEntity.getStatus());

        int count = writableDatabase.update(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_TABLE_NAME, values, selection, params);

        // update returns the number of rows changed; 0 means no role has this roleid.
        if (count <= 0) {
            updateResult = false;
        } else {
            updateResult = true;
        }

        if (updateResult) {
            MrLogger.d("update role entity success");
        } else {
            MrLogger.d("update role entity failed");
        }

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        return updateResult;
    }


    /**
     * 根据角色id更改角色上传状态
     */
    public boolean updateRoleStatus(String roleid, String status) {

        boolean updateResult;

        SQLiteDatabase writableDatabase = dataBaseOpenHelper.getWritableDatabase();

        String selection = MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_ROLEID + " = ?";
        String[] params = new String[]{
                roleid
        };

        ContentValues values = new ContentValues();
        // Only the status column changes; the role's other columns keep their stored values.
        values.put(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_COLUMN_NAME_STATUS, status);

        int count = writableDatabase.update(MrDataBaseOpenHelper.RoleInfoTable.ROLE_INFO_TABLE_NAME, values, selection, params);

        // A count of 0 means no role with this roleid is stored, and this is reported as false.
        if (count <= 0) {
            updateResult = false;
        } else {
            updateResult = true;
        }

        if (updateResult) {
            MrLogger.d("update role status success");
        } else {
            MrLogger.d("update role status failed");
        }

        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }

        return updateResult;

    }

}
