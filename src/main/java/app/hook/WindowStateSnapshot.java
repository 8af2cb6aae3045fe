/*
 * Captures seven window-state values as an immutable value whose equality and hash cover every
 * field. Two snapshots compare equal exactly when all seven values match.
 */
package app.hook;

import app.ui.Util;

/**
 * Value object. equals compares all seven fields, so any field added later must go into equals,
 * hashCode and toString together.
 */
public final class WindowStateSnapshot {
   public final int flags;
   public final int ui;
   public final int color;
   public final boolean contrast;
   public final int cutout;
   public final int appearance;
   public final boolean hidden;

   public WindowStateSnapshot(int flags, int ui, int color, boolean contrast, int cutout, int appearance, boolean hidden) {
      this.flags = flags;
      this.ui = ui;
      this.color = color;
      this.contrast = contrast;
      this.cutout = cutout;
      this.appearance = appearance;
      this.hidden = hidden;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WindowStateSnapshot)) {
         return false;
      } else {
         WindowStateSnapshot snapshot = (WindowStateSnapshot)other;
         if (this.flags != snapshot.flags) {
            return false;
         } else if (this.ui != snapshot.ui) {
            return false;
         } else if (this.color != snapshot.color) {
            return false;
         } else if (this.contrast != snapshot.contrast) {
            return false;
         } else if (this.cutout != snapshot.cutout) {
            return false;
         } else if (this.appearance != snapshot.appearance) {
            return false;
         } else {
            return this.hidden == snapshot.hidden;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds every field that equals compares, so equal snapshots hash equally. A field folded
      // only into equals would break hash-based lookups.
      int flagsHash = Integer.hashCode(this.flags) * 31;
      int uiHash = Util.combineIntHash(this.ui, flagsHash, 31);
      int colorHash = Util.combineIntHash(this.color, uiHash, 31);
      // Boolean.hashCode is 1231 for true and 1237 for false; the sum is then multiplied by 31
      // like the other steps.
      int contrastHash = (Boolean.hashCode(this.contrast) + colorHash) * 31;
      int cutoutHash = Util.combineIntHash(this.cutout, contrastHash, 31);
      int appearanceHash = Util.combineIntHash(this.appearance, cutoutHash, 31);
      // The last field is added without a further multiply, which matches the usual 31-based fold.
      return Boolean.hashCode(this.hidden) + appearanceHash;
   }

   @Override
   public final String toString() {
      // Labelled "Snapshot" rather than with the class name, so log lines stay short.
      return "Snapshot(flags=" + this.flags + ", ui=" + this.ui + ", color=" + this.color + ", contrast=" + this.contrast + ", cutout=" + this.cutout + ", appearance=" + this.appearance + ", hidden=" + this.hidden + ")";
   }
}
