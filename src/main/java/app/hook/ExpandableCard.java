/*
 * Builds a collapsible card from a clickable header (title, summary, arrow) and a body of rows.
 * progress, from 0 to 1, drives the body's alpha, its vertical offset and the arrow's rotation.
 * Because the body is a SizingLinearLayout in mode 1, progress also scales the body's measured
 * height, so animating progress animates the card's height. setExpanded animates progress when the
 * card is laid out and animators are enabled, and otherwise snaps to the final state through
 * syncState. Switches registered via addRow feed the summary line and the header's accessibility
 * description.
 */
package app.hook;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.ranges.RangesKt;

import app.ui.TributeClickListener;
import app.ui.ViewAnimationListener;

public final class ExpandableCard extends LinearLayout {
   /**
    * This is the running expand or collapse animation, or null. It is canceled before a new one
    * starts and on detach.
    */
   public ValueAnimator animator;
   public final String title;
   public final String emptySummary;
   public boolean expanded;
   // 0 = collapsed, 1 = expanded; also scales the body's measured height.
   public float progress;
   public final SizingLinearLayout body;
   public final ArrayList<Switch> switches;
   public final TextView summaryView;
   public final IconView arrow;
   public final LinearLayout header;

   public ExpandableCard(Context context, String title, PanelPalette palette, boolean expanded, int flags) {
      super(context);
      // Flag bit 8 forces the card to start collapsed. Bit 16 picks the alternate summary shown
      // when the card has no switches.
      if ((flags & 8) != 0) {
         expanded = false;
      }

      int secondaryColor = palette.textSecondary;
      String emptySummary;
      if ((flags & 16) != 0) {
         emptySummary = "更多操作";
      } else {
         emptySummary = "查看宿主版本与当前适配配置";
      }

      this.title = title;
      this.emptySummary = emptySummary;
      this.expanded = expanded;
      // progress starts at its final value, so nothing animates at construction.
      this.progress = expanded ? 1.0F : 0.0F;
      SizingLinearLayout body = new SizingLinearLayout(context, this);
      body.setOrientation(1);
      body.setPadding(HookUtils.dp(context, 8.0F), 0, HookUtils.dp(context, 8.0F), HookUtils.dp(context, 8.0F));
      // Clipping keeps rows inside the body while its measured height is scaled down
      // mid-animation.
      body.setClipChildren(true);
      this.body = body;
      this.switches = new ArrayList<>();
      this.summaryView = HookUtils.createTextView(context, "", 12.0F, secondaryColor, false);
      this.arrow = new IconView(context, secondaryColor, false);
      LinearLayout header = new LinearLayout(context);
      header.setOrientation(0);
      header.setGravity(16);
      header.setPadding(HookUtils.dp(context, 16.0F), HookUtils.dp(context, 14.0F), HookUtils.dp(context, 12.0F), HookUtils.dp(context, 14.0F));
      header.setMinimumHeight(HookUtils.dp(context, 64.0F));
      header.setBackground(HookUtils.createRippleBackground(context, 0, 18.0F, palette));
      header.setFocusable(true);
      header.setOnClickListener(new TributeClickListener(3, this));
      this.header = header;
      this.setOrientation(1);
      this.setBackground(HookUtils.createRoundRectBackground(context, palette.surface, 18.0F, palette.divider));
      this.setClipToOutline(true);
      LinearLayout texts = new LinearLayout(context);
      texts.setOrientation(1);
      texts.addView(HookUtils.createTextView(context, title, 14.0F, palette.text, true));
      LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(-1, -2);
      summaryParams.topMargin = HookUtils.dp(context, 4.0F);
      texts.addView(this.summaryView, summaryParams);
      this.header.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));
      // The arrow is hidden from accessibility because the header's description already states
      // expanded or collapsed.
      this.arrow.setImportantForAccessibility(2);
      this.header.addView(this.arrow, new LinearLayout.LayoutParams(HookUtils.dp(context, 24.0F), HookUtils.dp(context, 24.0F)));
      this.addView(this.header, new LinearLayout.LayoutParams(-1, -2));
      this.addView(this.body, new LinearLayout.LayoutParams(-1, -2));
      this.syncState();
      this.refreshSummary();
   }

   public static void toggleExpanded(ExpandableCard card) {
      card.setExpanded(!card.expanded);
   }

   public static void addPlainRow(ExpandableCard card, TextView view) {
      card.addRow(view, null);
   }

   private final void setExpanded(boolean expanded) {
      this.expanded = expanded;
      this.refreshSummary();
      ValueAnimator running = this.animator;
      // A reversal mid-animation starts from the current progress, not from an end value, so the
      // motion stays continuous.
      this.animator = null;
      if (running != null) {
         running.cancel();
      }

      float target;
      if (expanded) {
         target = 1.0F;
      } else {
         target = 0.0F;
      }

      float distance = Math.abs(target - this.progress);
      // Unless the card is attached, laid out and non-zero in width, animators are enabled and the
      // jump is at least 0.001, the state is applied at once.
      if (this.isAttachedToWindow() && this.isLaidOut() && this.getWidth() != 0 && ValueAnimator.areAnimatorsEnabled()
            && !(distance < 0.001F)) {
         View body = this.body;
         // The body must be visible for the whole animation, even when collapsing, and its rows
         // stay hidden from accessibility until syncState runs.
         body.setVisibility(0);
         body.setImportantForAccessibility(4);
         ValueAnimator next = ValueAnimator.ofFloat(this.progress, target);
         // The duration scales with the distance left. Expanding from 0.2 takes 0.8 × 280 = 224
         // ms, and collapsing from 0.1 gives 22 ms, which is raised to the 80 ms floor.
         long duration = (long) ((expanded ? 280L : 220L) * distance);
         next.setDuration(duration < 80L ? 80L : duration);
         next.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.0F, 1.0F));
         next.addUpdateListener(new ViewAnimationListener(this, 1));
         next.addListener(new AnimatorEndListener(this));
         this.animator = next;
         next.start();
         return;
      }

      this.syncState();
   }

   public final void addRow(View row, Switch toggle) {
      // Rows added without a switch do not count in the summary.
      if (toggle != null) {
         this.switches.add(toggle);
      }

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      ViewGroup body = this.body;
      // Only rows after the first get the 8 dp top margin.
      if (body.getChildCount() > 0) {
         Context context = this.getContext();
         params.topMargin = AppConfig.dp(context, 8.0F);
      }

      body.addView(row, params);
      this.refreshSummary();
   }

   public final void setProgress(float value) {
      float clamped = this.progress = RangesKt.coerceIn(value, 0.0F, 1.0F);
      View body = this.body;
      body.setAlpha(clamped);
      Context context = this.getContext();
      // At progress 0 the body sits 4 dp higher, and it slides down to 0 as progress reaches 1.
      float offset = -AppConfig.dp(context, 4.0F);
      body.setTranslationY((1.0F - this.progress) * offset);
      this.arrow.setRotation(this.progress * 180.0F);
      // A new measure pass is required because the body's onMeasure reads progress to scale its
      // height.
      body.requestLayout();
   }

   public final void refreshSummary() {
      int enabledCount = 0;
      ArrayList<Switch> switches = this.switches;
      if (!switches.isEmpty()) {
         for (Switch toggle : switches) {
            if (toggle.isChecked()) {
               ++enabledCount;
            }
         }
      }

      // Example: three switches with two checked produce "3 项设置 · 2 项已开启".
      String summary = switches.isEmpty() ? this.emptySummary
            : switches.size() + " 项设置 · " + enabledCount + " 项已开启";
      TextView summaryView = this.summaryView;
      summaryView.setText(summary);
      CharSequence text = summaryView.getText();
      String hint = this.expanded ? "已展开，点击收起" : "已收起，点击展开";
      LinearLayout header = this.header;
      header.setContentDescription(this.title + "，" + text + "，" + hint);
      // setStateDescription exists only from API 30.
      if (Build.VERSION.SDK_INT >= 30) {
         header.setStateDescription(this.expanded ? "已展开" : "已收起");
      }
   }

   public final void syncState() {
      this.setProgress(this.expanded ? 1.0F : 0.0F);
      View body = this.body;
      // The collapsed body is GONE (8) and its subtree is hidden from accessibility (4).
      body.setVisibility(this.expanded ? 0 : 8);
      body.setImportantForAccessibility(!this.expanded ? 4 : 0);
   }

   public final LinearLayout getBody() {
      return this.body;
   }

   @Override
   public final void onDetachedFromWindow() {
      // Canceling and snapping on detach keeps a reattached card from showing a half-animated
      // state.
      ValueAnimator running = this.animator;
      this.animator = null;
      if (running != null) {
         running.cancel();
      }

      this.syncState();
      super.onDetachedFromWindow();
   }
}
