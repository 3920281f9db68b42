/*
 * Frame layout whose horizontal position can be read and set as a fraction of its own width, so
 * 0.5 on a 400-pixel-wide view means x = 200.
 */
package com.lanrevan.cch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CCHFrameLayout extends
		  FrameLayout {

  public CCHFrameLayout(Context context , AttributeSet attrs , int defStyle) {
    super(context , attrs , defStyle);
  }

  public CCHFrameLayout(Context context , AttributeSet attrs) {
    super(context , attrs);
  }

  public CCHFrameLayout(Context context) {
    super(context);
  }

  public float getXFraction() {
    final int width = this.getWidth();
    return width == 0 ? 0 : this.getX() / this.getWidth();
  }

  public void setXFraction(final float xFraction) {
    final int width = this.getWidth();
    float r = -9999f;
    // With no width yet, x is set to -9999 instead.
    if(width > 0){
    	r = width * xFraction;
    }
    this.setX(r);
  }
}
