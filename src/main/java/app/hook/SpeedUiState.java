/*
 * Immutable value pair of a visibility int and an alpha float, with equality, hashing and text
 * built from both fields.
 */
package app.hook;

public final class SpeedUiState {
   public final int visibility;
   public final float alpha;

   public SpeedUiState(int visibility, float alpha) {
      this.visibility = visibility;
      this.alpha = alpha;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SpeedUiState)) {
         return false;
      } else {
         SpeedUiState state = (SpeedUiState)other;
         if (this.visibility != state.visibility) {
            return false;
         } else {
            // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from
            // -0.0f, matching Float.hashCode below.
            return Float.compare(this.alpha, state.alpha) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      int visibilityHash = Integer.hashCode(this.visibility);
      int alphaHash = Float.hashCode(this.alpha);
      // Example: visibility 0 and alpha 1.0f give 0 * 31 + Float.hashCode(1.0f).
      return visibilityHash * 31 + alphaHash;
   }

   @Override
   public final String toString() {
      return "SpeedUiState(visibility=" + this.visibility + ", alpha=" + this.alpha + ")";
   }
}
