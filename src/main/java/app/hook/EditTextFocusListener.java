/*
 * Calls HookUtil.handleFocusLost on its EditText whenever that view loses focus; gaining focus
 * does nothing.
 */
package app.hook;

import android.view.View;
import android.widget.EditText;

import app.config.HookUtil;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final EditText editText;

    public EditTextFocusListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            HookUtil.handleFocusLost(editText);
        }
    }
}
