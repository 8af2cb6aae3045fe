/*
 * Stand-in for the host's history page in the mine tab (com.phoenix.read 74767): only what the
 * module reads or hooks. Its edit-state collector (observeEditState$1$a) holds the fragment and
 * gets each state through emit; the fragment's view lies in HongguoMineMainLayout and its bottom
 * bar container sits in the host's BottomTabFrameLayout.
 */
package com.dragon.read.component.biz.impl.bookshelf.minetab;

import android.view.View;

import com.dragon.read.compose.TreeLifecycleComposeContainer;

import kotlin.coroutines.Continuation;

public class BookshelfHistoryMineTabKMPFragment {
    private final View view;
    private final TreeLifecycleComposeContainer bottomContainer;

    public BookshelfHistoryMineTabKMPFragment(View view, TreeLifecycleComposeContainer bottomContainer) {
        this.view = view;
        this.bottomContainer = bottomContainer;
    }

    public View getView() {
        return view;
    }

    public void onDestroyView() {
    }

    public void onInvisible() {
    }

    public void onDetach() {
    }

    /** The collector of the page's edit state. */
    public static final class observeEditState$1$a {
        final BookshelfHistoryMineTabKMPFragment fragment;

        public observeEditState$1$a(BookshelfHistoryMineTabKMPFragment fragment) {
            this.fragment = fragment;
        }

        public Object emit(Object state, Continuation<?> continuation) {
            return kotlin.Unit.INSTANCE;
        }
    }
}
