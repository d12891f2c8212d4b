/*
 * Holds shared string keys as public constants. Code elsewhere compares them by exact text, so
 * changing a value breaks every sender or reader that still uses the old string.
 */
package com.fr.android.stable;

public class IFBroadConstants {
    public static final String WRITE_CONTENT_TYPE = "back_to_write";
    public static final String PARA_CONTENT_TYPE = "back_to_para";
    public static final String MAIN_CONTENT_TYPE = "back_to_main";
    public static final String BACK_TO_CONTENT_UI = "back_to_content_ui";
    public static final String BACK_TYPE = "back_type";
    public static final String BACK_TEMPPAGE = "back_temp_page";
    public static final String UPDATE_INDICATOR_CHANGE = "update_indicator_change";
    public static final String REFRESH_ROOT = "refresh_root";
    public static final String OFFLINE_CHANGE = "off_line_change";
    public static final String COVER_CHANGE = "cover_change";
    /**
     * Unlike the other values this one is upper case, so any code that matches it must use the
     * same case.
     */
    public static final String SCAN_TEXT = "SCAN_TEXT";
    public static final String FORM_GET_RESULT = "form_get_result";
    public static final String FOLDER_CHANGE = "folder_change";
    public static final String LOGIN_FROM_VPN = "login_from_vpn";
    public static final String UPDATE = "update";
}
