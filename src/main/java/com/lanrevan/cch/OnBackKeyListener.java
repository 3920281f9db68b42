/*
 * Lets a screen claim the back key; true means it was handled.
 */
package com.lanrevan.cch;

public interface OnBackKeyListener {
	public boolean onBackKey();
}
