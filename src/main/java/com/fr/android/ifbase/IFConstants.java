/*
 * Gathers the int and String codes shared across the app. They cover file kinds, refresh and
 * gesture results, login and add-server outcomes, BI widget ids and request op names. Codes are
 * only unique within their own group. For example, IO_ECEPTION, DIR, LOGIN_SUCCESS and
 * ADD_TEST_SUCESS are all 0. A value can therefore only be read correctly when the group it
 * belongs to is known.
 */
package com.fr.android.ifbase;

public class IFConstants {
    /**
     * Entry kinds: DIR 0, CPR 1, CPT 2, URL 3, FRM 4 and BI 7, with NULL as -1. IO_ECEPTION reuses
     * 0, the same value as DIR.
     */
    public static final int FRM = 4;
    public static final int IO_ECEPTION = 0;
    public static final int URL = 3;
    public static final int CPT = 2;
    public static final int CPR = 1;
    public static final int DIR = 0;
    public static final int NULL = -1;
    public static final int BI = 7;

    /**
     * MAIN_PAGE (5) sits between FRM (4) and BI (7), so it does not clash with the entry kind
     * codes.
     */
    public static final int MAIN_PAGE = 5;

    public static final int REFRESH_SUCCESS = 1;
    public static final int REFRESH_FAILED = 0;

    public static final int IMAGE_MAX_NUM = 8;
    public static final String IMAGE_NAME_GAP = ",";

    //手势结果
    public static final int GESTURE_RESULT_ABANDONED = 0;
    /**
     * Gesture outcomes run from 0 to 5.
     */
    public static final int GESTURE_RESULT_RETRY_TOO_MANY = 1;
    public static final int GESTURE_RESULT_RESET_SUCCESS = 2;
    public static final int GESTURE_RESULT_SWITCH_USER = 3;
    public static final int GESTURE_RESULT_FORGET_GESTURE = 4;
    public static final int GESTURE_RESULT_UNLOCK_SUCCESS = 5;

    /**========连接结果开始===========*/
    //登录
    public static final int LOGIN_SUCCESS = 0;
    /**
     * Login outcomes run from 0 to 7. LOGIN_CUSTOM_MSG is the last of them.
     */
    public static final int LOGIN_USER_PASS_WRONG = 1;
    public static final int LOGIN_NO_LIC = 2;
    public static final int LOGIN_DEVUNSUPPORT = 3;
    public static final int LOGIN_SERVER_VERSION_LOW = 4;
    public static final int LOGIN_CONNECT_FAIL = 5;
    public static final int LOGIN_CANCEL = 6;
    public static final int LOGIN_CUSTOM_MSG = 7;

    //添加服务器
    public static final int ADD_TEST_SUCESS = 0;
    /**
     * Add-server outcomes use their own range from 0 to 6. So a value such as 2 means "no licence"
     * for login but "server version low" for adding a server.
     */
    public static final int ADD_CONNECT_FAIL = 1;
    public static final int ADD_SERVER_VERSION_LOW = 2;
    public static final int ADD_NAME_REPEAT = 3;
    public static final int ADD_NO_LIC = 4;
    public static final int ADD_CANCEL = 5;
    public static final int ADD_SERVER_CANT_DECODE = 6;             //设备解码失败
    /**========连接结果结束===========*/

    /**========BI控件ID===========*/
    public static final String BI_WIDGET_TEXT = "32";
    /**
     * The BI widget ids are kept as numeric strings, so they are compared as strings, not as ints.
     */
    public static final String BI_WIDGET_YEAR = "16";
    public static final String BI_WIDGET_NUMBER_RANGE = "33";
    public static final String BI_WIDGET_DATE_RANGE = "48";
    public static final String BI_WIDGET_YEAR_QUARTER = "50";
    public static final String BI_WIDGET_YEAR_MONTH = "51";
    public static final String BI_WIDGET_DATE = "52";
    public static final String BI_WIDGET_TREE = "34";
    public static final String BI_EXTEND_WIDGET_TEXT = "55";
    public static final String BI_EXTEND_WIDGET_IMAGE = "56";
    public static final String BI_EXTEND_WIDGET_WEB = "57";

    /**
     * Values of the "op" and "id" request parameters.
     */
    public static final String OP_FS_MOBILE_MAIN = "fs_mobile_main";
    public static final String OP_FS_MOBILE_CONNECT_MAIN = "fs_mobile_connect_main";
    public static final String OP_FS_MAIN = "fs_main";
    public static final String OP_FS_LOAD = "fs_load";
    public static final String OP_FS_MAIN_CMD = "entry_report";
    public static final String OP_ID = "id";

    public static final int HUNDRED_FU_PER_INCH = 36576;

    /**
     * TO_MAIN_PAGE is 1 written in hex.
     */
    public static final int TO_MAIN_PAGE = 0x01;
}
