/*
 * Builds and shows a settings dialog for one OpacityControl each time it is invoked. For HOME_TABS
 * the dialog first gets a master block switch and one block switch per known home channel, then
 * every control gets an opacity card with an enable switch and a 0 to 100 slider. Starting values
 * come from AppConfig and OpacityStore, and the listener objects attached to the switches and
 * slider carry each later change. The sheet's button closes the dialog through an ActionAdapter
 * that also holds the ActionBinder built from the shared listener reference and text color.
 */
package app.hook;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.AnimatedDialog;
import app.ui.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ChannelFilterDialogTask implements Function0 {
   public final Activity activity;
   public final PanelPalette appearance;
   public final OpacityControl target;
   /**
    * Shared mutable holder that is only handed on to ActionBinder, so the dialog sees whatever
    * value it holds when the button action runs.
    */
   public final Ref.ObjectRef listener;
   public final String textColor;

   public ChannelFilterDialogTask(Activity activity, PanelPalette appearance, OpacityControl target, Ref.ObjectRef listener, String textColor) {
      this.activity = activity;
      this.appearance = appearance;
      this.target = target;
      this.listener = listener;
      this.textColor = textColor;
   }

   @Override
   public final Object invoke() {
      Activity activity = this.activity;
      AppConfig appConfig = AppConfig.INSTANCE;
      OpacityControl control = this.target;
      // Built before the try block, so a failure here is not caught by the logging handler below.
      ActionBinder runner = new ActionBinder(this.listener, this.textColor, control, 3);
      PanelPalette palette = this.appearance;
      int accent = palette.accent;
      int textSecondary = palette.textSecondary;
      // Also outside the try block: a null target throws out of invoke() instead of being logged.
      Intrinsics.checkNotNullParameter(control, "control");
      String title = control.title;

      // Throwable is caught so that a failure while building views is logged here and never leaves
      // invoke().
      try {
         AnimatedDialog dialog = new AnimatedDialog(activity, 10.0F, 0.98F);
         boolean homeTabs;
         // Only HOME_TABS gets the channel section, its own titles and a taller dialog; every
         // other control gets just the opacity card.
         if (control == OpacityControl.HOME_TABS) {
            homeTabs = true;
         } else {
            homeTabs = false;
         }

         String headerTitle;
         if (homeTabs) {
            headerTitle = "首页频道";
         } else {
            headerTitle = title.concat("透明度");
         }

         String subtitle;
         if (homeTabs) {
            subtitle = "开启即屏蔽 · 已屏蔽频道暂停也不恢复";
         } else {
            subtitle = "独立设置当前控件，不影响其他隐藏项";
         }

         ActionSheet sheet = new ActionSheet(activity, palette, headerTitle, subtitle);
         ViewGroup content = sheet.getContent();
         if (homeTabs) {
            // Runs before TabManager.getChannels() is read below.
            AppConfig.refreshDecor(activity.getWindow().getDecorView());
            // The master switch starts from AppConfig.homeChannelFilterEnabled; its change
            // listener is attached only after the loop, because that listener needs the finished
            // channelRows list.
            Pair blockRow = HookUtils.createSwitchRow(activity, "逐个屏蔽频道", "关闭后不再应用下方的屏蔽名单", AppConfig.homeChannelFilterEnabled, palette, false, false);
            LinearLayout blockRowView = (LinearLayout) blockRow.getFirst();
            Switch blockSwitch = (Switch) blockRow.getSecond();
            content.addView(blockRowView);
            WeakHashMap tabStates = TabManager.tabStates;
            List channels = TabManager.getChannels();
            ExpandableCard blockCard = new ExpandableCard(activity, "屏蔽名单", palette, true, 16);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            cardParams.topMargin = AppConfig.dp(activity, 12.0F);
            content.addView(blockCard, cardParams);
            ArrayList channelRows = new ArrayList();
            // With no channels a text placeholder row goes in with a null switch, so channelRows
            // stays empty and the master switch has no rows to manage.
            if (channels.isEmpty()) {
               TextView emptyView = new TextView(activity);
               emptyView.setText("尚未发现频道。请先返回首页加载，再打开本菜单。");
               emptyView.setTextSize(12.0F);
               emptyView.setTextColor(textSecondary);
               emptyView.setTypeface(Typeface.DEFAULT, 0);
               emptyView.setIncludeFontPadding(false);
               emptyView.setLineSpacing(0.0F, 1.16F);
               emptyView.setPadding(AppConfig.dp(activity, 8.0F), AppConfig.dp(activity, 12.0F), AppConfig.dp(activity, 8.0F), AppConfig.dp(activity, 12.0F));
               blockCard.addRow(emptyView, null);
            } else {
               Iterator iterator = channels.iterator();

               while(iterator.hasNext()) {
                  HomeChannel channel = (HomeChannel) iterator.next();
                  // Each row starts checked when the channel's key is already in
                  // AppConfig.blockedChannelKeys, so checked means blocked.
                  Pair channelRow = HookUtils.createSwitchRow(activity, channel.title, "", AppConfig.blockedChannelKeys.contains(channel.key), palette, false, false);
                  LinearLayout channelRowView = (LinearLayout) channelRow.getFirst();
                  Switch channelSwitch = (Switch) channelRow.getSecond();
                  channelSwitch.setOnCheckedChangeListener(new CheckedToggleListener(channel, blockCard, activity));
                  // Makes a tap anywhere on the row act on its switch.
                  channelRowView.setOnClickListener(new ToggleClickListener(channelSwitch, 6));
                  blockCard.addRow(channelRowView, channelSwitch);
                  channelRows.add(new Pair(channelRowView, channelSwitch));
               }
            }

            // Attached after the loop, so the listener receives the complete list of channel rows.
            blockSwitch.setOnCheckedChangeListener(new CheckedToggleListener(activity, channelRows, blockSwitch, 2));
            blockRowView.setOnClickListener(new ToggleClickListener(blockSwitch, 7));
            // Called once all rows and listeners exist, with the same row list and master switch
            // the master listener uses.
            AppConfig.syncIndividualSwitches(channelRows, blockSwitch);
            TextView hintView = new TextView(activity);
            hintView.setText("播放时整栏按隐藏开关处理；开启暂停恢复后显示未勾选频道，已勾选频道仍隐藏。");
            hintView.setTextSize(12.0F);
            hintView.setTextColor(textSecondary);
            hintView.setTypeface(Typeface.DEFAULT, 0);
            hintView.setIncludeFontPadding(false);
            hintView.setLineSpacing(0.0F, 1.16F);
            hintView.setPadding(AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 12.0F), AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 4.0F));
            content.addView(hintView);
         }

         ExpandableCard opacityCard;
         if (homeTabs) {
            opacityCard = new ExpandableCard(activity, "频道栏透明度", palette, false, 16);
         } else {
            opacityCard = new ExpandableCard(activity, "透明显示", palette, true, 16);
         }

         LinearLayout.LayoutParams opacityParams = new LinearLayout.LayoutParams(-1, -2);
         // Only the HOME_TABS layout adds a 16dp gap, separating this card from the hint text
         // above it.
         if (homeTabs) {
            opacityParams.topMargin = AppConfig.dp(activity, 16.0F);
         }

         content.addView(opacityCard, opacityParams);
         // The subtitle variable is reused here for the opacity switch row.
         if (homeTabs) {
            subtitle = "仅调整整条频道栏，已屏蔽的频道不会出现";
         } else {
            subtitle = "保留可点击区域，使用下方设置的透明度";
         }

         // The switch starts from the control's saved enabled flag in OpacityStore.
         Pair opacityRow = HookUtils.createSwitchRow(activity, "透明显示", subtitle, OpacityStore.instance.isEnabled(control), palette, false, false);
         LinearLayout opacityRowView = (LinearLayout) opacityRow.getFirst();
         Switch opacitySwitch = (Switch) opacityRow.getSecond();
         opacityCard.addRow(opacityRowView, opacitySwitch);
         LinearLayout sliderLayout = new LinearLayout(activity);
         sliderLayout.setOrientation(1);
         sliderLayout.setBackground(HookUtils.createRoundRectBackground(activity, palette.surfaceAlt, 14.0F, null, 0.0F));
         sliderLayout.setPadding(AppConfig.dp(activity, 14.0F), AppConfig.dp(activity, 12.0F), AppConfig.dp(activity, 14.0F), AppConfig.dp(activity, 12.0F));
         int primaryText = palette.text;
         TextView valueView = new TextView(activity);
         valueView.setText("");
         valueView.setTextSize(13.0F);
         valueView.setTextColor(primaryText);
         valueView.setTypeface(Typeface.DEFAULT, 1);
         valueView.setIncludeFontPadding(false);
         valueView.setLineSpacing(0.0F, 1.16F);
         sliderLayout.addView(valueView);
         SeekBar seekBar = new SeekBar(activity);
         // A max of 100 sets the slider range to 0 to 100; SeekBar clamps any saved opacity
         // outside that range.
         seekBar.setMax(100);
         seekBar.setProgress(OpacityStore.instance.getOpacity(control));
         seekBar.setMinimumHeight(AppConfig.dp(activity, 48.0F));
         seekBar.setProgressTintList(ColorStateList.valueOf(accent));
         seekBar.setThumbTintList(ColorStateList.valueOf(accent));
         seekBar.setContentDescription(title + "透明度");
         sliderLayout.addView(seekBar, new LinearLayout.LayoutParams(-1, -2));
         opacityCard.addRow(sliderLayout, null);
         // valueView starts empty; it is passed to this listener, to the toggle listener and to
         // updateOpacityRow.
         seekBar.setOnSeekBarChangeListener(new SeekBarListener(control, valueView, 0));
         OpacityToggleListener toggleListener = new OpacityToggleListener(control, seekBar, opacitySwitch, sliderLayout, valueView, opacityCard);
         opacitySwitch.setOnCheckedChangeListener(toggleListener);
         opacityRowView.setOnClickListener(new ToggleClickListener(opacitySwitch, 8));
         sheet.setButtonAction("完成", new ActionAdapter(dialog, runner, 2));
         // Called after the listeners are attached and before show(), with the same five views the
         // toggle listener uses, so the first render goes through the same update path as a
         // toggle.
         AppConfig.updateOpacityRow(seekBar, opacitySwitch, sliderLayout, valueView, opacityCard);
         dialog.setContentView(sheet);
         dialog.setCanceledOnTouchOutside(true);
         // The second value is 0.82 for the taller HOME_TABS layout and 0.62 for the single
         // opacity card.
         AnimatedDialog.configureDefaults$default(dialog, 0.9F, homeTabs ? 0.82F : 0.62F, 0.66F, 8);
         dialog.show();
      } catch (Throwable error) {
         AppLogger.error("透明度设置", error);
      }

      // Returns Unit even when building the dialog failed and was only logged.
      return Unit.INSTANCE;
   }
}
