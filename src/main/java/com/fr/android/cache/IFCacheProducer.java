/*
 * Opens the local SQLite cache database "fr_cache" and creates its eleven tables the first time
 * the file is made. The tables hold offline servers, exported entries, page, form, chart and
 * report content, write widgets, temporary fill-in storage, map plots and cover images. Other code
 * must open the database through this helper before it reads or writes these tables.
 */
package com.fr.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 离线缓存库: 服务器, 导出的模板及其各页, 表单中的图表和报表块, 暂存的填报, 地图和封面
 */
public class IFCacheProducer extends SQLiteOpenHelper {

    private static final String DB_NAME = "fr_cache";
    /**
     * SQLiteOpenHelper stores this number in the database file. onCreate runs only when no file
     * exists yet, and onUpgrade runs when the stored number is lower than this one.
     */
    private static final int DB_VERSION = 1;

    /**
     * Each statement uses "if not exists", so running one again on an existing table does nothing.
     * No foreign keys are declared, so the database never checks serverid or entryinfoid values
     * against other tables. Three tables have no primary key: write_widget, tempstorage and
     * mapplot.
     */
    private static final String[] CREATE_TABLES = {
            "create table if not exists fr_offline_server(id integer primary key autoincrement, name text, serverurl text, "
                    + "username text, userpassword text, content text, time text)",
            "create table if not exists fr_offline_entry_info(id integer primary key autoincrement, serverid integer, "
                    + "username text, entryid text, content text, paravalue text, showvalue text)",
            "create table if not exists fr_offline_entry_page_content(id integer primary key autoincrement, "
                    + "entryinfoid integer, pagenumber integer, content text, time text)",
            "create table if not exists fr_offline_entry_form_content(id integer primary key autoincrement, "
                    + "entryinfoid integer, content text, time text)",
            "create table if not exists fr_offline_entry_form_chart(id integer primary key autoincrement, "
                    + "entryinfoid integer, chartname text, content text, parameters text)",
            "create table if not exists fr_offline_entry_form_report(id integer primary key autoincrement, "
                    + "entryinfoid integer, reportname text, pagenumber integer, content text, parameters text)",
            "create table if not exists fr_offline_entry_chart(id integer primary key autoincrement, "
                    + "entryinfoid integer, chartid text, chartindex integer, content text, parameters text)",
            "create table if not exists fr_offline_entry_write_widget(entryinfoid integer, col integer, row integer, "
                    + "reportindex integer, content text)",
            "create table if not exists fr_offline_tempstorage(serverurl text, username text, reportlet text, "
                    + "entryid text, title text, errorinfo text, tempdata text)",
            "create table if not exists mapplot(mapName text primary key, pathMap text, imageBounds text, versionid integer)",
            "create table if not exists cover_table(id text primary key, url text, image text)"
    };

    /**
     * Creating the helper does not open the database. The file is opened or created on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public IFCacheProducer(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the statements in array order, inside the transaction that SQLiteOpenHelper opens
        // for onCreate. If any statement fails, none of the tables are kept.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * With DB_VERSION at 1 no upgrade happens, and a later version change would leave the existing
     * tables untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
