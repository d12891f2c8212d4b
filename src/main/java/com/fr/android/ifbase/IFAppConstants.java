/*
 * Holds shared constants for server setup, the local SQLite schema and some UI settings. The int
 * codes tell the demo server, a user-added server and the selected server apart. Each table has a
 * create statement, and most have a matching select that reads one column of that table. The
 * non-final static fields start empty, null-filled or false, and any code may assign them at run
 * time.
 */
package com.fr.android.ifbase;

/**
 * demo,设置,provider中使用的常量.
 */
public class IFAppConstants {
  // demo
  public static String DEMO_SERVER_NAME = "";

  /**
   * Server type codes 0, 1 and 2; the server table keeps such a type in its integer servertype
   * column.
   */
  public final static int DEMO_SERVER = 0;
  public final static int USER_SERVER = 1;
  public final static int SELECTED_SERVER = 2;

  /**
   * Built-in demo server address and login.
   */
  public static final String DEMO_SERVER_URL = "http://demo.example:8889/app/ReportServer";
  public static final String DEMO_SERVER_USERNAME = "demo";
  public static final String DEMO_SERVER_PASSWORD = "demo";

  /**
   * Starts empty and is not final, so its contents come from an assignment made at run time.
   */
  public static String DB_DEMO_SERVER_CREATE = "";

  /**
   * Schema version of the database named by DB_NAME.
   */
  public static final int DB_VERSION = 1;
  /**
   * Each table has a create statement, and most also have a select of one column in that table.
   */
  public static final String DB_REPORT_IMAGE_CREATE = "create table cover(reportname text primary key, imgid text)";
  public static final String DB_COVER_EXISTS = "select imgid from cover";
  /**
   * The server table keeps the name, URL, type code, credentials and an integer auto-login flag
   * for each saved server.
   */
  public static final String DB_SERVER_TABLE_CREATE = "create table server(_id INTEGER PRIMARY KEY,servername text, serverurl text, servertype integer, username text,password text, isAutologin INTEGER)";
  public static final String DB_TEMPLATE_STORAGE_CREATE = "create table tempstorage(serverurl text, username text, reportlet text,title text,error integer, tempdata text)";
  public static final String DB_TEMPLATE_STORAGE_EXISTS = "select reportlet from tempstorage";
  /**
   * This statement also ends with a semicolon, and its _id column uses autoincrement.
   */
  public static final String DB_LAUNCH_IMAGE_CREATE = "Create table launch(_id integer primary key autoincrement,attachid text not null);";
  public static final String DB_LAUNCH_IMAGE_EXISTS = "select attachid from launch";
  public static final String DB_FS_UPDATE_CREATE = "create table fsupdate(serverid text,userid text, updateid text)";
  public static final String DB_FS_UPDATE_EXISTS = "select updateid from fsupdate";
  public static final String DB_FS_UPDATE_CONFIG_CREATE = "create table updateconfig(comp text primary key, info text)";
  public static final String DB_FS_UPDATE_CONFIG_EXISTS = "select info from updateconfig";
  public static final String DB_NAME = "fr";

  //ui 相关
  public static String[] FILTER_TYPE_TEXT = new String[8];
  /**
   * FILTER_TYPE_TEXT has eight slots and this array has four; both start filled with nulls.
   */
  public static String[] FILTER_TYPE_NUMBER_AND_DATE = new String[4];

  public static String CANCEL = "";

  /**
   * Defaults to false; being public and non-final, it can be switched at run time.
   */
  public static boolean USE_H5_LOGINUI = false;

  public static String VERSION_NAME = "";


}
