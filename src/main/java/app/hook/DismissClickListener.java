/*
 * A Function0 that defers a TaskRunner until the block is invoked and hands back whatever the
 * runner returns.
 */
package app.hook;

import app.ui.TaskRunner;
import kotlin.jvm.functions.Function0;

/**
 * The block that ViewStateCache.updateState runs inside withTrackedCall for a tracked binding
 * (kind 4). It runs the caller's task; the binding state is kept with it, and the mode the task
 * leaves on the tracked view becomes the state's new priority.
 */
public final class DismissClickListener implements Function0 {
    public final int kind;
    public final TaskRunner runner;
    public final BindingState state;

    public DismissClickListener(TaskRunner runner, BindingState state, int kind) {
        this.kind = kind;
        this.runner = runner;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every kind, 4 included, takes the default branch, so the result is always the runner's.
        switch (this.kind) {
            default:
                return this.runner.invoke();
        }
    }
}
