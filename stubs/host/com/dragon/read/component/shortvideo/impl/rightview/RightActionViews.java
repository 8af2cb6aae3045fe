/*
 * Stand-in for the host player's right-side buttons (com.phoenix.read): one view class per button,
 * each shown by its binding method when a video's data is bound to it.
 */
package com.dragon.read.component.shortvideo.impl.rightview;

import android.content.Context;
import android.widget.FrameLayout;

public final class RightActionViews {
    private RightActionViews() {
    }

    public static class ActionView extends FrameLayout {
        public Object data;

        public ActionView(Context context) {
            super(context);
        }

        public void bindData(Object data) {
            this.data = data;
            setVisibility(VISIBLE);
        }
    }

    public static final class AuthorView extends ActionView {
        public AuthorView(Context context) {
            super(context);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
        }
    }

    public static final class LikeView extends ActionView {
        public LikeView(Context context) {
            super(context);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
        }
    }

    public static final class CommentView extends ActionView {
        public CommentView(Context context) {
            super(context);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
        }
    }

    public static final class CollectView extends ActionView {
        public CollectView(Context context) {
            super(context);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
        }
    }

    public static final class ShareView extends ActionView {
        public ShareView(Context context) {
            super(context);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
        }
    }

    public static final class RelatedView extends ActionView {
        public RelatedView(Context context) {
            super(context);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
        }
    }
}
