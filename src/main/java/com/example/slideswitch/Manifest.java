package com.example.slideswitch;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		/**
		 * Exact platform permission name; any other string names a different permission.
		 */
		public static final String DISABLE_KEYGUARD = "android.permission.DISABLE_KEYGUARD";
	}
}
