/*
 * Stand-in for the host app's main activity (com.phoenix.read): only what the module reads,
 * calls or hooks. w1() is the current bottom tab's fragment, whose view is the home page.
 */
package com.dragon.read.pages.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import start.HostActivity;

public class MainFragmentActivity extends HostActivity {
    private final TabFragment currentTab = new TabFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        if (!currentTab.isAdded()) {
            getFragmentManager().beginTransaction().add(content.getId(), currentTab).commitNow();
        }
    }

    public Fragment w1() {
        return currentTab;
    }

    /** The current bottom tab's page. */
    public static class TabFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }
}
