package com.fr.android.location;

/**
 *  资源文件
 */
public final class R {
    public static final class attr { }
    public static final class drawable { 
    	public static int ic_launcher = 0x7f0200fc;
    }
    public static final class layout { 
    	public static int main = 0x7f030013;
    }
    public static final class string { 
    	public static int app_name = 0x7f060000;
    }
}
