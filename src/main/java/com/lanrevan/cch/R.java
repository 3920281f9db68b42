package com.lanrevan.cch;

/** Auto-generated R class */
public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02000c;
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
	}

	public static final class style {
		/*
		 * Base application theme, dependent on API level. This theme is
		 * replaced by AppBaseTheme from res/values-vXX/styles.xml on
		 * newer devices.
		 */
		public static final int AppBaseTheme = 0x7f060000;

		/*
		 * Application theme.
		 * All customizations that are NOT specific to a particular API-level can go here.
		 */
		public static final int AppTheme = 0x7f060001;
	}
}
