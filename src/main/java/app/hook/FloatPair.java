/*
 * Holds two public mutable floats with no behaviour; callers read and write them directly.
 */
package app.hook;

/**
 * Mutable pair of floats: posX is a view's own translationY, posY the shift added on top of it.
 */
public final class FloatPair {
    public float posX;
    public float posY;
}
