package app.ui

import android.animation.ValueAnimator
import android.view.View
import app.hook.ExpandableCard
import xyz.minevo.hongguo.MainActivity

/**
 * Kind 0 defers to MainActivity; any other kind assumes the target is an ExpandableCard.
 */
class ViewAnimationListener(val target: View, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> MainActivity.applyAnimatedValue(target, animation)
            else -> {
                val view = target as ExpandableCard
                // Drops frames from an animator the section no longer holds.
                if (view.animator === animation) view.setProgress(animation.animatedValue as Float)
            }
        }
    }
}
