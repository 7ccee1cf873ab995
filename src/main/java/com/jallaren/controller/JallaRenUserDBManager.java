/*
 * Keeps a local SQLite table of saved accounts, one row per username with password, phone, email
 * and a login time string. init must run first: it places the database under the app's files
 * directory, creates the table and builds the helper that every other public method checks for,
 * and until then they return early with true, null or nothing. Each method opens the writable
 * database, runs its statement and closes it again. The add methods look the name up with
 * searchUserInfoByUserName and then either insert a row or hand over to the matching update
 * method, so saving a known name updates it instead of adding a second row.
 */
package com.jallaren.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenBaseDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared through getInstance; the db field is reassigned by each method that opens the database,
 * so it only points at the connection of the latest call.
 */
public class JallaRenUserDBManager {
    private Context context;
    private static final String TABLE_NAME_USER = "HYUSER";
    /**
     * These column names are the keys the ContentValues and cursor lookups below use; id
     * autoincrements and is not read by this class, and "if not exists" lets init run on every
     * start without failing on an existing table.
     */
    private static final String CREATE_BOOK_USER = "create table if not exists "
            + TABLE_NAME_USER
            + "(id integer primary key autoincrement, username text, password text,loginTime text, phone text, email text)";
    public static JallaRenUserDBManager userDBManager;
    private JallaRenBaseDbHelper dbDatabaseHelper;
    private SQLiteDatabase db;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; it does
     * not call init.
     */
    public static JallaRenUserDBManager getInstance() {
        if (userDBManager == null) {
            userDBManager = new JallaRenUserDBManager();
        }
        return userDBManager;
    }

    private JallaRenUserDBManager() {

    }

    //判断文件是否已经存在
    private boolean fileIsExists(String strFile) {
        // Any exception while probing the path is treated as absent, so the result is true only
        // for a path that exists.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public void init(Context con) {
        context = con;
        // Only used below to find a database to move into the private directory.
        File externalFilesDir = context.getExternalFilesDir(null);
        // Saved accounts (with their passwords) live in the app's private files, out of other apps' reach.
        File file = new File(context.getFilesDir(), "pridevel");
        // mkdirs creates the pridevel folder so the database file can be opened inside it.
        if (!file.exists()) {
            file.mkdirs();
        }
        String dbName = "jallaren_user.db";

        String dbPath = new File(file, dbName).getAbsolutePath();
        // A database left under external storage by an earlier version is moved in.
        File oldDb = new File(new File(externalFilesDir, "pridevel"), dbName);
        // Copies only when the private location has no database yet, so an existing private
        // database is never overwritten; the old file is deleted only after the whole copy ran
        // without an exception.
        if (oldDb.exists() && !new File(dbPath).exists()) {
            try {
                InputStream in = new FileInputStream(oldDb);
                OutputStream out = new FileOutputStream(dbPath);
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of file, writing only
                // the len bytes actually read.
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                oldDb.delete();
            } catch (IOException e) {
                // The error is only logged and init carries on with the private path.
                Log.d("kxd", "move user db failed: " + e);
            }
        }
        dbDatabaseHelper = new JallaRenBaseDbHelper(context, dbPath);
        // Opening once here creates the table before any read or write can run.
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL(CREATE_BOOK_USER);
        db.close();
    }

    /**
     * Updates every row with this username and stamps loginTime with the current epoch
     * milliseconds as a string; an unknown name changes nothing.
     */
    public void updateUserInfo(String username, String password, String phone, String email) {
        if (dbDatabaseHelper == null) {
            return;
        }
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update HYUSER set password=? , loginTime=? , phone=? , email=? where username=?",
                new Object[]{password, System.currentTimeMillis() + "", phone, email, username});
        db.close();
    }

    /**
     * Same update as updateUserInfo, but stores the caller's loginTime instead of the current
     * time.
     */
    public void updateUserInfoWithTime(String username, String password, String phone, String email, String loginTime) {
        if (dbDatabaseHelper == null) {
            return;
        }
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update HYUSER set password=? , loginTime=? , phone=? , email=? where username=?",
                new Object[]{password, loginTime, phone, email, username});
        db.close();
    }


    /**
     * Upsert by username: a row found by searchUserInfoByUserName leads to updateUserInfo,
     * otherwise a new row is inserted with the current time.
     */
    public void addUserInfo(String username, String password, String phone, String email) {
        if (dbDatabaseHelper == null) {
            return;
        }
        // The cursor is only a presence test; it is closed in the found branch, and the search
        // closes it itself before returning null.
        Cursor found = searchUserInfoByUserName(username);
        if (found == null) {
            Log.d("kxd", "not found");
            db = dbDatabaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime", System.currentTimeMillis() + "");
            values.put("phone", phone);
            values.put("email", email);
            db.insert(JallaRenUserDBManager.TABLE_NAME_USER, null, values);
            db.close();
        } else {
            found.close();
            Log.d("kxd", "found");
            updateUserInfo(username, password, phone, email);
        }

    }

    /**
     * Same upsert as addUserInfo, storing the given loginTime on both the insert and the update
     * path.
     */
    public void addUserInfoWithTime(String username, String password, String phone, String email, String loginTime) {
        if (dbDatabaseHelper == null) {
            return;
        }
        Cursor found = searchUserInfoByUserName(username);
        if (found == null) {
            Log.d("kxd", "not found");
            db = dbDatabaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime", loginTime);
            values.put("phone", phone);
            values.put("email", email);
            db.insert(JallaRenUserDBManager.TABLE_NAME_USER, null, values);
            db.close();
        } else {
            found.close();
            Log.d("kxd", "found");
            updateUserInfoWithTime(username, password, phone, email, loginTime);
        }

    }

    /**
     * Returns true when the helper is missing or the table has no rows.
     */
    public boolean checkTableIsEmpty() {
        if (dbDatabaseHelper == null) {
            return true;
        }
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from HYUSER", null);
        c.moveToFirst();
        // The walk does not change the result, which comes from getCount below.
        while (!c.isAfterLast()) {

            c.moveToNext();
        }
        db.close();
        int count = c.getCount();
        c.close();
        if (count == 0) {
            Log.d("kxd", "checkTableIsEmpty user表中没有数据");
            return true;
        }
        Log.d("kxd", "checkTableIsEmpty user表中有数据, count = " + count);
        return false;
    }

    /**
     * Builds one JallaRenUserInfo per row in query order; returns null both before init and when
     * the table is empty, never an empty list, so callers must check for null.
     */
    public List<JallaRenUserInfo> getAllUserInfo() {
        if (dbDatabaseHelper == null) {
            return null;
        }
        List<JallaRenUserInfo> userInfoList = new ArrayList<>();
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from HYUSER", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Columns are looked up by name on each row, so the column order of select * does not
            // matter.
            String userName = c.getString(c.getColumnIndex("username"));
            String password = c.getString(c.getColumnIndex("password"));
            String loginTime = c.getString(c.getColumnIndex("loginTime"));
            String phone = c.getString(c.getColumnIndex("phone"));
            String email = c.getString(c.getColumnIndex("email"));

            JallaRenUserInfo info = new JallaRenUserInfo();
            info.setUserName(userName);
            info.setPassword(password);
            info.setLoginTime(loginTime);
            info.setPhone(phone);
            info.setEmail(email);

            userInfoList.add(info);
            c.moveToNext();
        }
        db.close();
        int count = c.getCount();
        c.close();
        if (count == 0) {
            Log.d("kxd", "getAllUserInfo 表中没有数据");
            return null;
        }
        Log.d("kxd", "getAllUserInfo 表中有数据, count = " + count);
        return userInfoList;
    }

    /**
     * Returns a cursor already on the first matching row, or null when there is none; a non-null
     * cursor belongs to the caller, who closes it.
     */
    public Cursor searchUserInfoByUserName(String username) {
        if (dbDatabaseHelper == null) {
            return null;
        }
        Cursor c;
        db = dbDatabaseHelper.getWritableDatabase();
        String sql = "select * from " + TABLE_NAME_USER + " where username=?";
        c = db.rawQuery(sql, new String[]{username});
        c.moveToFirst();
        if (!c.isAfterLast()) {
            db.close();
            return c;
        }
        c.close();
        db.close();
        return null;
    }

    /**
     * Removes every row with this username; an unknown name deletes nothing.
     */
    public void deleteUserInfo(String username) {
        if (dbDatabaseHelper == null) {
            return;
        }
        db = dbDatabaseHelper.getWritableDatabase();
        String[] args = {username};
        db.delete(JallaRenUserDBManager.TABLE_NAME_USER, "username = ?", args);
        db.close();
    }

    /**
     * Runs a zero-row query only to read the column names, then checks the index of the given
     * column; any query error yields false.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String column) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_USER + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }


    /**
     * Adds a text column with default 0; the column name is concatenated into the SQL, so it must
     * be a plain identifier.
     */
    private void addColumnToTable(SQLiteDatabase db, String column) {
        db.execSQL("alter table " + TABLE_NAME_USER + " add " + column + " text" + " default 0");
    }

}
