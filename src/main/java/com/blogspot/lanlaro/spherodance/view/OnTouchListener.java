/*
 * Package-private callback that receives a touch MotionEvent and returns nothing.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.view.MotionEvent;

interface OnTouchListener {
    abstract void onTouch(MotionEvent event);
}
