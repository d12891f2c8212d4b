package com.example.test_fr;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
