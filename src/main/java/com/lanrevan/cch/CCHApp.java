/*
 * Application subclass with no members of its own; screens cast getApplication() to it.
 */
package com.lanrevan.cch;

import android.app.Application;

public class CCHApp extends Application {

}
