/*
 * Holds one value and notifies every registered observer each time it is set.
 */
package com.lanrevan.cch;

import java.util.Observable;

public class CCHObservable extends Observable {
	private Object mData;

	public Object getData() {
		return mData;
	}

	public void setData(final Object o) {
		mData = o;
		setChanged();
		notifyObservers();
	}
}
