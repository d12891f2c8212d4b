/*
 * Creates and opens the app's SQLite database for IFDatabaseDealer. onCreate builds the
 * seven-column server table, runs IFAppConstants.DB_DEMO_SERVER_CREATE and builds the launch
 * table. onOpen runs on every open and probes launch and fsupdate with a query, creating a table
 * when its query throws, so a database that lacks either table gains it.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fr.android.ifbase.IFAppConstants;

public class IFDatabaseHelper extends SQLiteOpenHelper {

    public IFDatabaseHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public IFDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * Defaults to version 1 with no cursor factory. onUpgrade does nothing, so tables are added
     * through the existence checks in onOpen.
     */
    public IFDatabaseHelper(Context context, String name) {
        this(context, name, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String serverTableSQL = "create table server(_id INTEGER PRIMARY KEY," +
                "servername text, serverurl text, servertype integer, username text," +
                "password text, isAutologin INTEGER)";
        db.execSQL(serverTableSQL);
        db.execSQL(IFAppConstants.DB_DEMO_SERVER_CREATE);
        db.execSQL("Create table launch(_id integer primary key autoincrement,attachid text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            // The query result is discarded and the cursor closed at once, because the query only
            // tests whether the table exists.
            db.rawQuery("select attachid from launch", null).close();
        } catch (Exception e) {
            // Launch表不存在时创建该表
            db.execSQL("Create table launch(_id integer primary key autoincrement,attachid text not null);");
        }
        try {
            db.rawQuery("select updateid from fsupdate", null).close();
        } catch (Exception e) {
            // 该表不存在时创建该表
            db.execSQL("create table fsupdate(serverid text,userid text, updateid text)");
        }
    }

}
