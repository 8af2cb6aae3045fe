package app.hook;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

// Mode 0 caps the height at the dialog's maximum; mode 1 scales it by the card's expand progress.
public final class SizingLinearLayout extends LinearLayout {
   public final int mode;
   public final Object owner;

   public SizingLinearLayout(Context context, ExpandableCard card) {
      super(context);
      this.mode = 1;
      this.owner = card;
   }

   public SizingLinearLayout(CrashDialog dialog, Activity activity) {
      super(activity);
      this.mode = 0;
      this.owner = dialog;
   }

   @Override
   public final void onMeasure(int widthSpec, int heightSpec) {
      switch (this.mode) {
      case 0: {
         CrashDialog dialog = (CrashDialog) this.owner;
         int available = View.MeasureSpec.getSize(heightSpec);
         // A zero size from the parent means no limit was given, so dialogHeight is used. With 2000
         // available and a 1200 max, the spec is AT_MOST 1200.
         int limit = available > 0 ? available : dialog.dialogHeight;
         super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Math.min(dialog.dialogHeight, limit), Integer.MIN_VALUE));
         return;
      }
      default: {
         super.onMeasure(widthSpec, heightSpec);
         int width = this.getMeasuredWidth();
         // Measured at full height, then scaled: 400 px at progress 0.5 gives 200. A NaN progress
         // throws rather than rounding to 0.
         float height = this.getMeasuredHeight() * ((ExpandableCard) this.owner).progress;
         if (Float.isNaN(height)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
         }
         this.setMeasuredDimension(width, Math.round(height));
         return;
      }
      }
   }
}
