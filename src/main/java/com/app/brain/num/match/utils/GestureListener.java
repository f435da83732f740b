/*
 * Receives the callbacks raised by FlingGestureDetector, with empty defaults for most gestures.
 * onDrag and onFlingStep forward their deltas to onScroll, so a subclass that implements only
 * onScroll still follows holds and drags, and empty hold steps reach it as onScroll(0, 0).
 * Subclasses must also supply onTouchUp and the four factory and response methods, which the
 * detector never calls.
 */
package com.app.brain.num.match.utils;

import l4.a_2;
import l4.b_2;
import l4.m_2;

public abstract class GestureListener {
    public void onTouchDown() {}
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

    public abstract a_2 createSource(String path, boolean string);
    public abstract m_2 createRequest(int requestType, String path, String address, String command, String[] headers);
    public abstract a_2 createStream(int streamId, b_2 channel, String path, boolean online);
    public abstract void onResponse(int connectionId, int responseType, String path, String status, String message, String[] headers);
}
