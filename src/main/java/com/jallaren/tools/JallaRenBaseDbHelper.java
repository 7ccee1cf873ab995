package com.jallaren.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// Opens the database at the absolute path given. JallaRenUserDBManager creates its table
// ("create table if not exists") after opening, so there is nothing to create or migrate here.
public class JallaRenBaseDbHelper extends SQLiteOpenHelper {

    public JallaRenBaseDbHelper(Context context, String dbPath) {
        super(context, dbPath, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("kxd", "JallaRenBaseDbHelper onCreate " + db.getPath());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
