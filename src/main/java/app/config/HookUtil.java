package app.config;

import android.text.Editable;
import android.widget.EditText;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.text.StringsKt;

/**
 * Settings of the experimental auto close (timed close and close after no touch): the switches
 * and minutes that AppConfig.load reads and AutoCloseManager uses, the checks of the minutes
 * field in the editor, and the comma-joined key lists of stored settings.
 */
public final class HookUtil {
    public static final int DEFAULT_MINUTES = 30;
    public static final int MAX_MINUTES = 1440;

    // Keys experimental_timed_close and experimental_idle_close.
    public static boolean timedEnabled;
    public static boolean idleEnabled;
    // Keys experimental_timed_close_minutes and experimental_idle_close_minutes.
    public static int timedCloseMinutes = DEFAULT_MINUTES;
    public static int idleCloseMinutes = DEFAULT_MINUTES;

    private HookUtil() {
    }

    /**
     * Whole minutes from 1 to 1440; anything else marks the field with an error and gives null.
     */
    public static Integer parseMinutes(EditText input) {
        Editable text = input.getText();
        Integer minutes = StringsKt.toIntOrNull(text != null ? text.toString().trim() : "");
        if (minutes == null || minutes < 1 || minutes > MAX_MINUTES) {
            input.setError("请输入 1～1440 的整数");
            return null;
        }
        input.setError(null);
        return minutes;
    }

    /**
     * Checks the field when it loses focus and shows a valid entry in its plain form ("030" as
     * "30"); saving stays with the editor's button.
     */
    public static void handleFocusLost(EditText input) {
        Integer minutes = parseMinutes(input);
        if (minutes != null && !String.valueOf(minutes).equals(String.valueOf(input.getText()))) {
            input.setText(String.valueOf(minutes));
        }
    }

    /**
     * Splits a comma-joined key list, trimming each key and skipping blank ones, in stored order.
     */
    public static Set<String> parseKeys(String joined) {
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        for (String part : joined.split(",")) {
            String key = part.trim();
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
