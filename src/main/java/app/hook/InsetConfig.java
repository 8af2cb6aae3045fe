package app.hook;

/**
 * The inset settings that ViewTreeUtils.applyInset hands on to the root's LayoutListener, so a
 * relayout re-applies the inset with the same settings. No setting is read from it yet.
 */
public final class InsetConfig {
}
