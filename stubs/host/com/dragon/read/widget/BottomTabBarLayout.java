/*
 * Stand-in for the host app's bottom tab bar (com.phoenix.read): only what the module reads,
 * calls or hooks. Each button's view is a direct child of the bar; the host adds the buttons.
 */
package com.dragon.read.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dragon.read.rpc.model.BottomTabBarItemType;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBarLayout extends LinearLayout {
    /** One bar button: its view, its item type and its title. */
    public interface TabButton {
        View getView();

        BottomTabBarItemType getType();

        TextView getTitleView();
    }

    /** The host's button: a title in a tab view. */
    public static class Button implements TabButton {
        private final LinearLayout view;
        private final TextView title;
        private final BottomTabBarItemType type;

        public Button(Context context, BottomTabBarItemType type, String title) {
            this.type = type;
            this.title = new TextView(context);
            this.title.setText(title);
            this.view = new LinearLayout(context);
            this.view.addView(this.title);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public BottomTabBarItemType getType() {
            return type;
        }

        @Override
        public TextView getTitleView() {
            return title;
        }
    }

    private final List<TabButton> buttons = new ArrayList<>();

    public BottomTabBarLayout(Context context) {
        super(context);
    }

    public void addTabButton(TabButton button) {
        buttons.add(button);
        addView(button.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public List<TabButton> getTabButtonList() {
        return buttons;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
