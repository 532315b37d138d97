package com.letv.tvos.paysdk.widget;

import android.view.animation.Interpolator;

/**
 * Page scroll curve of LetvVerticalViewPager: fast start, slow end (quintic ease-out).
 */
final class ScrollInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
