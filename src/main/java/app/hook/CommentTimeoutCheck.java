/*
 * When run, warns that a comment panel never appeared: the request with this id is still the
 * pending one, no comment has loaded and observedAt is older than the id.
 */
package app.hook;

import app.ui.AppLogger;

public final class CommentTimeoutCheck implements Runnable {
    public final long requestId;

    public CommentTimeoutCheck(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        long request = requestId;
        if (!AppConfig.commentLoaded
                && AppConfig.pendingRequestId == request
                && AppConfig.observedAt < request) {
            AppLogger.warn("评论请求后未观察到弹层显示，需检查目标视频是否支持评论");
        }
    }
}
