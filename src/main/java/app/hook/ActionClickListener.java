/*
 * Handles a click in one of three ways, chosen by the mode field. Modes 0 and 1 dismiss the stored
 * AnimatedDialog and pass it an UpdateAction built from the context and the string payload. The
 * only difference between them is the last argument: 2 for mode 0 and 1 for mode 1. The palette
 * constructor fixes mode at 2, which leads to the default branch. That branch opens a new dialog
 * with an ActionSheet that holds a multi-line EditText and a button bound to an ActionBinder.
 */
package app.hook;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.AnimatedDialog;
import app.ui.UpdateAction;

public final class ActionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View origin) {
        // Every mode other than 0 or 1 takes the default branch. The casts there expect target to
        // be a PanelPalette and payload a LinearLayout, which is what the palette constructor
        // stores.
        switch (this.mode) {
            case 0: {
                AnimatedDialog h1Dialog = (AnimatedDialog) this.target;
                String h1Payload = (String) this.payload;
                h1Dialog.dismissWithAction(new UpdateAction(this.context, h1Payload, 2));
                return;
            }
            case 1: {
                AnimatedDialog h2Dialog = (AnimatedDialog) this.target;
                String h2Payload = (String) this.payload;
                h2Dialog.dismissWithAction(new UpdateAction(this.context, h2Payload, 1));
                return;
            }
            default: {
                PanelPalette palette = (PanelPalette) this.target;
                LinearLayout inputCard = (LinearLayout) this.payload;
                // saveAction is built before the dialog and sheet so the button's binder below can
                // hold it together with the dialog being shown.
                ActionBinder saveAction = new ActionBinder(inputCard, this.context, palette, 4);
                AnimatedDialog dialog = new AnimatedDialog(this.context, 10.0f, 0.98f);
                ActionSheet h3Sheet = new ActionSheet(this.context, palette, "\u6dfb\u52a0\u81ea\u5b9a\u4e49\u754c\u9762", "\u586b\u5199\u5b8c\u6574\u7c7b\u540d\uff1b\u4e0d\u652f\u6301\u901a\u914d\u7b26\uff0c\u4e0d\u6539\u53d8\u5176\u4ed6\u8f6f\u4ef6");
                EditText h3Input = new EditText(this.context);
                h3Input.setHint("activity:\u5b8c\u6574\u7c7b\u540d \u6216 fragment:\u5b8c\u6574\u7c7b\u540d");
                h3Input.setTextColor(palette.text);
                h3Input.setHintTextColor(palette.textSecondary);
                h3Input.setMaxLines(3);
                h3Input.setSingleLine(false);
                h3Input.setContentDescription("\u754c\u9762\u89c4\u5219");
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the input fills the
                // sheet's width and grows with its lines.
                h3Sheet.getContent().addView(h3Input, new LinearLayout.LayoutParams(-1, -2));
                h3Sheet.setButtonAction("\u6dfb\u52a0\u5230\u4fdd\u7559\u540d\u5355", new ActionBinder(h3Input, saveAction, dialog, 5));
                dialog.setContentView(h3Sheet);
                AnimatedDialog.configureDefaults$default(dialog, 0.9f, 0.5f, 0.66f, 8);
                dialog.show();
                return;
            }
        }
    }
    public final int mode;
    public final Activity context;
    /**
     * target and payload are typed Object because their real types depend on mode, and only the
     * casts in onClick interpret them.
     */
    public final Object target;
    public final Object payload;

    public ActionClickListener(AnimatedDialog dialog, Activity context, String payload, int mode) { this.mode=mode; this.target=dialog; this.context=context; this.payload=payload; }
    public ActionClickListener(Activity context, LinearLayout payload, PanelPalette palette) { this.mode=2; this.context=context; this.target=palette; this.payload=payload; }
}
