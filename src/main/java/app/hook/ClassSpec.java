/*
 * Immutable value object with no logic. It carries the build-specific names that the fullscreen
 * comment lookup needs.
 */
package app.hook;

/**
 * The per-build names of the fullscreen comment holder: the class in the player's hierarchy that
 * holds it, the type name of its field "i", and whether the build is the domestic one (74767)
 * rather than the overseas one (74332).
 */
public final class ClassSpec {
    public final String holderClassName;
    public final String fieldTypeName;
    public final boolean domestic;

    public ClassSpec(String holderClassName, String fieldTypeName, boolean domestic) {
        this.holderClassName = holderClassName;
        this.fieldTypeName = fieldTypeName;
        this.domestic = domestic;
    }
}
