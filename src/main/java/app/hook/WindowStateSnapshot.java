package app.hook;

import app.ui.Util;

/**
 * Value object. equals compares all seven fields, so any field added later must go into equals,
 * hashCode and toString together.
 */
public final class WindowStateSnapshot {
   public final int flags;
   public final int visibility;
   public final int statusBarColor;
   public final boolean contrastEnforced;
   public final int cutoutMode;
   public final int appearance;
   public final boolean hadFullscreen;

   public WindowStateSnapshot(int flags, int visibility, int statusBarColor, boolean contrastEnforced, int cutoutMode, int appearance, boolean hadFullscreen) {
      this.flags = flags;
      this.visibility = visibility;
      this.statusBarColor = statusBarColor;
      this.contrastEnforced = contrastEnforced;
      this.cutoutMode = cutoutMode;
      this.appearance = appearance;
      this.hadFullscreen = hadFullscreen;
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
         } else if (this.visibility != snapshot.visibility) {
            return false;
         } else if (this.statusBarColor != snapshot.statusBarColor) {
            return false;
         } else if (this.contrastEnforced != snapshot.contrastEnforced) {
            return false;
         } else if (this.cutoutMode != snapshot.cutoutMode) {
            return false;
         } else if (this.appearance != snapshot.appearance) {
            return false;
         } else {
            return this.hadFullscreen == snapshot.hadFullscreen;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds every field that equals compares, so equal snapshots hash equally. A field folded
      // only into equals would break hash-based lookups.
      int flagsHash = Integer.hashCode(this.flags) * 31;
      int uiHash = Util.combineIntHash(this.visibility, flagsHash, 31);
      int colorHash = Util.combineIntHash(this.statusBarColor, uiHash, 31);
      int contrastHash = (Boolean.hashCode(this.contrastEnforced) + colorHash) * 31;
      int cutoutHash = Util.combineIntHash(this.cutoutMode, contrastHash, 31);
      int appearanceHash = Util.combineIntHash(this.appearance, cutoutHash, 31);
      return Boolean.hashCode(this.hadFullscreen) + appearanceHash;
   }

   @Override
   public final String toString() {
      return "WindowStateSnapshot(flags=" + this.flags + ", visibility=" + this.visibility + ", statusBarColor=" + this.statusBarColor + ", contrastEnforced=" + this.contrastEnforced + ", cutoutMode=" + this.cutoutMode + ", appearance=" + this.appearance + ", hadFullscreen=" + this.hadFullscreen + ")";
   }
}
