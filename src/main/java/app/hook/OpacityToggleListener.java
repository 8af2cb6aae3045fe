/*
 * Applies a switch change for one opacity control. It records the state in OpacityStore.enabled at
 * the control's ordinal, persists it under a key built from control.key, then refreshes the row's
 * widgets and reapplies opacity.
 */
package app.hook;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

public final class OpacityToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final OpacityControl control;
   public final SeekBar seekBar;
   public final Switch toggle;
   public final LinearLayout row;
   public final TextView valueText;
   public final ExpandableCard card;

   public OpacityToggleListener(OpacityControl control, SeekBar seekBar, Switch toggle, LinearLayout row, TextView valueText, ExpandableCard card) {
      this.control = control;
      this.seekBar = seekBar;
      this.toggle = toggle;
      this.row = row;
      this.valueText = valueText;
      this.card = card;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      OpacityControl control = this.control;
      OpacityStore store = OpacityStore.instance;
      SharedPreferences prefs = AppConfig.prefs;
      // The array write and the preference edit happen under the store's lock, so other code
      // synchronized on OpacityStore.instance sees them together.
      synchronized (store) {
         OpacityStore.enabled[control.ordinal()] = checked;
         // With no prefs available, the change lives only in memory.
         if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
               // A control key of "x" is stored as "opacity_x_on".
               SharedPreferences.Editor updated = editor.putBoolean("opacity_" + control.key + "_on", checked);
               if (updated != null) {
                  updated.apply();
               }
            }
         }
      }

      AppConfig.updateOpacityRow(this.seekBar, this.toggle, this.row, this.valueText, this.card);
      AppConfig.applyOpacity();
   }
}
