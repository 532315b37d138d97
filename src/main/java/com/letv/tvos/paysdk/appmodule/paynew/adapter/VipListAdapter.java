/*
 * Pager adapter for the VIP list. Each page shows a membership's name and a price text formatted
 * from a string template with the amount and the days. The clicked position is kept; a click tells
 * the host the chosen membership and rebinds the pages so that only that page is marked selected.
 */
package com.letv.tvos.paysdk.appmodule.paynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.tvos.paysdk.appmodule.paynew.model.VipModel;

import java.util.List;

/**
 * One page per VIP membership: name, price and days. A click chooses it and marks it selected.
 */
public final class VipListAdapter extends PayPagerAdapter {
	private final Context context;
	private final List<VipModel> vips;
	private final VipListView host;
	/**
	 * -1 means nothing is chosen yet, so no page starts selected.
	 */
	private int selected = -1;

	public VipListAdapter(Context context, List<VipModel> vips, VipListView host) {
		this.context = context;
		this.vips = vips;
		this.host = host;
	}

	@Override
	public final int getCount() {
		return vips == null ? 0 : vips.size();
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		String pkg = context.getPackageName();
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("item_vip_choose", "layout", pkg), parent, false);
		final VipModel vip = vips.get(position);
		String priceTemplate = context.getResources().getString(context.getResources().getIdentifier("letv_paysdk_vip_price", "string", pkg));
		((TextView) view.findViewById(context.getResources().getIdentifier("tv_vip_name", "id", pkg))).setText(vip.name);
		((TextView) view.findViewById(context.getResources().getIdentifier("tv_vip_price", "id", pkg)))
				.setText(String.format(priceTemplate, vip.amount, vip.days));
		view.setSelected(position == selected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before notifyDataSetChanged so that the rebinding in getView marks the
				// new position.
				selected = position;
				host.setSelectedVip(vip);
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
