package com.letv.tvos.paysdk.appmodule.paynew.adapter;

import com.letv.tvos.paysdk.appmodule.paynew.model.VipModel;

/**
 * Told which VIP membership the user chose in the VIP list.
 */
public interface VipListView {
	void setSelectedVip(VipModel v);
}
