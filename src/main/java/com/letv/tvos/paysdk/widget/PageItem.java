package com.letv.tvos.paysdk.widget;

import android.view.View;

/**
 * One attached page of LetvVerticalViewPager: its adapter position and view type, its view and
 * its share of the pager along the main axis.
 */
final class PageItem {
    int position;
    int viewType;
    View view;
    float widthRatio;
}
