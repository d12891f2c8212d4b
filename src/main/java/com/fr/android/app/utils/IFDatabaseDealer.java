/*
 * Static helpers that keep the server list, saved logins, launch image id, report cover ids and
 * update records in a local SQLite database. Every public method opens its own connection through
 * createDataBase, runs one or two statements, and closes the database before returning, so no
 * connection is shared between calls. If the database cannot be opened, readers return an empty
 * list, null, an empty string or a blank login object, and writers do nothing. Server rows carry a
 * servertype text: inserts store '0' or '1', setSelectedServer marks one row '2', and
 * getSelectedServer looks for that '2' row first.
 */
package com.fr.android.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

public class IFDatabaseDealer {

	/**
	 * Builds a fresh helper for the database named "fr" on every call, which also runs the
	 * helper's onCreate or onOpen table checks. An error while opening is logged and turned into a
	 * null return, and every caller tests for null before using the database.
	 */
	private static final synchronized SQLiteDatabase createDataBase(Context context) {
		IFDatabaseHelper dbHelper = new IFDatabaseHelper(context, "fr");
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			IFLogger.error("error in IFDataBaseDealer createDataBase");
		}
		return database;
	}


	/**
	 * Returns every server row with the highest _id first. The list is empty, never null, when the
	 * table is empty or the database failed to open.
	 */
	public static final List<IFLoginInfo> getServerList(Context context) {
		List<IFLoginInfo> serverList = new ArrayList<IFLoginInfo>();
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			Cursor cursor = database
					.rawQuery(
							"select servername, serverurl, servertype, username, password, isAutologin, _id from server order by _id desc",
							null);
			while (cursor.moveToNext()) {
				IFLoginInfo server = initLoginInfoFromCursor(cursor);
				serverList.add(server);
			}
			cursor.close();
			database.close();
		}
		return serverList;
	}

    /**
     * Picks the row marked '2' by setSelectedServer and falls back to the first '0' row if there
     * is none. It never returns null: if the database cannot be opened, the result is a new blank
     * IFLoginInfo.
     */
    public static final IFLoginInfo getSelectedServer(Context context) {
        IFLoginInfo server = null;
        SQLiteDatabase database = null;
        database = createDataBase(context);
        if (database != null) {
            Cursor cursor = database
                    .rawQuery(
                            "select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '2'",
                            null);
            if (cursor.moveToNext()) {
                server = initLoginInfoFromCursor(cursor);
            } else {
                cursor.close();
                cursor = database
                        .rawQuery(
                                "select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '0'",
                                null);
                // The result of moveToNext is ignored here. When no '0' row exists, the cursor
                // count is zero, so initLoginInfoFromCursor returns a blank object instead of
                // reading columns.
                cursor.moveToNext();
                server = initLoginInfoFromCursor(cursor);
            }
            cursor.close();
            database.close();
        }

        if (server == null) {
            server = new IFLoginInfo();
        }

        return server;
    }

    /**
     * Deletes the server row with this _id; nothing changes if no row matches.
     */
    public static final void deleteServerInfo(Context context, String _id) {
        SQLiteDatabase database = null;
        database = createDataBase(context);
        if (database != null) {
            database.execSQL("delete from server where _id = ?", new Object[]{String.valueOf(_id)});
            database.close();
        }
    }

	/**
	 * Returns the row with this _id as a login object, or null when there is no such row or the
	 * database failed to open.
	 */
	public static final IFLoginInfo getServerInfo(Context context, String _id) {
		IFLoginInfo serverItem = null;
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			Cursor cursor = database
					.rawQuery(
							"select servername, serverurl, servertype, username, password, isAutologin, _id from server where _id = ?",
							new String[]{String.valueOf(_id)});
			if (cursor.moveToNext()) {
				serverItem = initLoginInfoFromCursor(cursor);
			}
			cursor.close();
			database.close();
		}
		return serverItem;
	}

	/**
	 * Matches on the exact serverurl text. If several rows share a URL, only the first row the
	 * cursor returns is used.
	 */
	public static final IFLoginInfo getServerInfoByServerIp(Context context, String serverUrl) {
		IFLoginInfo serverItem = null;
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			Cursor cursor = database
					.rawQuery(
							"select servername, serverurl, servertype, username, password, isAutologin, _id from server where serverurl = ?",
							new String[]{String.valueOf(serverUrl)});
			if (cursor.moveToNext()) {
				serverItem = initLoginInfoFromCursor(cursor);
			}
			cursor.close();
			database.close();
		}
		return serverItem;
	}

	/**
	 * Returns the _id text of the first row matching both name and URL, or null when no row
	 * matches.
	 */
	public static final String getServerId(Context context, String servername, String serverurl) {
		String serverItemId = null;
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			Cursor cursor = database.rawQuery("select _id from server where servername = ? and serverurl = ?",
					new String[]{String.valueOf(servername), String.valueOf(serverurl)});
			if (cursor.moveToNext()) {
				serverItemId = cursor.getString(0);
			}
			cursor.close();
			database.close();
		}
		return serverItemId;
	}

	/**
	 * Same lookup by name alone. If names are duplicated, only the first row the query returns is
	 * used.
	 */
	public static final String getServerId(Context context, String servername) {
		String serverItemId = null;
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			Cursor cursor = database.rawQuery("select _id from server where servername = ?",
					new String[]{String.valueOf(servername)});
			if (cursor.moveToNext()) {
				serverItemId = cursor.getString(0);
			}
			cursor.close();
			database.close();
		}
		return serverItemId;
	}

    /**
     * Clears the previous selection by turning every '2' row back to '1', then marks the given row
     * '2'. For _id "1" only the clearing runs, so no row is left marked and getSelectedServer
     * falls back to a '0' row. A non-numeric id makes Integer.valueOf throw after the clearing
     * update has run, and the exception is swallowed.
     */
    public static final void setSelectedServer(Context context, String _id) {
        SQLiteDatabase database = null;
        database = createDataBase(context);
        if (database != null) {
            try {
                database.execSQL("update server set servertype='1' where servertype = '2'");
                if (Integer.valueOf(_id) != 1) {
                    database.execSQL("update server set servertype='2' where _id = ?", new Object[]{_id});
                }
                database.close();
            } catch (Exception e) {
            }
        }
    }

    public static final void insertUserInfo(Context context, IFLoginInfo item) {
        SQLiteDatabase database = null;
        database = createDataBase(context);
        if (database != null) {
            try {
                // Overwrites username, password and the isAutologin column of the row whose _id is
                // item.getServerId(), storing the auto-login expire time in that column.
                // String.valueOf turns a null username or password into the text "null", and any
                // error is caught and ignored.
                database.execSQL("update server set username = ?,password=?,isAutoLogin= ? where _id = ?",
                        new Object[]{String.valueOf(item.getUsername()), String.valueOf(item.getPassword()),
                                item.getAutoLoginExpireTime(), String.valueOf(item.getServerId())});
                database.close();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Saves credentials with isAutologin fixed to 1, so initLoginInfoFromCursor later reports
     * auto-login on with an expire time of 1.
     */
    public static final void insertUserInfo(Context context, String username, String password, String serverId) {
        SQLiteDatabase database = null;
        database = createDataBase(context);
        if (database != null) {
            try {
                database.execSQL("update server set username = ?,password=?,"
                        + "isAutoLogin= 1 where _id = ?",
                        new Object[]{String.valueOf(username), String.valueOf(password), String.valueOf(serverId)});
                database.close();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Clears the stored credentials and sets isAutologin to 0, which reads back as auto-login off.
     * The server row itself stays.
     */
    public static final void deleteUserInfo(Context context, IFLoginInfo item) {
        SQLiteDatabase database = null;
        database = createDataBase(context);
        if (database != null) {
            database.execSQL("update server set username = null,password= null,isAutoLogin= 0 where _id = ?",
                    new Object[]{String.valueOf(item.getServerId())});
            database.close();
        }
    }

    /**
     * Renames and re-points an existing row without touching its type or credentials.
     */
    public static final void modifyServerInfo(Context context, String _id, String servername, String serverurl) {
        SQLiteDatabase database = null;
        database = createDataBase(context);
        if (database != null) {
            database.execSQL("update server set servername =?,serverurl = ? where _id = ?",
                    new Object[]{String.valueOf(servername), String.valueOf(serverurl), String.valueOf(_id)});
            database.close();
        }
    }

	/**
	 * Adds an ordinary server with servertype '1' and isAutologin '1', and SQLite assigns the _id.
	 * No check for an existing name is made here; isServerExists does that separately.
	 */
	public static final void insertServerInfo(Context context, String servername, String serverurl) {
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			database.execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '1','1')",
					new Object[]{String.valueOf(servername), String.valueOf(serverurl)});
			database.close();
		}
	}

	/**
	 * Same insert but with servertype '0', the type getSelectedServer falls back to when no row is
	 * marked '2'.
	 */
	public static final void insertConstantServerInfo(Context context, String servername, String serverurl) {
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			database.execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '0','1')",
					new Object[]{String.valueOf(servername), String.valueOf(serverurl)});
			database.close();
		}
	}

	/**
	 * Returns true when at least one row has exactly this servername. It returns false when no row
	 * matches and also when the database cannot be opened.
	 */
	public static boolean isServerExists(Context context, String serverName) {
		boolean flag = false;
		SQLiteDatabase database = null;
		database = createDataBase(context);
		if (database != null) {
			Cursor cursor = database
					.rawQuery(
							"select servername from server where servername = ?",
							new String[]{String.valueOf(serverName)});
			if (cursor.moveToNext()) {
				flag = true;
			}
			cursor.close();
			database.close();
		}
		return flag;
	}

	/**
	 * Reads the attachid of the first launch row. Returns null when the table is empty, the query
	 * fails or the database cannot be opened.
	 */
	public static String getLaunchImageId(Context context) {
		SQLiteDatabase db = null;
		db = createDataBase(context);
		String imageId = null;
		Cursor cursor = null;
		if (db != null) {
			try {
				cursor = db.rawQuery("select attachid from launch", null);
				if (cursor.moveToNext()) {
					imageId = cursor.getString(0);
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			db.close();
		}
		return imageId;
	}

	public static void clearLaunchImage(Context context) {
		SQLiteDatabase db = null;
		db = createDataBase(context);
		if (db != null) {
			try {
				// An empty where clause makes SQLiteDatabase.delete remove every row in launch.
				db.delete("launch", "", new String[]{});
			} catch (Exception e) {
				IFLogger.error("error in IFDataBaseDealer clearLaunchImage");
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Replaces the stored launch image. Deleting all rows before the insert keeps launch at one
	 * row, so getLaunchImageId reads the id saved last. If the insert fails, for example because a
	 * null imageId breaks the not-null attachid column, launch is left empty.
	 */
	public static void inserOrUpdateLaunchImage(Context context, String imageId) {
		SQLiteDatabase db = null;
		db = createDataBase(context);
		if (db != null) {
			try {
				ContentValues cv = new ContentValues();
				db.delete("launch", "", new String[]{});
				cv.put("attachid", imageId);
				db.insert("launch", null, cv);
			} catch (Exception e) {
				IFLogger.error("error in IFDataBaseDealer inserOrUpdateLaunchImage");
			} finally {
				db.close();
			}
		}
	}


	/**
	 * Maps one row onto a login object, using the column order of the server queries: servername,
	 * serverurl, servertype, username, password, isAutologin, _id. The cursor must already sit on
	 * a row. With a zero-row cursor the fields keep their defaults, and read errors are logged
	 * while the partly filled object is still returned.
	 */
	private static final IFLoginInfo initLoginInfoFromCursor(Cursor cursor) {
		IFLoginInfo serverItem = new IFLoginInfo();
		try {
			if (cursor.getCount() != 0) {
				serverItem.setServerName(cursor.getString(0));
				serverItem.setServerUrl(cursor.getString(1));
				serverItem.setServerType(cursor.getString(2));
				serverItem.setUsername(cursor.getString(3));
				serverItem.setPassword(cursor.getString(4));
				// Column 5 serves two purposes: any positive value turns auto-login on, and the
				// same number is kept as the expire time. For example, 1 gives auto-login true
				// with expire time 1, and 0 gives false with expire time 0.
				if (cursor.getInt(5) > 0) {
					serverItem.setAutoLogin(true);
				} else {
					serverItem.setAutoLogin(false);
				}
				serverItem.setAutoLoginExpireTime(cursor.getInt(5));
				serverItem.setServerId(cursor.getString(6));
			}

		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return serverItem;
	}

	/**
	 * Inserts a new cover row on every call, even if the report name already has one.
	 * getReportImageId then returns only the first match the query yields.
	 */
	public static void insertOrUpdateReportImage(Context context, String reportName, String imgId) {
		SQLiteDatabase db = null;
		ContentValues cv = null;
		db = createDataBase(context);
		if (db != null) {
			cv = new ContentValues();
			cv.put("reportname", reportName);
			cv.put("imgid", imgId);
			db.insert("cover", null, cv);
			db.close();
		}
	}

	/**
	 * Returns the imgid of the first cover row for this report, or null when no row exists or the
	 * query fails. The early return closes the database itself, and the finally block still closes
	 * the cursor.
	 */
	public static String getReportImageId(Context context, String reportName) {
		SQLiteDatabase db = null;
		db = createDataBase(context);
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select imgid from cover where reportname = ?",
						new String[]{String.valueOf(reportName)});
				if (cursor.moveToNext()) {
					String imgId = cursor.getString(0);
					db.close();
					return imgId;
				}
			} catch (Exception e) {
				IFLogger.error(e.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
			}
			db.close();
		}
		return null;

	}

    /**
     * Records one update id for a server and user pair. If any argument is empty, it returns
     * without writing.
     */
    public static void insertUpdateInfo(Context context, String serverID, String serverUserName, String updateID) {
        if (IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(serverUserName) || IFStringUtils.isEmpty(updateID)) {
            return;
        }
        SQLiteDatabase db = null;
        db = createDataBase(context);
        if (db != null) {
            db.execSQL("insert into fsupdate(serverid, userid, updateid) values (?, ?, ?)",
                    new Object[]{serverID, serverUserName, updateID});
            db.close();
        }
    }

    /**
     * Removes the matching fsupdate rows. As with the insert, an empty argument makes it do
     * nothing.
     */
    public static void deleteUpdateInfo(Context context, String serverID, String serverUserName, String updateID) {
        if (IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(serverUserName) || IFStringUtils.isEmpty(updateID)) {
            return;
        }
        SQLiteDatabase db = null;
        db = createDataBase(context);
        if (db != null) {
            db.execSQL("delete from fsupdate where serverid = ? and userid = ? and updateid = ?",
                    new Object[]{serverID, serverUserName, updateID});
            db.close();
        }
    }

    /**
     * Lists every update id stored for the server and user pair, in query order. An empty argument
     * or a database that cannot be opened yields an empty list.
     */
    public static ArrayList<String> getUpdateInfo(Context context, String serverID, String serverUserName) {
        ArrayList<String> updateArray = new ArrayList<String>();
        if (IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(serverUserName)) {
            return updateArray;
        }
        SQLiteDatabase db = null;
        db = createDataBase(context);
        if (db != null) {
            Cursor cursor = db.rawQuery("select updateid from fsupdate where serverid = ? and userid = ?",
                    new String[]{serverID, serverUserName});
            while (cursor.moveToNext()) {
                updateArray.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        }
        return updateArray;
    }

    /**
     * Adds an info row for the given comp key. An empty key or empty info skips the write, and
     * existing rows for the key are left in place.
     */
    public static void insertUpdateConfig(Context context, String compServerName, String info) {
        if (IFStringUtils.isEmpty(compServerName) || IFStringUtils.isEmpty(info)) {
            return;
        }
        SQLiteDatabase db = null;
        db = createDataBase(context);
        if (db != null) {
            db.execSQL("insert into updateconfig(comp, info) values (?, ?)",
                    new Object[]{compServerName, info});
            db.close();
        }
    }

    /**
     * Deletes every updateconfig row for the key, so calling it before insertUpdateConfig leaves
     * one row per key.
     */
    public static void deleteUpdateconfig(Context context, String compServerName) {
        if (IFStringUtils.isEmpty(compServerName)) {
            return;
        }
        SQLiteDatabase db = null;
        db = createDataBase(context);
        if (db != null) {
            db.execSQL("delete from updateconfig where comp = ?",
                    new Object[]{compServerName});
            db.close();
        }
    }

    /**
     * Returns the info of the first row for the key. For an empty key, no matching row, a failed
     * query or a database that cannot be opened, it returns an empty string rather than null.
     */
    public static String getUpdateConfig(Context context, String compServerName) {
        if (IFStringUtils.isEmpty(compServerName)) {
            return "";
        }
        SQLiteDatabase db = null;
        db = createDataBase(context);
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select info from updateconfig where comp = ?", new String[]{compServerName});
                if (cursor.moveToNext()) {
                    String info = cursor.getString(0);
                    db.close();
                    return info;
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        }
        return "";
    }
}
