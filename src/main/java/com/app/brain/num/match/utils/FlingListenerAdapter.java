/*
 * Silences onScroll and onTouchUp, and through the GestureListener defaults also onDrag and
 * onFlingStep, leaving onScrollTo for subclasses to implement.
 */
package com.app.brain.num.match.utils;

public abstract class FlingListenerAdapter extends GestureListener {
    @Override
    public final void onScroll(float dx, float dy) {}

    @Override
    public final void onTouchUp() {
    }

    public abstract void onScrollTo(float offsetX, float offsetY);
}
