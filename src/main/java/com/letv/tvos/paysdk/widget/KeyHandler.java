package com.letv.tvos.paysdk.widget;

/**
 * Gets the arrow and tab keys LetvVerticalViewPager could not use; true when it consumed the key.
 */
interface KeyHandler {
    boolean onUnhandledKey();
}
