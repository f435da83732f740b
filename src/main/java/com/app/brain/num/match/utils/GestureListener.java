/*
 * Receives the callbacks raised by FlingGestureDetector, with empty defaults for most gestures.
 * onDrag and onFlingStep forward their deltas to onScroll, so a subclass that implements only
 * onScroll still follows holds and drags, and empty hold steps reach it as onScroll(0, 0).
 * Subclasses must also supply onTouchUp. onDown receives the point of a press at once (GestureCanvasUtil).
 */
package com.app.brain.num.match.utils;

public abstract class GestureListener {
    public void onTouchDown() {}
    public void onDown(float x, float y) {}
    public void onTap(float x, float y) {}
    public void onLongPress() {}

    public abstract void onTouchUp();
    public void onDrag(float x, float y, float downX, float downY, float deltaX, float deltaY) {
        onScroll(deltaX, deltaY);
    }
    public abstract void onScroll(float dx, float dy);

    public void onFlingStep(float x, float y, float deltaX, float deltaY) {
        onScroll(deltaX, deltaY);
    }
    public void onFlingFrame(float x, float y) {}
    public void onFlingStart(float vx) {}
    public void onPinchMove() {}
}
