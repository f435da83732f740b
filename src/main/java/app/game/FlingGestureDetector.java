/*
 * Turns a stream of MotionEvents into callbacks on a GestureListener: taps, scrolls, drags after a
 * short hold, long scrolls, long presses, two-finger pinches, and a decaying fling after release.
 * One finger is classified by the time from ACTION_DOWN to the first move past the touch slop, and
 * a two-finger gesture reports midpoint motion and span ratio. The long press is a delayed Handler
 * message that ACTION_DOWN posts and that scrolls and releases remove. Down point, last
 * displacement and the mode flags are shared fields, and ACTION_DOWN calls onDown with no null
 * check, so a listener must be set before touches arrive.
 */
package app.game;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

public final class FlingGestureDetector {
    /**
     * Receives the delayed long-press message. The handler is built with the constructing thread's
     * Looper, so the detector must be created on a thread that has one.
     */
    public final Handler handler = new Handler(new LongPressCallback());
    /**
     * The 200 ms value serves as the long-press delay, as the limit between a scroll and a drag in
     * ACTION_MOVE, and as the longest press that still counts as a tap on release.
     */
    public final int longPressTimeout = 200;

    /**
     * Both come from ViewConfiguration in pixels per second: the maximum caps the tracker's
     * computed velocity and the minimum decides whether a fling starts.
     */
    public final int minFlingVelocity;
    public final int maxFlingVelocity;

    public final int pinchSlop;
    /**
     * Distance between the two pointers at the last accepted pinch update, used as the divisor for
     * the next scale factor.
     */
    public float pinchSpan = 0.0f;
    public boolean multiTouch = false;
    /**
     * Set true when a FlingAnimator starts and false when it ends or is cancelled, so onFlingEnd
     * is reported once per fling.
     */
    public boolean flingActive = true;
    public final int touchSlop;

    public boolean pressed = false;
    public long downTime = 0L;
    public float downX = 0.0f;
    public float downY = 0.0f;
    /**
     * Displacement from the down point at the last handled move, used to get per-event deltas and
     * to decide on release between fling and tap.
     */
    public float prevDx = 0.0f;
    public float prevDy = 0.0f;

    /**
     * Linear interpolation between two points that returns the same PointF on every call, so each
     * returned value is overwritten by the next evaluation and must be read right away.
     */
    public static final class PointFEvaluator implements TypeEvaluator {
        public final PointF result = new PointF();

        @Override
        public final Object evaluate(float t, Object fromValueObj, Object toValueObj) {
            PointF fromValue = (PointF) fromValueObj;
            PointF toValue = (PointF) toValueObj;

            result.set(
                    fromValue.x + t * (toValue.x - fromValue.x),
                    fromValue.y + t * (toValue.y - fromValue.y)
            );
            return result;
        }
    }

    /**
     * Animates a velocity vector in pixels per millisecond from the release value down to zero
     * with a decelerating curve, reporting each frame through onFlingStep. The duration is the
     * speed times 100 ms, so vx=3, vy=4 gives speed 5 and a 500 ms fling.
     */
    public final class FlingAnimator extends ValueAnimator
            implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        public boolean cancelled = false;
        public final int pointerIndex;

        public FlingAnimator(int pointerIndex, float vx, float vy) {
            this.pointerIndex = pointerIndex;

            // Despite its name, velSqr holds the speed after the square root.
            double velSqr = vx * vx + vy * vy;
            velSqr = (float)Math.sqrt(velSqr);
            float vel = (float) velSqr;

            setObjectValues(new PointF(vx, vy), new PointF(0.0f, 0.0f));
            setEvaluator(new PointFEvaluator());
            setDuration((long)(vel * 100.0f));
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        public final void cancel() {
            // The flag is set before super.cancel so that frames delivered during cancellation no
            // longer reach onFlingStep.
            cancelled = true;
            super.cancel();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // ValueAnimator.cancel also ends the animation, so this and onAnimationEnd both run;
            // flingActive lets only the first of them call onFlingEnd.
            if (flingActive && listener != null)
                listener.onFlingEnd(pointerIndex);
            flingActive = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (flingActive && listener != null)
                listener.onFlingEnd(pointerIndex);
            flingActive = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            flingActive = true;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF v = (PointF) animation.getAnimatedValue();
            // Scales each frame's velocity by 8.5, so an animated value of (2, 0) px/ms is
            // reported as onFlingStep(17, 0), falling toward zero as the animation runs.
            float uniformSpeed = 8.5f;
            float velX = v.x * uniformSpeed;
            float velY = v.y * uniformSpeed;
            if (listener != null && !cancelled) {
                listener.onFlingStep(velX, velY);
            }
        }

        @Override
        public final void start() {
            // Listeners are added here rather than in the constructor. Storing the animator lets
            // the next touch cancel it, and each instance is started once, by fling.
            addUpdateListener(this);
            addListener(this);
            animator = this;
            super.start();
        }
    }

    /**
     * By default onScrollUpdate and onLongScroll reorder their arguments into onScrollStart, which
     * forwards only the deltas to onScroll. A subclass that implements only onScroll therefore
     * gets per-event movement from the scroll, drag and long-scroll paths.
     */
    public abstract static class GestureListener {
        public abstract void onDown(float x, float y);

        public void onTouchStart() {
        }

        public void onSingleTap(float x, float y) {
        }

        public void onScale(float originX, float originY, float moveX, float moveY, float factor) {
        }

        public abstract void onScroll(float x, float y);

        public void onScrollStart(float dragStartX, float dragStartY,
                                  float deltaX, float deltaY,
                                  float dropX, float dropY) {
            onScroll(deltaX, deltaY);
        }

        public void onScrollUpdate(float dropX, float dropY,
                                   float dragStartX, float dragStartY,
                                   float deltaX, float deltaY) {
            onScrollStart(dragStartX, dragStartY,
                    deltaX, deltaY,
                    dropX, dropY);
        }

        public void onLongScroll(float dropX, float dropY,
                                 float dragStartX, float dragStartY,
                                 float deltaX, float deltaY) {
            onScrollStart(dragStartX, dragStartY,
                    deltaX, deltaY,
                    dropX, dropY);
        }

        public void onFlingStep(float velX, float velY) {
        }

        public void onFlingEnd(int pointerIndex) {
        }

        // Called on release when the velocity is too low to start a fling.
        public void onFlingSkipped(int pointerIndex) {
        }

        public void onLongPress() {
        }

        /**
         * Receives 0 after a one-finger gesture and 1 after a two-finger gesture.
         */
        public abstract void onRelease(int pointerIndex);
    }

    /**
     * Obtained on the first touch event and then fed every event, including those with two
     * pointers.
     */
    public VelocityTracker velocityTracker;

    public ValueAnimator animator;
    public GestureListener listener;
    /**
     * Mode flags for one press: dragging is set after 200–800 ms, held after 800 ms, and scrolled
     * when the slop is crossed sooner. Once one is set, the press stays in that mode.
     */
    public boolean dragging = false;
    public boolean held = false;
    public boolean scrolled = false;
    public boolean singlePointer = true;

    /**
     * Midpoint of the two pointers when the second one touched down, the reference for pinch
     * translation.
     */
    public float midX = 0.0f;
    public float midY = 0.0f;

    public FlingGestureDetector(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        // The touch slop also serves as the smallest pointer span for which pinch updates are
        // accepted.
        pinchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Velocity is computed in px/s for the pointer at index 0 and capped at maxFlingVelocity. If
     * either axis exceeds the minimum, it is turned into px/ms for a FlingAnimator; otherwise
     * onFlingSkipped is called. In both cases pointerIndex is passed on to the listener, and
     * velocityTracker must already exist, which onTouchEvent ensures.
     */
    public final void fling(MotionEvent event, int pointerIndex) {
        VelocityTracker tracker = velocityTracker;
        int pointerId = event.getPointerId(0);
        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float velocityX = tracker.getXVelocity(pointerId);
        float velocityY = tracker.getYVelocity(pointerId);

        if ((Math.abs(velocityX) > minFlingVelocity) ||
                (Math.abs(velocityY) > minFlingVelocity)) {
            new FlingAnimator(pointerIndex, velocityX / 1000.0f, velocityY / 1000.0f).start();
        } else {
            if (listener != null) {
                listener.onFlingSkipped(pointerIndex);
            }
        }
    }

    public final class LongPressCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Fires only while one finger is still down and has not started a scroll. A press
                // released before the message arrives clears pressed, so a message still pending
                // does nothing.
                if (!multiTouch && !scrolled && pressed) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        if (listener != null)
                            listener.onLongPress();
                    }
                }
            }

            // Returning false lets the Handler continue its usual handling of the message.
            return false;
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        // When the event count drops from two pointers to one, the down point is reset to the
        // remaining pointer so later deltas don't jump. pressed stays false after a pinch, though,
        // so moves are ignored until a new ACTION_DOWN.
        if (event.getPointerCount() == 1) {
            if (!singlePointer) {
                downX = event.getX(0);
                downY = event.getY(0);
                prevDx = 0.0f;
                prevDy = 0.0f;
            }
            singlePointer = true;
        } else {
            singlePointer = false;
        }
        if (singlePointer) {
            final float x = event.getX();
            final float y = event.getY();
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    // A new touch stops any running fling before the press starts.
                    if (animator != null) {
                        animator.cancel();
                    }
                    if (listener != null)
                        listener.onTouchStart();
                    downX = x;
                    downY = y;
                    prevDx = 0.0f;
                    prevDy = 0.0f;
                    // Wall-clock milliseconds; every time comparison in the move and release
                    // handling is measured from here.
                    downTime = System.currentTimeMillis();
                    dragging = held = scrolled = false;
                    listener.onDown(x, y);
                    final Message message = handler.obtainMessage();
                    message.what = 1001;
                    Bundle b = new Bundle();
                    b.putFloat("x", x);
                    b.putFloat("y", y);
                    message.setData(b);
                    handler.sendMessageDelayed(message, longPressTimeout);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressed) {
                        // dx and dy are the total displacement from the down point; ddx and ddy
                        // are the movement since the last handled move.
                        float dx = (x - downX);
                        float dy = (y - downY);
                        float ddx = (dx - prevDx);
                        float ddy = (dy - prevDy);
                        // Once a mode is set the slop is not checked again, so small moves still
                        // reach the listener.
                        if ((Math.abs(dx) > touchSlop) || (Math.abs(dy) > touchSlop) || scrolled || held || dragging) {
                            prevDx = dx;
                            prevDy = dy;
                            long curTime = System.currentTimeMillis();
                            // The mode is chosen by the elapsed time at the first move past the
                            // slop: 150 ms gives a scroll, 500 ms a drag, 900 ms a long scroll. At
                            // exactly 200 ms or 800 ms no branch matches, so that event does
                            // nothing.
                            if ((curTime - downTime) >= longPressTimeout && !scrolled) {
                                if (((curTime - downTime) > longPressTimeout && (curTime - downTime) < 800) || dragging) {
                                    dragging = true;

                                    if (listener != null) {
                                        // Replay the movement in up to five intermediate steps
                                        float dvx = Math.abs(ddx);
                                        float dvy = Math.abs(ddy);
                                        // The larger axis advances 5 px per step and the smaller
                                        // one advances in proportion. With ddx=10 and ddy=-4, the
                                        // steps are 5 and 2, and calls are made at (x-10, y+4)
                                        // with zero deltas and at (x-5, y+2) carrying (10, -4).
                                        // The loop stops when both remainders are within one step,
                                        // so the last position can trail x by up to one step.
                                        float mdv = Math.max(dvx / 5.0f, dvy / 5.0f);
                                        float div_dvx = dvx / mdv;
                                        float div_dvy = dvy / mdv;
                                        float cx = x - ddx;
                                        float cy = y - ddy;
                                        for (; mdv > 0.0f; ) {
                                            listener.onScrollUpdate(
                                                    cx, cy,
                                                    downX, downY,
                                                    0.0f, 0.0f);
                                            if (dvx >= div_dvx) {
                                                dvx -= div_dvx;
                                                if (ddx < 0.0f)
                                                    cx -= div_dvx;
                                                else if (ddx > 0.0f)
                                                    cx += div_dvx;
                                            }
                                            if (dvy >= div_dvy) {
                                                dvy -= div_dvy;
                                                if (ddy < 0.0f)
                                                    cy -= div_dvy;
                                                else if (ddy > 0.0f)
                                                    cy += div_dvy;
                                            }
                                            if (dvx <= div_dvx && dvy <= div_dvy) {
                                                break;
                                            }
                                        }
                                        listener.onScrollUpdate(
                                                cx, cy,
                                                downX, downY,
                                                ddx, ddy);
                                    }
                                } else if ((curTime - downTime) > 800 || held) {
                                    // After 800 ms the press becomes a long scroll that reports
                                    // the current position and per-event delta. held keeps later
                                    // moves in this branch.
                                    held = true;
                                    if (listener != null) {
                                        listener.onLongScroll(
                                                x, y,
                                                downX, downY,
                                                ddx, ddy);
                                    }
                                }
                            } else {
                                // Setting scrolled makes the time test fail on every later move,
                                // so the press stays a plain scroll, and the pending long press is
                                // dropped.
                                scrolled = true;
                                if (listener != null) {
                                    listener.onScrollStart(
                                            downX, downY,
                                            ddx, ddy,
                                            x, y);
                                }
                                handler.removeMessages(1001);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so a cancelled press can still fling or tap.
                    long curTime = System.currentTimeMillis();
                    if (pressed) {
                        // A fling follows when the last handled displacement exceeds the slop. A
                        // tap needs no handled move at all (both exactly 0) and a release within
                        // 200 ms; anything else only calls onRelease.
                        if ((Math.abs(prevDx) > touchSlop) || (Math.abs(prevDy) > touchSlop)) {
                            handler.removeMessages(1001);
                            fling(event, 0);
                        } else if ((Math.abs(prevDx) == 0.0f) && (Math.abs(prevDy) == 0.0f) &&
                                ((curTime - downTime) < longPressTimeout)) {
                            handler.removeMessages(1001);

                            // single tap
                            if (listener != null)
                                listener.onSingleTap(x, y);
                        }
                        if (listener != null)
                            listener.onRelease(0);
                        pressed = false;
                    }
                    break;
            }
        } else {
            // Only pointers 0 and 1 are read; any further pointers are ignored.
            float x2 = event.getX(0);
            float y2 = event.getY(0);
            float x3 = event.getX(1);
            float y3 = event.getY(1);

            // The second finger starts a pinch: clearing pressed stops one-finger handling, and
            // the midpoint and span become the reference for later moves.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                multiTouch = true;
                pressed = false;
                if (animator != null) {
                    animator.cancel();
                }
                if (listener != null)
                    listener.onTouchStart();
                downX = x2;
                downY = y2;

                midX = (x2 + x3) / 2.0f;
                midY = (y2 + y3) / 2.0f;

                double spanXSquared = Math.pow(x2 - x3, 2.0);
                float span = (float)Math.sqrt(Math.pow(y2 - y3, 2.0) + spanXSquared);

                pinchSpan = span;

                prevDx = 0.0f;
                prevDy = 0.0f;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (multiTouch) {
                    float midXCurrent = (x2 + x3) / 2.0f;
                    float midYCurrent = (y2 + y3) / 2.0f;
                    float dx = midXCurrent - midX;
                    float dy = midYCurrent - midY;
                    // moveX and moveY hold the midpoint movement since the last accepted update,
                    // and they are passed on as onScale's moveX and moveY.
                    float moveX = dx - prevDx;
                    float moveY = dy - prevDy;
                    double spanXSquared = Math.pow(x2 - x3, 2.0);
                    float span = (float)Math.sqrt(Math.pow(y2 - y3, 2.0) + spanXSquared);
                    if (span >= pinchSlop) {
                        // The factor compares the new span with the one from the last accepted
                        // update, so it is incremental: 200 px to 220 px gives 1.1, and
                        // multiplying the factors gives the total scale.
                        float factor = span / pinchSpan;

                        prevDx = dx;
                        prevDy = dy;

                        pinchSpan = span;

                        if (listener != null)
                            listener.onScale(midXCurrent, midYCurrent, moveX, moveY, factor);
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ||
                    event.getAction() == MotionEvent.ACTION_POINTER_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The multiTouch guard limits each pinch to one fling and one onRelease(1). The
                // velocity used is that of whichever pointer is at index 0.
                if (multiTouch) {
                    prevDx = 0.0f;
                    prevDy = 0.0f;
                    fling(event, 1);
                    if (listener != null)
                        listener.onRelease(1);
                    multiTouch = false;
                }
            }
        }
    }
}
