package com.letv.tvos.paysdk.appmodule.paynew.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of LetvVerticalViewPager: the pages' views as list items, with the page size along the
 * pager (0: the default share of the pager) and the margin between pages.
 */
public abstract class PayPagerAdapter extends BaseAdapter {

	/** A page's default share of the pager: three pages side by side. */
	public static float getDefaultPageWidth() {
		return 1.0f / 3.0f;
	}

	public int getPageSize() {
		return 0;
	}

	public int getPageMargin() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
