package com.lanrevan.libopticcomm;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int aim=0x7f020000;
        public static final int back=0x7f020002;
        public static final int back_off=0x7f020003;
        public static final int back_on=0x7f020004;
        public static final int forward=0x7f020009;
        public static final int forward_off=0x7f02000a;
        public static final int forward_on=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int menu_bg=0x7f02000d;
        public static final int menu_bg_off=0x7f02000e;
        public static final int menu_bg_on=0x7f02000f;
        static {
        	results = 0x7f020013;
        }
        public static final int results;
    }
    public static final class id {
        public static final int opticcomm_camera=0x7f070001;
    }
    public static final class layout {
        public static final int opticcomm=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        /** 
		 Base application theme, dependent on API level. This theme is replaced
		by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
     */
        public static final int AppBaseTheme=0x7f060000;
        /** 
         Application theme.
        
         All customizations that are NOT specific to a particular API-level can go here.
    */
        public static final int AppTheme=0x7f060001;
    }
}
