/*
 * Receives enter and leave fractions plus select and deselect events.
 */
package indicator;

public interface MotionListener {
    void onEnter(float fraction);

    void onLeave(float fraction);

    void onSelect();

    void onDeselect();
}
