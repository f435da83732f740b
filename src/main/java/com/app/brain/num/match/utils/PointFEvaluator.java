/*
 * Linearly interpolates between two PointF values for a ValueAnimator; for example, fraction 0.25
 * from (2, 0) to (0, 0) gives (1.5, 0).
 */
package com.app.brain.num.match.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public final class PointFEvaluator implements TypeEvaluator {
    /**
     * Every call returns this same object, so a caller must read x and y before the next frame
     * overwrites them.
     */
    public final PointF reusableResult = new PointF();

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF pointA = (PointF) startValue;
        PointF pointB = (PointF) endValue;
        float x = pointA.x + fraction * (pointB.x - pointA.x);
        float y = pointA.y + fraction * (pointB.y - pointA.y);
        reusableResult.set(x, y);
        return reusableResult;
    }
}
