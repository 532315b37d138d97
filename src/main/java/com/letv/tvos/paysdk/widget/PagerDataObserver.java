package com.letv.tvos.paysdk.widget;

import android.database.DataSetObserver;

/**
 * Registered on the pager's adapter: any change of the data rebuilds the pages.
 */
final class PagerDataObserver extends DataSetObserver {
    private final LetvVerticalViewPager pager;

    PagerDataObserver(LetvVerticalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onChanged() {
        this.pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        this.pager.dataSetChanged();
    }
}
