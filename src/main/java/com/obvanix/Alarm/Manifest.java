/*
 * Holds the keyguard-disable permission name as a constant.
 */
package com.obvanix.Alarm;

public final class Manifest {
  public static final class permission {
    public static final String DISABLE_KEYGUARD="android.permission.DISABLE_KEYGUARD";
  }
}
