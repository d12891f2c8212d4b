/*
 * Stores and reads an offline cache in a local SQLite database: fr_offline_entry_info rows per
 * server and user, report and form page content, chart and widget JSON, fr_offline_tempstorage
 * rows, map plots and covers. The constructor opens one writable handle, and every method shares
 * it. insertOrUpdateBatch, getSelectMap after a hit and getCoverById close that handle through
 * closeDB, so no query on the same instance should follow them. The cache... methods first select
 * existing rows, then update them by id or insert one new row; the readers turn rows into
 * JSONObjects, lists or strings. Temp-storage text goes through getDBSafeString on write and
 * recoverDBSafeString on read.
 */
package com.fr.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every table name and column used below must match the schema that the helper in the constructor
 * creates; the queries refer to columns both by name and by select position.
 */
public class IFCacheManager {

    // 存库前把DB_CONFUSE_STRING替换为DB_SAFE_STRING，读出时再还原
    public static final String DB_CONFUSE_STRING = "','";
    /**
     * getDBSafeString and recoverDBSafeString swap these two strings, so "a','b" is stored as
     * "a$^$b" and read back as "a','b". A stored text that already held "$^$" would also turn into
     * "','" on read.
     */
    public static final String DB_SAFE_STRING = "$^$";

	/**
	 * The single handle that every query and write below uses; after closeDB it is closed for the
	 * whole instance.
	 */
	private SQLiteDatabase db;

	public IFCacheManager(Context context) {
        // The helper's getWritableDatabase supplies the handle, so constructing this class opens
        // the database at once rather than on first use.
        IFCacheProducer cachehelper = new IFCacheProducer(context);
		this.db = cachehelper.getWritableDatabase();
	}

	/**
	 * Runs every statement in one transaction and commits only if all succeed. A failing statement
	 * is logged, the transaction ends without setTransactionSuccessful, and so none of the batch
	 * is kept.
	 */
	public void insertOrUpdateBatch(String[] sqlArray){
		db.beginTransaction();
        try {
            for(String item : sqlArray) {
                db.execSQL(item);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IFLogger.error(e.getMessage(), e);
        } finally {
            db.endTransaction();
            // Closes the shared handle even after a failed batch, so this instance cannot be
            // reused for further queries.
            closeDB();
        }
	}

    /**
     * Returns nothing and ignores the row id or failure result from insert, so callers cannot tell
     * whether a row was added.
     */
    public void insert4Table(String tableName, ContentValues contentValues){
        db.insert(tableName, null,contentValues);
    }

    public void update4Table(String tableName, ContentValues contentValues){
        // With no where clause this update rewrites every row of the table with the given values.
        db.update(tableName,contentValues, null,null);
    }

    /**
     * Used by the cache... methods with "id=?" so that exactly one row is changed per call.
     */
    public void update4Table(String tablename, ContentValues contentValues, String whereString, String[] whereArray){
        db.update(tablename,contentValues, whereString, whereArray);
    }

    /**
     * 获取地图数据
     * @param name
     * @return
     */
    public JSONObject getSelectMap(String name, boolean isSvg){
        // The svg variant is stored under a suffixed name, e.g. "china" with isSvg true is looked
        // up as "chinasvg".
        name = name + (isSvg ? "svg" : "");
        SQLiteDatabase db = this.db;
        try {
            Cursor cursor = db.rawQuery("select mapName, pathMap, imageBounds, versionid from mapplot where mapName = ?", new String[]{name});
            JSONObject jsonObject = null;
            if(cursor.moveToNext()){
                jsonObject = new JSONObject();
                try {
                    // The looked-up name is stored under a key equal to itself, next to the
                    // pathMap, imageBounds and versionid fields.
                    jsonObject.put(name, name);
                    // pathMap and imageBounds must hold JSON array text; if either fails to parse,
                    // the object is still returned with the fields filled so far.
                    jsonObject.put("pathMap", new JSONArray(cursor.getString(1)));
                    jsonObject.put("imageBounds", new JSONArray(cursor.getString(2)));
                    jsonObject.put("versionid", cursor.getString(3));
                } catch (JSONException e) {
                    IFLogger.error("Error in select map data");
                }
                cursor.close();
                // The handle is closed only when a row was found; a miss leaves it open and
                // returns null.
                closeDB();
            } else {
                cursor.close();
            }
            return jsonObject;
        }catch (Exception e){
            IFLogger.error("Error in select map data");
            // Any failure, including a query on an already closed handle, yields null rather than
            // an exception.
            return null;
        }
    }

    public JSONObject getCoverById(String id){
        JSONObject jsonObject = null;
        SQLiteDatabase db = this.db;
        try {
            Cursor cursor = db.rawQuery("select url,image from cover_table where id = ?", new String[]{String.valueOf(id)});
            // The result is never null: with no row or on error the caller gets an empty object.
            jsonObject = new JSONObject();
            if (cursor.moveToNext()) {
                try {
                    jsonObject.put("url", cursor.getString(0));
                    jsonObject.put("image", cursor.getString(1));
                } catch (JSONException e) {
                    IFLogger.error("Error in select map data");
                }
            }
            cursor.close();
            // Closes the shared handle after every successful query, found or not.
            closeDB();
        }catch (Exception e){
            IFLogger.error("Error in select map data");
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }


	public JSONObject getServer(String serverURL, String currentUser) {
		SQLiteDatabase db = this.db;
		try {
			Cursor cursor = db.rawQuery(
					"select id, name, serverurl, username, userpassword, content, time from fr_offline_server where username = ? and serverurl = ?",
					new String[] { String.valueOf(currentUser), String.valueOf(serverURL) });
			// Only the first matching row is used; with no match or on error an empty object comes
			// back, never null.
			JSONObject jsonObject = new JSONObject();
			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToFirst();
				try {
					jsonObject.put("id", cursor.getInt(0));
					jsonObject.put("name", cursor.getString(1));
					jsonObject.put("serverurl", cursor.getString(2));
					jsonObject.put("username", cursor.getString(3));
					// The stored password is returned as read, with no conversion.
					jsonObject.put("userpassword", cursor.getString(4));
					jsonObject.put("content", cursor.getString(5));
					jsonObject.put("time", cursor.getString(6));
				} catch (JSONException e) {
					IFLogger.error("Error in select server data");
				}
			}
			cursor.close();
			return jsonObject;
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_server data");
			return new JSONObject();
		}
	}

	/**
	 * Fills the caller's map instead of returning one; each value is keyed by its entryid.
	 */
	public void getEntryInfo(int serverID, String currentUser,
			HashMap<String, JSONObject> cacheEntryInfoMap) {
		SQLiteDatabase db = this.db;
		try {
			Cursor cursor = db.rawQuery("select id, serverid, username, entryid, content, paravalue, showvalue from fr_offline_entry_info where username = ? and serverid = ?",
					new String[] { String.valueOf(currentUser), String.valueOf(serverID) });
			int rows = cursor.getCount();
			// The map is cleared only after the query succeeds, so a failing rawQuery leaves the
			// caller's old entries in place.
			cacheEntryInfoMap.clear();
			if (rows > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < rows; i++) {
					try {
						JSONObject idJSON = new JSONObject();
						String entryid = cursor.getString(3);
						// The object is put into the map before its fields are filled, so a row
						// whose content, paravalue or showvalue is not valid JSON stays in the map
						// with only the fields set before the failure. A later row with the same
						// entryid replaces the earlier one.
						cacheEntryInfoMap.put(entryid, idJSON);
						idJSON.put("id", cursor.getInt(0));
						idJSON.put("serverid", cursor.getInt(1));
						idJSON.put("username", cursor.getString(2));
						idJSON.put("entryid", entryid);
						String content = cursor.getString(4);
						// Empty JSON columns are left out of the object rather than stored as
						// empty objects.
						if (IFStringUtils.isNotEmpty(content)) {
							idJSON.put("content", new JSONObject(content));
						}
						String paravalue = cursor.getString(5);
						if (IFStringUtils.isNotEmpty(paravalue)) {
							idJSON.put("paravalue", new JSONObject(paravalue));
						}
						String showvalue = cursor.getString(6);
						if (IFStringUtils.isNotEmpty(showvalue)) {
							idJSON.put("showvalue", new JSONObject(showvalue));
						}
					} catch (Exception e) {
						IFLogger.error("Error in select entryinfo data");
					}
					// Moving on after the inner catch keeps one bad row from stopping the loop.
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_info data");
		}
	}

	public String getEntryIdByEntryInfo(int entryInfoId) {
		// getServer never returns null, so this branch always runs; if no server row exists,
		// optInt("id") yields 0 and the query looks for serverid 0.
		JSONObject serverJSON = getServer(IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser());
		if (serverJSON != null) {
			SQLiteDatabase db = this.db;
			// Both numbers are placed in quoted literals, e.g. entryInfoId 7 and server id 3 give
			// id = '7' and serverid = '3'.
			Cursor cursor = db.rawQuery(
					"select entryid from fr_offline_entry_info where id = '" + entryInfoId+ "' and serverid = '"
							+ serverJSON.optInt("id") + "'", null);
			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToNext();
				String entryId = cursor.getString(0);
				cursor.close();
				return entryId;
			}
			cursor.close();
		}
		// An empty string means no matching entry_info row.
		return "";
	}
	
	/**
	 * Works like getEntryInfo but also filters on entryid and does not clear the map, so it adds
	 * or replaces only that entry's objects and keeps the others.
	 */
	public void updateEntryInfoID(int serverID, String currentUser, String currentEntryID,
			HashMap<String, JSONObject> cacheEntryInfoMap) {
		SQLiteDatabase db = this.db;
		try {
			Cursor cursor = db.rawQuery(
					"select id, serverid, username, entryid, content, paravalue, showvalue from fr_offline_entry_info where username = ? and serverid = ? and entryid = ?",
					new String[] { String.valueOf(currentUser), String.valueOf(serverID), String.valueOf(currentEntryID) });
			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < rows; i++) {
					try {
						JSONObject idJSON = new JSONObject();
						String entryid = cursor.getString(3);
						cacheEntryInfoMap.put(entryid, idJSON);
						idJSON.put("id", cursor.getInt(0));
						idJSON.put("serverid", cursor.getInt(1));
						idJSON.put("username", cursor.getString(2));
						idJSON.put("entryid", entryid);
						String content = cursor.getString(4);
						if (IFStringUtils.isNotEmpty(content)) {
							idJSON.put("content", new JSONObject(content));
						}
						String paravalue = cursor.getString(5);
						if (IFStringUtils.isNotEmpty(paravalue)) {
							idJSON.put("paravalue", new JSONObject(paravalue));
						}
						String showvalue = cursor.getString(6);
						if (IFStringUtils.isNotEmpty(showvalue)) {
							idJSON.put("showvalue", new JSONObject(showvalue));
						}
					} catch (Exception e) {
						IFLogger.error("Error in select entryinfo data");
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_info");
		}
	}

	/**
	 * Returns the parsed content of the first row for this entry and page, or null when no row
	 * exists, the content is not a JSON object, or the query fails.
	 */
	public JSONObject getEntryInfoReportPage(int entryInfoID, int index) {
		SQLiteDatabase db = this.db;
		try {
			Cursor cursor = db
					.rawQuery(
							"select id, entryinfoid, pagenumber, content, time from fr_offline_entry_page_content where entryinfoid = '"
									+ entryInfoID + "' and pagenumber = '" + index + "'", null);
			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToFirst();
				try {
					String content = cursor.getString(3);
					JSONObject contentJSON = new JSONObject(content);
					// The cursor is closed before the early return; if parsing fails, control
					// falls through to the close below.
					cursor.close();
					return contentJSON;
				} catch (Exception e) {
					IFLogger.error("Error in select entryinfopage data");
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_page_content");
		}
		return null;
	}

	/**
	 * Upserts one page: every row already stored for this entryinfoid and pagenumber is
	 * overwritten, and a new row is inserted only when none exists.
	 */
	public void cacheEntryInfoReportPage(int entryInfoID, int index, JSONObject contentJSON) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", entryInfoID);
		value.put("pagenumber", index);
		if (contentJSON != null) {
			// A null contentJSON is stored as "", which getEntryInfoReportPage then fails to parse
			// and answers with null.
			value.put("content", contentJSON.toString());
		} else {
			value.put("content", "");
		}
		// The time column holds Date.toString text, not a number, so it sorts as a string.
		value.put("time", new Date().toString());
		try {
			Cursor cursor = db
					.rawQuery(
							"select id, entryinfoid, pagenumber, content from fr_offline_entry_page_content where entryinfoid = '"
									+ entryInfoID + "' and pagenumber = '" + index + "'", null);
			int rows = cursor.getCount();
			boolean isExist = false;
			if (rows > 0) {
				cursor.moveToFirst();
				isExist = true;
				for (int i = 0; i < rows; i++) {
					try {
						// Each matching row is updated by its own id; a failure is logged and the
						// loop goes on with the next row.
						update4Table("fr_offline_entry_page_content", value, "id=?",
								new String[] { "" + cursor.getInt(0) });
					} catch (Exception e) {
						IFLogger.error("Error in update4Table entryinfopage data");
					}
					cursor.moveToNext();
				}
			}
			if (!isExist) {
				insert4Table("fr_offline_entry_page_content", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_page_content");
		}
	}

	/**
	 * 缓存表单内容
	 * @param entryInfoID
	 * @param contentJSON
	 */
	public void cacheEntryInfoFormPage(String entryInfoID,JSONObject contentJSON) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", entryInfoID);
		if (contentJSON != null) {
			value.put("content", contentJSON.toString());
		} else {
			value.put("content", "");
		}
		value.put("time", new Date().toString());
		try {
			Cursor cursor = db
					.rawQuery( "select id, entryinfoid, content, time from  fr_offline_entry_form_content where entryinfoid = ?",
							new String[] { String.valueOf(entryInfoID) });
			int rows = cursor.getCount();
			boolean isExist = false;
			if (rows > 0) {
				cursor.moveToFirst();
				isExist = true;
				for (int i = 0; i < rows; i++) {
					try {
						update4Table("fr_offline_entry_form_content", value, "id=?",
								new String[] { "" + cursor.getInt(0) });
					} catch (Exception e) {
						IFLogger.error("Error in update4Table fr_offline_entry_form_content  data");
					}
					cursor.moveToNext();
				}
			}
			if (!isExist) {
				insert4Table("fr_offline_entry_form_content", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_content data");
		}
	}

	/**
	 * 缓存智能表单Widget
	 * @param entryInfoID
	 * @param chartname
	 * @param contentJSON
     */
	public void cacheFormChartWidget(int entryInfoID,String chartname,JSONObject contentJSON) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", entryInfoID);
		value.put("chartname", chartname);
		if (contentJSON != null) {
			value.put("content", contentJSON.toString());
		} else {
			value.put("content", "");
		}
		value.put("parameters", new Date().toString());
		try {
			Cursor cursor = db
					.rawQuery(
							"select id, entryinfoid, chartname, content, parameters from  fr_offline_entry_form_chart where entryinfoid = ? and chartname = ?",
							new String[] { String.valueOf(entryInfoID), String.valueOf(chartname) });
			int rows = cursor.getCount();
			boolean isExist = false;
			if (rows > 0) {
				cursor.moveToFirst();
				// isExist is set for any selected row, so if none pass the name check below,
				// nothing is updated and nothing is inserted.
				isExist = true;
				for (int i = 0; i < rows; i++) {
					// A row is rewritten only when IFComparatorUtils.equalsNoCap accepts its
					// stored chartname against the argument.
					if(IFComparatorUtils.equalsNoCap(cursor.getString(2),chartname)) {
						try {
							update4Table("fr_offline_entry_form_chart", value, "id=?",
									new String[]{"" + cursor.getInt(0)});
						} catch (Exception e) {
							IFLogger.error("Error in update4Table fr_offline_entry_form_chart");
						}
					}
					cursor.moveToNext();
				}
			}
			if (!isExist) {
				insert4Table("fr_offline_entry_form_chart", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select"+"fr_offline_entry_form_chart");
		}
	}

	/**
	 * 获取智能表单
	 * @param entryInfoID
	 * @param chartname
     * @return
     */
	public JSONObject getFormChartWidget(int entryInfoID,String chartname){
		JSONObject currentChartJSON = new JSONObject();
		try {
			Cursor cursor =db.rawQuery("select id, entryinfoid, chartname, content, parameters from fr_offline_entry_form_chart "
							+ "where entryinfoid = ? and chartname = ?",
					new String[] { String.valueOf(entryInfoID), String.valueOf(chartname) });

			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToFirst();
				try {
					currentChartJSON.put("id", cursor.getInt(0));
					currentChartJSON.put("entryinfoid", entryInfoID);
					currentChartJSON.put("chartname", chartname);
					String content = cursor.getString(3);
					if (IFStringUtils.isNotEmpty(content)) {
						currentChartJSON.put("content", new JSONObject(content));
					}
				} catch (Exception e) {
					IFLogger.error("Error in select fr_offline_entry_form_chart data");
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_chart data");
		}
		// The result is written to the error log on every call, found or not.
		IFLogger.error(currentChartJSON.toString());
		return currentChartJSON;
	}

	/**
	 * 缓存智能表单ReportWidget
	 * @param entryInfoID
	 * @param reportname
	 * @param pagenumber
	 * @param contentJSON
     */
	public void cacheFormReportWidget(int entryInfoID, String reportname, int pagenumber, JSONObject contentJSON) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", entryInfoID);
		value.put("reportname", reportname);
		value.put("pagenumber", pagenumber);
		if (contentJSON != null) {
			value.put("content", contentJSON.toString());
		} else {
			value.put("content", "");
		}
		value.put("parameters", new Date().toString());
		try {
			Cursor cursor = db
					.rawQuery(
							"select id, entryinfoid, reportname, pagenumber, content, parameters from fr_offline_entry_form_report where entryinfoid = ? and reportname = ? and pagenumber = ?",
							new String[] { String.valueOf(entryInfoID), String.valueOf(reportname), String.valueOf(pagenumber) });
			int rows = cursor.getCount();
			boolean isExist = false;
			if (rows > 0) {
				cursor.moveToFirst();
				isExist = true;
				for (int i = 0; i < rows; i++) {
					try {
						update4Table("fr_offline_entry_form_report", value, "id=?",
								new String[] { "" + cursor.getInt(0) });
					} catch (Exception e) {
						IFLogger.error("Error in update4Table fr_offline_entry_form_report  data");
					}
					cursor.moveToNext();
				}
			}
			if (!isExist) {
				insert4Table("fr_offline_entry_form_report", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_report");
		}
	}

	/**
	 * 获取智能表单Reportwidget
	 * @param entryInfoID
	 * @param widgetname
	 * @param index
     * @return
     */
	public JSONObject getFormWidgetReportPage(int entryInfoID,String widgetname,int index){

		try {
			Cursor cursor = db
					.rawQuery(
							"select id, entryinfoid, pagenumber, content from fr_offline_entry_form_report where entryinfoid = ? and pagenumber = ? and reportname = ?",
							new String[] { String.valueOf(entryInfoID), String.valueOf(index), String.valueOf(widgetname) });
			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToFirst();
				try {
					String content = cursor.getString(3);
					JSONObject contentJSON = new JSONObject(content);
					cursor.close();
					return contentJSON;
				} catch (Exception e) {
					IFLogger.error("Error in select entryinfopage data");
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_report data");
		}
		return null;
	}

	/**
	 * Upserts a chart keyed by entryinfoid, chartid and chartindex; no time or parameters value is
	 * put into the values.
	 */
	public void cacheEntryInfoChart(int entryInfoID, String name, int index, JSONObject contentJSON) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", entryInfoID);
		value.put("chartid", name);
		value.put("chartindex", index);
		if (contentJSON != null) {
			value.put("content", contentJSON.toString());
		} else {
			value.put("content", "");
		}
		try {
			Cursor cursor = db
					.rawQuery(
							"select id, entryinfoid, chartid, chartindex, content, parameters from fr_offline_entry_chart where entryinfoid = ? and chartid = ? and chartindex = ?",
							new String[] { String.valueOf(entryInfoID), String.valueOf(name), String.valueOf(index) });
			int rows = cursor.getCount();
			boolean isExist = false;
			if (rows > 0) {
				cursor.moveToFirst();
				isExist = true;
				// This loop runs exactly once, so only the first matching row is updated even when
				// several match.
				for (int i = 0; i < 1; i++) {
					try {
						update4Table("fr_offline_entry_chart", value, "id=?",
								new String[] { "" + cursor.getInt(0) });
					} catch (Exception e) {
						IFLogger.error("Error in update4Table fr_offline_entry_chart");
					}
				}
			}
			if (!isExist) {
				insert4Table("fr_offline_entry_chart", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_chart");
		}
	}

	/**
	 * The returned object echoes the arguments as entryinfoid, chartid and chartindex, and adds
	 * content only when the stored text is non-empty; it is empty when no row matches.
	 */
	public JSONObject getEntryinfoChart(int entryInfoID, String name, int index) {
		SQLiteDatabase db = this.db;
		JSONObject currentChartJSON = new JSONObject();
		try {
			Cursor cursor = db.rawQuery("select id, entryinfoid, chartid, chartindex, content, parameters from fr_offline_entry_chart where entryinfoid = ? and chartid = ? and chartindex = ?",
					new String[] { String.valueOf(entryInfoID), String.valueOf(name), String.valueOf(index) });
			int rows = cursor.getCount();
			if (rows > 0) {
				cursor.moveToFirst();
				try {
					currentChartJSON.put("id", cursor.getInt(0));
					currentChartJSON.put("entryinfoid", entryInfoID);
					currentChartJSON.put("chartid", name);
					currentChartJSON.put("chartindex", index);
					String content = cursor.getString(4);
					if (IFStringUtils.isNotEmpty(content)) {
						currentChartJSON.put("content", new JSONObject(content));
					}
				} catch (Exception e) {
					IFLogger.error("Error in select fr_offline_entry_chart data");
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_chart data");
		}
		return currentChartJSON;
	}

	/**
	 * The serverUrl argument is bound to the serverid column, so callers must pass the value that
	 * fr_offline_entry_info stores there. An empty serverUrl returns an empty list without
	 * querying.
	 */
	public List<Integer> getEntryInfoIds(Context context, String serverUrl, String userName) {
		List<Integer> ids = new ArrayList<Integer>();
		try {
            if (IFStringUtils.isEmpty(serverUrl)) {
                return ids;
            }
			SQLiteDatabase db = this.db;
			Cursor cursor = db.rawQuery("select id from fr_offline_entry_info where serverid = ? and username = ?",
					new String[] { String.valueOf(serverUrl), String.valueOf(userName) });
			while ((cursor.moveToNext())) {
				ids.add(cursor.getInt(0));
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return ids;
	}

	/**
	 * Returns the id of the first match, or -1 for an empty serverUrl, no match or a failed query.
	 */
	public int getEntryInfoId(Context context, String serverUrl, String userName, String entryid) {
		int id = -1;
		try {
            if (IFStringUtils.isEmpty(serverUrl)) {
                return id;
            }
			SQLiteDatabase db = this.db;
			Cursor cursor = db.rawQuery("select id from fr_offline_entry_info where serverid = ? and username = ? and entryid = ?",
					new String[] { String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(entryid) });
			if ((cursor.moveToNext())) {
				id = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
			id = -1;
		}
		return id;
	}

	/**
	 * Each row becomes a JSON string such as
	 * {"reportlet":r,"entryid":e,"data":[{"title":t,"errorinfo":x}]}, with errorinfo passed
	 * through recoverDBSafeString.
	 */
	public List<String> getTempStorageInfo(Context context, String serverUrl, String userName) {
		List<String> info = new ArrayList<String>();
		try {
            if (IFStringUtils.isEmpty(serverUrl)) {
                return info;
            }
			SQLiteDatabase db = this.db;
			Cursor cursor = db
					.rawQuery(
							"select reportlet,entryid,title,errorinfo from fr_offline_tempstorage where serverurl = ? and username = ?",
							new String[] { String.valueOf(serverUrl), String.valueOf(userName) });
			while ((cursor.moveToNext())) {
				JSONObject json = new JSONObject();
				json.put("reportlet", cursor.getString(0));
				json.put("entryid", cursor.getString(1));
				JSONObject data = new JSONObject();
				data.put("title", cursor.getString(2));
                // recoverDBSafeString turns a null or empty errorinfo into "".
                data.put("errorinfo", recoverDBSafeString(cursor.getString(3)));
				JSONArray dataArray = new JSONArray();
				dataArray.put(data);
				json.put("data", dataArray);
				info.add(json.toString());
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return info;
	}

	/**
	 * Lists the title of every temp-storage row for this server, user and entryid, in query order.
	 */
	public List<String> getTempStorageNames(Context context, String serverUrl, String userName,String entryid) {
		List<String> name = new ArrayList<String>();
		try {
            if (IFStringUtils.isEmpty(serverUrl)) {
                return name;
            }
			SQLiteDatabase db = this.db;
			Cursor cursor = db.rawQuery("select title from fr_offline_tempstorage where serverurl = ? and username = ? and entryid = ?",
					new String[] { String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(entryid) });
			while ((cursor.moveToNext())) {
				name.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return name;
	}

	/**
	 * Returns the tempdata of the first matching row with "$^$" turned back into "','", or "" when
	 * nothing matches.
	 */
	public String getTempStorageData(Context context, String serverUrl, String userName, String entryid, String title) {
		String data = "";
		try {
            if (IFStringUtils.isEmpty(serverUrl)) {
                return data;
            }
			SQLiteDatabase db = this.db;
			Cursor cursor = db.rawQuery("select tempdata from fr_offline_tempstorage where serverurl = ? and username = ? and entryid = ? and title = ?",
					new String[] { String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(entryid), String.valueOf(title) });
			if ((cursor.moveToNext())) {
                data = cursor.getString(0);
                data = recoverDBSafeString(data);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return data;
	}

	/**
	 * Returns tempdata for every row of the reportlet as read from the table, without
	 * recoverDBSafeString.
	 */
	public List<String> getTempStorageData(Context context, String serverUrl, String userName, String reportlet) {
		List<String> data = new ArrayList<String>();
		try {
            if (IFStringUtils.isEmpty(serverUrl)) {
                return data;
            }
			SQLiteDatabase db = this.db;
			Cursor cursor = db.rawQuery("select tempdata from fr_offline_tempstorage where serverurl = ? and username = ? and reportlet = ?",
					new String[] { String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(reportlet) });
			while ((cursor.moveToNext())) {
				data.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return data;
	}

	/**
	 * Each call adds a new row; an existing row with the same entryid and title is not replaced.
	 */
	public void insertTempStorageData(Context context, String serverUrl, String userName, String reportlet,
									  String entryid, String title, String errorInfo, String tempData) {
        if (IFStringUtils.isEmpty(serverUrl)) {
            return;
        }
		// "[]" is stored as "", so an empty error list and no error look the same when read back.
		errorInfo = IFComparatorUtils.equals(errorInfo, "[]") ? "" : errorInfo;
		SQLiteDatabase db = this.db;
		// String.valueOf turns a null argument into the text "null", while tempData goes through
		// getDBSafeString, which turns null into "".
		db.execSQL("insert into fr_offline_tempstorage(serverurl, username, reportlet,entryid, title, errorinfo, tempdata) values (?, ?, ?, ?, ?, ?, ?)",
				new Object[] { String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(reportlet),
						String.valueOf(entryid), String.valueOf(title), String.valueOf(errorInfo), getDBSafeString(tempData) });
	}

    public void insertTempStorageData(Context context, String reportlet, String entryid, String title, String errorInfo, String tempData) {
        // Uses the base server URL and current user from IFBaseFSConfig, so it writes to the same
        // rows that the full overload would with those values.
        insertTempStorageData(context,IFBaseFSConfig.getBaseServerURL(), IFBaseFSConfig.getCurrentUser(), reportlet, entryid, title, errorInfo, tempData);
    }

	public void insertTempStorageData(Context context, String reportlet, String entryid, String title, String tempString) {
		// Same as the overload above with an empty errorInfo.
		insertTempStorageData(context,IFBaseFSConfig.getBaseServerURL(), IFBaseFSConfig.getCurrentUser(), reportlet, entryid, title,"", tempString);
	}

	/**
	 * An empty entryid widens the delete to every row of this server and user, whatever the title.
	 */
	public void deleteTempStorage(Context context, String serverUrl, String userName, String entryid, String title) {
		if (IFStringUtils.isEmpty(serverUrl)) {
			return;
		}
		SQLiteDatabase db = this.db;
		if (IFStringUtils.isEmpty(entryid)) {
			db.execSQL("delete from fr_offline_tempstorage where serverurl = ? and username = ?",
					new Object[] { String.valueOf(serverUrl), String.valueOf(userName) });
		}else {
            db.execSQL("delete from fr_offline_tempstorage where serverurl = ? and username = ? and entryid = ? and title = ?",
                    new Object[] { String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(entryid), String.valueOf(title) });
        }
	}

	public void updateTempStorage(Context context, String serverUrl, String userName, String entryid, String  title, String errorinfo, String tempString) {
		// With an empty serverUrl or entryid the call does nothing.
		if (IFStringUtils.isEmpty(serverUrl)) {
			return;
		}
		errorinfo = IFComparatorUtils.equals(errorinfo, "[]") ? "" : errorinfo;
		if (IFStringUtils.isNotEmpty(entryid)) {
			SQLiteDatabase db = this.db;
			// Rows are matched on serverUrl, username, entryid and title. tempString is stored
			// as given, without
			// getDBSafeString. "[]" as errorinfo is stored as "".
			db.execSQL("update fr_offline_tempstorage set errorinfo = ?,tempdata = ? where serverurl = ? and username = ? and entryid = ? and title = ?",
					new Object[] { String.valueOf(errorinfo), String.valueOf(tempString), String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(entryid), String.valueOf(title) });
		}
	}

	public void updateTempStorage(Context context, String entryid, String  title, String tempString) {
		// Passing "" as errorinfo clears any stored error while replacing tempdata.
		updateTempStorage(context, IFBaseFSConfig.getBaseServerURL(), IFBaseFSConfig.getCurrentUser(), entryid, title,"",tempString);
	}

    /**
     * Unlike updateTempStorage, errorinfo goes through getDBSafeString, so null becomes "" and
     * "','" becomes "$^$"; getTempStorageInfo restores it on read.
     */
    public void updateTempErrorInfo(String serverUrl, String userName, String entryid, String  title, String errorinfo) {
        if (IFStringUtils.isEmpty(serverUrl)) {
            return;
        }
        errorinfo = IFComparatorUtils.equals(errorinfo, "[]") ? "" : errorinfo;
        if (IFStringUtils.isNotEmpty(entryid)) {
            SQLiteDatabase db = this.db;
            db.execSQL("update fr_offline_tempstorage set errorinfo = ? where serverurl = ? and username = ? and entryid = ? and title = ?",
                    new Object[] { getDBSafeString(errorinfo), String.valueOf(serverUrl), String.valueOf(userName), String.valueOf(entryid), String.valueOf(title) });
        }
    }

    /**
     * 清除当前服务器和用户的所有导出表数据
     */
    public void deleteCurrentServerUserCache() {
        // Server and user come from IFLoginInfo, and the rows are matched on its cache server id
        // rather than on the URL.
        IFLoginInfo info = IFLoginInfo.getInstance(IFContextManager.getDeviceContext());
        String currentUser = info.getUsername();
        String currentServer = info.getServerUrl();
        int currentServerID = info.getCacheServerID();

        if(IFStringUtils.isEmpty(currentServer) || IFStringUtils.isEmpty(currentUser)) {
            return;
        }

        SQLiteDatabase db = this.db;
        try {
            HashMap<Integer, Integer> exists = new HashMap<Integer, Integer>();
            // 获取需要删除的所有导出对应id（fr_offline_entry_info -> id），用map去重
            Cursor cursor = db.rawQuery("select id, serverid, username from fr_offline_entry_info where username = ? and serverid = ?",
                    new String[] { String.valueOf(currentUser), String.valueOf(currentServerID) });
            // The deletes run one by one without a transaction, so a failure partway keeps the
            // child rows already removed and skips the final entry_info delete.
            int rows = cursor.getCount();
            if (rows > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < rows; i++) {
                    int id = cursor.getInt(0);
                    if (!exists.containsKey(id)) {
                        exists.put(id, id);
                        // Child rows are removed before their fr_offline_entry_info row, since
                        // they are found only through its id.
                        db.execSQL("delete from fr_offline_entry_page_content where entryinfoid = '" + id+ "'");
                        db.execSQL("delete from fr_offline_entry_chart where entryinfoid = '" + id+ "'");
                        db.execSQL("delete from fr_offline_entry_form_content where entryinfoid = '" + id+ "'");
                        // 删除智能表单Widget
                        db.execSQL("delete from fr_offline_entry_form_chart where entryinfoid = '" + id+ "'");
                        db.execSQL("delete from fr_offline_entry_form_report where entryinfoid = '" + id+ "'");
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            // 清除fr_offline_entry_info表信息
            db.execSQL("delete from fr_offline_entry_info where serverid = ? and username = ?",
                    new Object[] { String.valueOf(currentServerID), String.valueOf(currentUser) });
        } catch (Exception e) {
            IFLogger.error("Error in delete cache data");
        }
    }

    /**
     * 缓存EntryinfoID的集合
     * @return
     */
    public List<String> getCacheOffLineEntryinfoidList(){
        List<String> entryinfoidList = new ArrayList<String>();
        IFLoginInfo info = IFLoginInfo.getInstance(IFContextManager.getDeviceContext());
        String currentUser = info.getUsername();
        String currentServer = info.getServerUrl();
        int currentServerID = info.getCacheServerID();
        // An empty server URL or user returns an empty list without querying.
        if(IFStringUtils.isEmpty(currentServer) || IFStringUtils.isEmpty(currentUser)) {
            return entryinfoidList;
        }

        SQLiteDatabase db = this.db;
        try {
            Cursor cursor = db.rawQuery("select entryid, serverid, username from fr_offline_entry_info where username = ? and serverid = ?",
                    new String[] { String.valueOf(currentUser), String.valueOf(currentServerID) });
            int rows = cursor.getCount();
            if (rows > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < rows; i++) {
                    entryinfoidList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (Exception e) {
            IFLogger.error("Error in delete cache data");
        }
        return entryinfoidList;
    }

    /**
     * 插入离线填报组件
     * @param context
     * @param entryinfoid
     * @param col
     * @param row
     * @param currentReportIndex
     * @param widgetName
     */
    public void insertWidgetData(Context context, int entryinfoid, int col, int row, int currentReportIndex, String widgetName) {
        if (entryinfoid < 0 || IFStringUtils.isEmpty(widgetName)) {
            return;
        }
        SQLiteDatabase db = this.db;
        db.execSQL("insert into fr_offline_entry_write_widget (entryinfoid, col, row, reportindex, content) values (?, ?, ?, ?, ?)",
                new Object[] { String.valueOf(entryinfoid), String.valueOf(col), String.valueOf(row), String.valueOf(currentReportIndex), widgetName });
    }

    /**
     * 删除离线填报组件
     * @param context
     * @param entryinfoid
     * @param col
     * @param row
     * @param currentReportIndex
     */
    public void deleteWidgetData(Context context, int entryinfoid, int col, int row, int currentReportIndex) {
        if (entryinfoid < 0) {
            return;
        }
        SQLiteDatabase db = this.db;
        db.execSQL("delete from fr_offline_entry_write_widget where entryinfoid = '" + entryinfoid + "'"
                + "and col= '" + col + "'" + "and row = '" + row + "'" + "and reportindex =  '" + currentReportIndex + "'");
    }

    /**
     * 更新离线填报组件
     * @param context
     * @param entryinfoid
     * @param col
     * @param row
     * @param currentReportIndex
     * @param widgetName
     */
    public void updateWidgetData(Context context, int entryinfoid, int col, int row, int currentReportIndex, String widgetName) {
        if (entryinfoid < 0 || IFStringUtils.isEmpty(widgetName)) {
            return;
        }
        SQLiteDatabase db = this.db;
        db.execSQL("update fr_offline_entry_write_widget set content = ? where entryinfoid = ? and col = ? and row = ? and reportindex = ?",
                new Object[] { widgetName, String.valueOf(entryinfoid), String.valueOf(col), String.valueOf(row), String.valueOf(currentReportIndex) });
    }

    /**
     * 获取离线填写组件
     * @param context
     * @param entryinfoid
     * @param col
     * @param row
     * @param currentReportIndex
     */
    public String getWidgetData(Context context, int entryinfoid, int col, int row, int currentReportIndex) {
        String data = "";
        if (entryinfoid < 0) {
            return data;
        }
        try {
            SQLiteDatabase db = this.db;
            Cursor cursor = db.rawQuery("select content from fr_offline_entry_write_widget where entryinfoid = '" + entryinfoid + "'"
                    + "and col=  '" + col + "'" + "and row =  '" + row + "'" + "and reportindex =  '" + currentReportIndex + "'", null);
            if (cursor != null && cursor.moveToNext()) {
                data = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            IFLogger.error("error while getting widget data in IFCacheManager.getWidgetData(): " + e.getMessage());
            data = "";
        }
        return data;
    }

	/**
	 * Closes the shared handle; any later method on this instance runs against that closed handle.
	 */
	public void closeDB() {
		db.close();
	}

    /**
     * Null or empty input becomes "", so getDBSafeString(null) stores an empty string, not null.
     */
    private String getDBSafeString(String origin) {
        return IFStringUtils.isNotEmpty(origin) ? origin.replace(DB_CONFUSE_STRING, DB_SAFE_STRING) : "";
    }

    /**
     * Reverses getDBSafeString; null or empty stored values come back as "".
     */
    private String recoverDBSafeString(String dbSafeString) {
        return IFStringUtils.isNotEmpty(dbSafeString) ? dbSafeString.replace(DB_SAFE_STRING, DB_CONFUSE_STRING) : "";
    }
}
