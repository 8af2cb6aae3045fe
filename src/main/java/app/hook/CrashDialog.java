/*
 * Builds a themed notice or confirmation panel inside an AnimatedDialog for an Activity. The
 * constructor measures the visible window, picks night or day colors, sizes the panel and builds a
 * root column: a scrollable content column that opens with an icon-and-title header, followed by
 * an actions row. Callers then append content with addBody, addTitledText, addSection and
 * addHighlight, and buttons with addActions, all of which add into layouts stored by the
 * constructor. The confirm flag chosen at construction sets the icon, the root tag and the primary
 * button colors.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.AnimatedDialog;

import kotlin.jvm.functions.Function0;

public final class CrashDialog {
    public final PanelPalette theme;
    public final boolean darkMode;
    public final LinearLayout contentLayout;
    public final int dialogWidth;
    public final int dialogHeight;
    public final int primaryColor;
    public final LinearLayout actionsLayout;
    public final int neutralColor;
    public final int cardColor;
    public final boolean compactLayout;

    public final AnimatedDialog dialog;

    public final Activity activity;

    public final boolean confirmMode;

    public CrashDialog(Activity activity, String title, String subtitle, boolean confirm) {
        this.activity = activity;
        this.confirmMode = confirm;
        this.theme = AppConfig.palette(activity);
        this.dialog = new AnimatedDialog(activity, 8.0f, 0.985f);
        // Masking uiMode and comparing against the night value makes darkMode follow the system
        // night setting, which then selects each of the three color pairs below.
        boolean nightMode = (activity.getResources().getConfiguration().uiMode & 48) == 32;
        this.darkMode = nightMode;
        this.primaryColor = nightMode ? -19036 : -6866135;
        this.neutralColor = nightMode ? -6431555 : -14588087;
        this.cardColor = nightMode ? -14534354 : -1378834;
        // The visible display frame is read first; when it reports zero width or height, the
        // matching display metric is used instead.
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        Integer frameWidth = Integer.valueOf(visibleFrame.width());
        Integer screenWidth = frameWidth > 0 ? frameWidth : null;
        int metricWidth = screenWidth != null ? ((Number) screenWidth).intValue() : activity.getResources().getDisplayMetrics().widthPixels;
        Integer frameHeight = Integer.valueOf(visibleFrame.height());
        Integer screenHeight = frameHeight > 0 ? frameHeight : null;
        int metricHeight = screenHeight != null ? ((Number) screenHeight).intValue() : activity.getResources().getDisplayMetrics().heightPixels;
        // Width is 91% of the available width, capped at 480dp, so a 1080px frame gives 982px
        // unless 480dp converts to fewer pixels; height is 86%, so 2000px gives 1720px.
        this.dialogWidth = Math.min(toPx(480.0f), (int) (metricWidth * 0.91f));
        this.dialogHeight = (int) (metricHeight * 0.86f);
        // Narrow screens or large font scales stack the action buttons vertically.
        boolean compact = this.dialogWidth / activity.getResources().getDisplayMetrics().density < 340.0f;
        if (!compact) {
            compact = activity.getResources().getConfiguration().fontScale > 1.2f;
        }
        this.compactLayout = compact;
        LinearLayout root = new SizingLinearLayout(this, activity);
        root.setOrientation(1);
        root.setPadding(toPx(20.0f), toPx(22.0f), toPx(20.0f), toPx(18.0f));
        root.setBackground(HookUtils.createRoundRectBackground(activity, theme.page, 26.0f, theme.divider));
        // The tag records whether this panel was built in confirm mode or notice mode.
        root.setTag(confirm ? "ACMEMOD_CRASH_CONFIRM" : "ACMEMOD_CRASH_NOTICE");
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(1);
        this.contentLayout = content;
        LinearLayout actions = new LinearLayout(activity);
        // Compact layout stacks the actions vertically; otherwise they share one row, and
        // addActions sizes the buttons to match.
        actions.setOrientation(compact ? 1 : 0);
        actions.setPadding(0, toPx(16.0f), 0, 0);
        this.actionsLayout = actions;
        // The title goes to the dialog window as well as to the visible heading view built below.
        dialog.setTitle(title);
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(0);
        header.setGravity(16);
        header.setPadding(0, 0, 0, toPx(18.0f));
        int iconColor = confirm ? primaryColor : neutralColor;
        View iconView = new IconView(activity, iconColor, confirm ? theme.accentSoft : cardColor, confirm);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(toPx(44.0f), toPx(44.0f));
        iconParams.setMarginEnd(toPx(12.0f));
        header.addView(iconView, iconParams);
        LinearLayout textArea = new LinearLayout(activity);
        textArea.setOrientation(1);
        TextView titleView = HookUtils.createTextView(activity, title, 21.0f, theme.text, true);
        // The standard title id and the heading flag mark this view as the panel's title for
        // lookup and accessibility.
        titleView.setId(android.R.id.title);
        titleView.setAccessibilityHeading(true);
        textArea.addView(titleView);
        textArea.addView(HookUtils.createTextView(activity, subtitle, 12.0f, theme.textSecondary, false), marginParams(7.0f));
        header.addView(textArea, new LinearLayout.LayoutParams(0, -2, 1.0f));
        content.addView(header);
        // Only the content column scrolls; the actions row is added after the scroll view and
        // outside it, so it does not scroll with the content.
        ScrollView scroll = new ScrollView(activity);
        scroll.setTag("ACMEMOD_CRASH_SCROLL");
        scroll.setFillViewport(false);
        scroll.setClipToPadding(false);
        scroll.setVerticalScrollBarEnabled(true);
        scroll.addView(content, new ViewGroup.LayoutParams(-1, -2));
        root.addView(scroll, new LinearLayout.LayoutParams(-1, -2, 1.0f));
        root.addView(actions);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        AnimatedDialog.configureDefaults$default(dialog, 0.91f, null, 0.6f, 10);
    }

    public static final Button createButton(CrashDialog owner, String label, boolean primary, Function0 action) {
        Activity activity = owner.activity;
        boolean confirmMode = owner.confirmMode;
        PanelPalette theme = owner.theme;
        Button button = new Button(activity);
        button.setId(primary ? android.R.id.button1 : android.R.id.button2);
        button.setText(label);
        button.setTextSize(14.0f);
        button.setAllCaps(false);
        button.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        button.setIncludeFontPadding(false);
        button.setMinWidth(0);
        // Both minimums are set because View and TextView keep separate minimum heights.
        button.setMinimumHeight(owner.toPx(48.0f));
        button.setMinHeight(owner.toPx(48.0f));
        button.setPadding(owner.toPx(12.0f), owner.toPx(13.0f), owner.toPx(12.0f), owner.toPx(13.0f));
        // In confirm mode the primary button uses primaryColor behind it, with its text color
        // chosen by darkMode; in notice mode it inverts the page, with theme.page text on
        // theme.text. Secondary buttons use theme.text on surfaceAlt.
        button.setTextColor(primary ? (confirmMode && owner.darkMode ? -12905975 : confirmMode ? -1 : theme.page) : theme.text);
        button.setBackground(HookUtils.createRippleBackground(activity, primary ? (confirmMode ? owner.primaryColor : theme.text) : theme.surfaceAlt, 14.0f, theme));
        button.setOnClickListener(new ClickDispatcher(action, 0));
        return button;
    }

    /**
     * Dismiss is added before confirm, so confirm ends the row or the stack. In a row, both
     * buttons get zero width and weight 1, so they split the width equally, and confirm gets a
     * 10dp start gap; when compact, both fill the width and confirm gets a 10dp top gap.
     */
    public final void addActions(String dismissText, String confirmText, Function0 dismissAction, Function0 confirmAction) {
        int i = 0;
        Button dismiss = createButton(this, dismissText, false, dismissAction);
        LinearLayout.LayoutParams dismissParams = new LinearLayout.LayoutParams(compactLayout ? -1 : 0, -2, compactLayout ? 0.0f : 1.0f);
        actionsLayout.addView(dismiss, dismissParams);
        Button confirm = createButton(this, confirmText, true, confirmAction);
        int i2 = compactLayout ? -1 : 0;
        if (!compactLayout) i = 1;
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(i2, -2, i != 0 ? 1.0f : 0.0f);
        int gap = toPx(10.0f);
        if (compactLayout) {
            confirmParams.topMargin = gap;
        } else {
            confirmParams.setMarginStart(gap);
        }
        actionsLayout.addView(confirm, confirmParams);
    }

    /**
     * Adds a padded, rounded card to the content column and returns it for the caller to fill.
     */
    public final LinearLayout addSection() {
        LinearLayout section = new LinearLayout(activity);
        section.setOrientation(1);
        section.setPadding(toPx(14.0f), toPx(14.0f), toPx(14.0f), toPx(14.0f));
        section.setBackground(HookUtils.createRoundRectBackground(activity, theme.surfaceAlt, 16.0f, null, 0.0f));
        // The child count is read before the card is added, and the header is child 0: with only
        // the header present the count is 1 and the card gets no top margin, while after any other
        // item it gets 12dp.
        contentLayout.addView(section, marginParams(contentLayout.getChildCount() > 1 ? 12.0f : 0.0f));
        return section;
    }

    public final int toPx(float dp) {
        return AppConfig.dp(activity, dp);
    }

    /**
     * Builds full-width, wrap-height params with a top margin given in dp, used to space stacked
     * children.
     */
    public final LinearLayout.LayoutParams marginParams(float topDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = toPx(topDp);
        return params;
    }

    /**
     * Unlike the other text helpers, this builds its TextView directly, with 1.16x line spacing
     * and font padding off, and places it 16dp below the previous item.
     */
    public final void addBody(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(12.0f);
        view.setTextColor(theme.textSecondary);
        view.setTypeface(Typeface.DEFAULT, 0);
        view.setIncludeFontPadding(false);
        view.setLineSpacing(0.0f, 1.16f);
        contentLayout.addView(view, marginParams(16.0f));
    }

    /**
     * Reuses addSection for spacing, then replaces the card background: primary highlights get the
     * soft accent with a primaryColor title, and others get cardColor with a neutralColor title.
     */
    public final void addHighlight(String title, String text, boolean primary) {
        int titleColor = primary ? primaryColor : neutralColor;
        LinearLayout section = addSection();
        section.setBackground(HookUtils.createRoundRectBackground(activity, primary ? theme.accentSoft : cardColor, 16.0f, null));
        section.addView(HookUtils.createTextView(activity, title, 14.0f, titleColor, true));
        section.addView(HookUtils.createTextView(activity, text, 13.0f, theme.text, false), marginParams(7.0f));
    }

    /**
     * Adds a title and its secondary-colored text straight into the content column, outside any
     * card, 18dp and 6dp below the preceding items.
     */
    public final void addTitledText(String title, String text) {
        TextView titleView = HookUtils.createTextView(activity, title, 14.0f, theme.text, true);
        contentLayout.addView(titleView, marginParams(18.0f));
        contentLayout.addView(HookUtils.createTextView(activity, text, 13.0f, theme.textSecondary, false), marginParams(6.0f));
    }
}
