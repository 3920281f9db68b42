/*
 * Application class that adds nothing to CCHApp, so all of its behaviour comes from that base
 * class.
 */
package com.quarora.vgoggles;

import com.lanrevan.cch.CCHApp;

public class AppDemo extends CCHApp {
}
