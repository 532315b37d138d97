package com.letv.tvos.paysdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the edge bounce of LetvVerticalViewPager: once the pager has moved out, it moves back to
 * its laid-out place, and keys are taken again after that.
 */
class BounceBackListener extends AnimatorListenerAdapter {
    final LetvVerticalViewPager pager;

    BounceBackListener(LetvVerticalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        (pager.vertical ? pager.animate().y(pager.getTop()) : pager.animate().x(pager.getLeft()))
                .setDuration(150L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pager.animating = false;
                    }
                });
    }
}
