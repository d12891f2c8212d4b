/*
 * Builds IFDatabaseHelper on a database named servers.db and opens it for writing. It then inserts
 * one server row and one fsupdate row and reads both back, which shows both tables exist with
 * those columns.
 */
package com.fr.android.app.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.ifbase.IFAppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IFDatabaseHelperTest {

    @Test
    public void createsTheServerTablesAndAddsTheMissingOnesOnOpen() {
        // Set before the helper is built, so the demo statement it reads inserts a single type 0
        // row.
        IFAppConstants.DB_DEMO_SERVER_CREATE = "insert into server(servername, servertype) values('demo', 0)";
        IFDatabaseHelper helper = new IFDatabaseHelper(RuntimeEnvironment.getApplication(), "servers.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues server = new ContentValues();
        server.put("servername", "local");
        server.put("servertype", 1);
        server.put("serverurl", "http://127.0.0.1/WebReport/ReportServer");
        db.insert("server", null, server);
        ContentValues update = new ContentValues();
        update.put("serverid", "1");
        db.insert("fsupdate", null, update);
        // Filtering on type 1 picks the row inserted here and skips any demo row of type 0.
        try (Cursor c = db.rawQuery("select servername from server where servertype = 1", null)) {
            c.moveToFirst();
            assertEquals("local", c.getString(0));
        }
        // A count of exactly 1 means the fsupdate table started empty.
        try (Cursor c = db.rawQuery("select count(*) from fsupdate", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        helper.close();
    }
}
