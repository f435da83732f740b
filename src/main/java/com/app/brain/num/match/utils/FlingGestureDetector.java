/*
 * Turns a raw stream of MotionEvents into tap, long-press, scroll, hold-step, drag, pinch and
 * fling callbacks on one GestureListener. onTouchEvent is the only entry point. It feeds a shared
 * VelocityTracker, chooses the single-pointer or two-pointer path, and updates the public state
 * fields that later events read: the down point, the deltas, pressed, held, longDragged, scrolled
 * and pinching. A delayed handler message raises the long press unless movement or a pinch has
 * ruled it out first. A release with enough velocity starts a FlingAnimator that decays that
 * velocity to zero over frames. Events must arrive in order from one view, starting with
 * ACTION_DOWN.
 */
package com.app.brain.num.match.utils;

import android.animation.Animator;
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

/**
 * Basic touch event handler that can detect pinch and fling gestures
 */
public final class FlingGestureDetector {
    /**
     * Both slops take the same scaled touch slop. The fling thresholds are in pixels per second,
     * which matches the 1000 ms unit used by startFling.
     */
    public FlingGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        pinchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public GestureListener listener;
    public boolean singleTouch = true;

    /**
     * In milliseconds. It is the long-press delay, the upper time limit for a tap, and the start
     * of the hold window on move.
     */
    public final int longPressTimeout = 200;

    /**
     * Fires the long-press callback once a press has been held without scrolling
     */
    public final class LongPressCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            // Message 1001 is queued 200 ms after ACTION_DOWN, and it only counts if the press is
            // still down and neither a scroll nor a pinch has begun. Returning false lets the
            // Handler also run its own handleMessage.
            switch (msg.what) {
                case 1001:
                    if (!pinching && !scrolled && pressed) {
                        Bundle data = msg.getData();
                        if (data != null) {
                            data.getFloat("x");
                            data.getFloat("y");
                            if (listener != null) {
                                listener.onLongPress();
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Animates a fling (or a pinch-out)
     */
    public final class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * Velocities arrive in pixels per millisecond. A 2000 px/s horizontal fling gives velocityX
         * 2, a speed of 2 and a duration of 2 * 100 * flingTime = 200 ms, so faster flings
         * last longer. The value moves from the starting velocity to (0, 0) along a decelerating
         * curve.
         */
        public FlingAnimator(int type, float velocityX, float velocityY) {
            float speed = (float) Math.sqrt(velocityY * velocityY + velocityX * velocityX);

            setObjectValues(new PointF(velocityX, velocityY), new PointF(0, 0));
            setEvaluator(new PointFEvaluator());
            setDuration((long) ((speed * 100f) * flingTime));
            setInterpolator(new DecelerateInterpolator());
        }

        /**
         * Set before the real cancel so that frames delivered afterwards no longer reach the
         * listener.
         */
        public boolean cancelled = false;

        @Override
        public final void cancel() {
            cancelled = true;
            super.cancel();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();

            // Each frame reports the decayed velocity scaled by flingRate. The 2 px/ms example
            // therefore starts at 17 and shrinks toward zero.
            float x = point.x * flingRate;
            float y = point.y * flingRate;

            if (listener != null && !cancelled) {
                listener.onFlingFrame(x, y);
            }
        }

        @Override
        public final void start() {
            addUpdateListener(this);
            addListener(this);
            // Registering as the detector's current animator lets the next ACTION_DOWN or second
            // pointer cancel it.
            flingAnimator = this;
            super.start();
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // ValueAnimator also calls onAnimationEnd after a cancel, so onTouchUp fires whether
            // the fling ran out or was interrupted.
            if (listener != null) {
                listener.onTouchUp();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * The handler is bound to the Looper of the constructing thread, so the detector must be
     * created on a thread that has one, and the long-press check runs there.
     */
    public final Handler handler = new Handler(new LongPressCallback());

    /**
     * Obtained lazily on the first event and then fed every event, from both the single-pointer
     * and the multi-pointer paths.
     */
    public VelocityTracker velocityTracker;
    public ValueAnimator flingAnimator;

    public float downX = 0;
    public float downY = 0;
    public float pinchCenterX = 0;
    public float pinchCenterY = 0;

    /**
     * The offset of the current point from the down point. It is only updated once movement passes
     * the touch slop or a move mode is already active, and ACTION_UP reads it to tell a tap from a
     * fling.
     */
    public float deltaX = 0;
    public float deltaY = 0;

    public boolean pressed = false;
    public long downTime = 0;

    /**
     * held, longDragged and scrolled are exclusive move modes for one press. Once one is set, it
     * keeps its branch until the next ACTION_DOWN clears all three.
     */
    public boolean held = false;
    public boolean longDragged = false;
    public boolean scrolled = false;
    public boolean pinching = false;

    public final int pinchSlop;
    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;

    /**
     * flingTime scales the fling duration and flingRate scales each animated frame value.
     */
    private final float flingTime = 1f;
    private final float flingRate = 8.5f;

    /**
     * Velocity is read for pointer index 0 in pixels per second, capped at maxFlingVelocity, then
     * divided by 1000 for the animator. A fling starts only if one axis exceeds minFlingVelocity;
     * slower releases start no animation and send no onFlingStart.
     */
    public final void startFling(MotionEvent e, int type) {
        VelocityTracker vt = this.velocityTracker;
        int pid = e.getPointerId(0);
        vt.computeCurrentVelocity(1000, maxFlingVelocity);
        final float vx = vt.getXVelocity(pid);
        final float vy = vt.getYVelocity(pid);

        if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
            FlingAnimator fa = new FlingAnimator(type, vx / 1000f, vy / 1000f);
            fa.start();

            if (listener != null) {
                listener.onFlingStart(vx);
            }
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        if (event.getPointerCount() == 1) {
            // Going from several pointers back to one restarts the down point at the remaining
            // finger and zeroes the deltas. Without this, later single-pointer offsets would jump
            // by the pinch distance.
            if (singleTouch == false) {

                //reinit
                downX = event.getX(0);
                downY = event.getY(0);
                deltaX = 0;
                deltaY = 0;
            }
            singleTouch = true;
        } else {
            singleTouch = false;
        }

        if (singleTouch) {
            float x = event.getX();
            float y = event.getY();

            // With a single pointer, getAction() carries no pointer index, so it matches the plain
            // action constants.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;

                    // A new touch stops any running fling, and the fling's cancelled flag blocks
                    // its later frames.
                    if (flingAnimator != null) {
                        flingAnimator.cancel();
                    }

                    if (listener != null) {
                        listener.onTouchDown();
                    }

                    downX = x;
                    downY = y;
                    deltaX = 0;
                    deltaY = 0;

                    downTime = System.currentTimeMillis();

                    held = false;
                    longDragged = false;
                    scrolled = false;

                    // Queues the long-press check 200 ms ahead. Scrolling before then, lifting
                    // early or pinching keeps it from firing.
                    Message message = handler.obtainMessage();
                    message.what = 1001;
                    Bundle bundle = new Bundle();
                    bundle.putFloat("x", x);
                    bundle.putFloat("y", y);
                    message.setData(bundle);
                    handler.sendMessageDelayed(message, longPressTimeout);

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Cancel is treated like a release, so it can also start a fling or count as a
                    // tap.
                    long deltaTime = System.currentTimeMillis() - downTime;

                    if (pressed) {
                        // Movement past the slop ends as a fling attempt. Otherwise a tap needs
                        // both deltas still at zero, which holds for any wander inside the slop
                        // because ACTION_MOVE never records it, and a press shorter than 200 ms. A
                        // still press of 200 ms or more gives no tap.
                        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                            handler.removeMessages(1001);

                            startFling(event, 0);
                        } else if (Math.abs(deltaX) == 0 && Math.abs(deltaY) == 0 && deltaTime < longPressTimeout) {
                            handler.removeMessages(1001);

                            if (listener != null) {
                                listener.onTap(x, y);
                            }
                        }

                        // onTouchUp fires for every release of an active press, and a fling that
                        // starts here fires it again when its animation ends.
                        if (listener != null) {
                            listener.onTouchUp();
                        }

                        pressed = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (pressed) {
                        // nextDelta is the total offset from the down point and vdelta is the step
                        // since the last recorded offset. For example, a down at x 100, a last
                        // recorded delta of 20 and a current x of 130 give nextDeltaX 30 and
                        // vdeltaX 10.
                        final float nextDeltaX = x - downX;
                        final float nextDeltaY = y - downY;

                        final float vdeltaX = nextDeltaX - deltaX;
                        final float vdeltaY = nextDeltaY - deltaY;

                        // Moves are ignored until the slop is crossed. Once any mode is active,
                        // every move is processed, even back inside the slop.
                        if (Math.abs(nextDeltaX) > touchSlop ||
                                Math.abs(nextDeltaY) > touchSlop ||
                                (scrolled || longDragged || held)) {

                            deltaX = nextDeltaX;
                            deltaY = nextDeltaY;

                            long heldTime = System.currentTimeMillis() - downTime;

                            // Time since down picks the mode for the first move that crosses the
                            // slop: under 200 ms gives a scroll, over 200 and under 800 ms a hold,
                            // over 800 ms a drag. With no mode set yet, exactly 200 ms or exactly
                            // 800 ms selects nothing for that event.
                            if (heldTime >= longPressTimeout && !scrolled) {
                                if (heldTime > longPressTimeout && heldTime < 800 || held) {

                                    held = true;

                                    if (listener != null) {
                                        // Split the movement into up to five empty steps before the real one
                                        float mx = Math.abs(vdeltaX);
                                        float my = Math.abs(vdeltaY);
                                        // The larger axis always steps by 5, because its step is
                                        // mx / (mx / 5), so about one empty step is sent per 5 px
                                        // beyond the first. For example, vdelta (10, 5) gives m 2,
                                        // steps 5 and 2.5, and one empty step, while (30, 0) gives
                                        // five. With no movement m is 0, both steps are NaN, every
                                        // comparison fails and the loop runs once.
                                        float m = Math.max(mx / 5f, my / 5f);
                                        float stepX = mx / m;
                                        float stepY = my / m;

                                        do  {

                                            // Empty steps pass the down point with zero deltas;
                                            // only the final call carries the real increment.
                                            listener.onFlingStep(downX, downY, 0, 0);

                                            if (mx >= stepX) {
                                                mx -= stepX;
                                            }
                                            if (my >= stepY) {
                                                my -= stepY;
                                            }
                                        } while (mx > stepX || my > stepY);

                                        listener.onFlingStep(downX, downY, vdeltaX, vdeltaY);
                                    }
                                } else if (heldTime > 800 || longDragged) {

                                    longDragged = true;

                                    if (listener != null) {
                                        listener.onDrag(x, y, downX, downY, vdeltaX, vdeltaY);
                                    }
                                }
                            } else {

                                // Scroll mode removes the pending long-press message, and the
                                // long-press callback also checks scrolled.
                                scrolled = true;

                                if (listener != null) {
                                    listener.onScroll(vdeltaX, vdeltaY);
                                }

                                handler.removeMessages(1001);
                            }
                        }
                    }
                    break;
            }
        } else {
            // Only the first two pointers are read; any further fingers are ignored.
            float x1 = event.getX(0);
            float y1 = event.getY(0);

            float x2 = event.getX(1);
            float y2 = event.getY(1);

            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                pinching = true;
                // Clearing pressed keeps both the single-pointer path and the long-press callback
                // inactive until a fresh ACTION_DOWN.
                pressed = false;

                if (flingAnimator != null) {
                    flingAnimator.cancel();
                }

                if (listener != null) {
                    listener.onTouchDown();
                }

                downX = x1;
                downY = y1;

                // Pinch movement is measured as the shift of the finger midpoint from this
                // starting center.
                pinchCenterX = (x1 + x2) / 2f;
                pinchCenterY = (y1 + y2) / 2f;

                deltaX = 0;
                deltaY = 0;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (pinching) {
                    // For example, fingers starting at (100, 100) and (300, 100) set the center to
                    // (200, 100). Moving both 40 px right then gives deltaX 40, as long as the
                    // fingers stay at least pinchSlop apart.
                    float moveX = (event.getX(0) + event.getX(1)) / 2f;
                    float moveY = (event.getY(0) + event.getY(1)) / 2f;

                    float currentLength = (float) (
                            Math.sqrt(
                                    Math.pow(event.getX(0) - event.getX(1), 2) +
                                            Math.pow(event.getY(0) - event.getY(1), 2)
                            )
                    );

                    moveX -= pinchCenterX;
                    moveY -= pinchCenterY;

                    // Fingers closer together than pinchSlop leave the deltas unchanged and send
                    // no onPinchMove.
                    if (currentLength >= pinchSlop) {
                        deltaX = moveX;
                        deltaY = moveY;

                        if (listener != null) {
                            listener.onPinchMove();
                        }
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (pinching) {
                    deltaX = 0;
                    deltaY = 0;

                    // The fling uses the velocity of pointer index 0 in the event being lifted.
                    startFling(event, 1);

                    if (listener != null) {
                        listener.onTouchUp();
                    }

                    pinching = false;
                }
            }
        }
    }
}
