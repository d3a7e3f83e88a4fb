package com.obvanix.Alarm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
