/*
 * One drawable cell of GameViewNew: its position, scale, cell and background alpha (0..1), whether
 * it shows a painted (right) or marked cell, and whether it is filled at all.
 */
package cn.weltalia.app.no.war.info;

public class GameBlockInfo {
    private float x;
    private float y;
    private float alpha;
    private float alphaBg;
    private float scale;
    private boolean isRight;
    private boolean isFilling;

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getAlphaBg() { return alphaBg; }
    public void setAlphaBg(float alphaBg) { this.alphaBg = alphaBg; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public boolean isRight() { return isRight; }
    public void setRight(boolean right) { isRight = right; }
    public boolean isFilling() { return isFilling; }
    public void setFilling(boolean filling) { isFilling = filling; }

    public int alphaInt() { return (int) (alpha * 255); }
    public int alphaBgInt() { return (int) (alphaBg * 255); }
}
