/*
 * Clears the owning card's animator reference and resyncs the card when its current animation
 * ends.
 */
package app.hook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final ExpandableCard owner;

    public AnimatorEndListener(ExpandableCard expandableCard) {
        this.owner = expandableCard;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        ExpandableCard expandableCard = this.owner;
        // A stale animation that was already replaced by a newer one must not clear the newer
        // reference still running, so it returns here.
        if (expandableCard.animator != animation) {
            return;
        }
        expandableCard.animator = null;
        expandableCard.syncState();
    }
}
