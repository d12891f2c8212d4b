package com.fr.android.IFWidget;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
}
