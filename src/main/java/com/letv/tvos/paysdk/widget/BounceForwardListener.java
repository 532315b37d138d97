package com.letv.tvos.paysdk.widget;

/**
 * Ends the bounce at the last page the same way as at the first.
 */
final class BounceForwardListener extends BounceBackListener {

    BounceForwardListener(LetvVerticalViewPager pager) {
        super(pager);
    }
}
