package com.letv.tvos.paysdk.widget;

/**
 * Listener slot of LetvVerticalViewPager for page changes.
 */
interface OnPageChangeListener {
}
