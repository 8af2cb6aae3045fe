/*
 * Holds one immutable set of panel colours. The two shared constants, LIGHT and DARK, are the only
 * instances built here, and callers read the public fields directly.
 */
package app.hook;

/**
 * The colour set of the module's panels and sheets, one light and one dark set. AppConfig.palette
 * picks one for an activity. All colours are ARGB ints.
 */
public final class PanelPalette {
    // Sheet and dialog background.
    public final int page;
    // Card background (ExpandableCard).
    public final int surface;
    // Row and secondary button background.
    public final int surfaceAlt;
    public final int text;
    public final int textSecondary;
    /**
     * The solid highlight colour. In both sets accentSoft below has the same RGB as accent and
     * differs only in its alpha byte, which makes it translucent.
     */
    public final int accent;
    // Translucent accent: selected rows, primary buttons, highlights.
    public final int accentSoft;
    // Card and sheet outline, ripple colour.
    public final int divider;

    public PanelPalette(int page, int surface, int surfaceAlt, int text, int textSecondary, int accent, int accentSoft, int divider) {
        this.page = page;
        this.surface = surface;
        this.surfaceAlt = surfaceAlt;
        this.text = text;
        this.textSecondary = textSecondary;
        this.accent = accent;
        this.accentSoft = accentSoft;
        this.divider = divider;
    }

    /**
     * The order of values here must follow the constructor's parameter order, since every argument
     * is an int and a swap would still compile.
     */
    public static final PanelPalette LIGHT = new PanelPalette(0xFFF6F7F9, 0xFFFFFFFF, 0xFFEEF0F3, 0xFF1C1F24, 0xFF6B7079, 0xFFE5484D, 0x29E5484D, 0x1F000000);

    public static final PanelPalette DARK = new PanelPalette(0xFF1B1C1F, 0xFF242529, 0xFF2E3035, 0xFFECEDEF, 0xFF9A9EA6, 0xFFFF6B66, 0x33FF6B66, 0x26FFFFFF);
}
