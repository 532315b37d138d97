package com.letv.tvos.paysdk.application.activity;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the pay fragments: clicks on views that have the fragment as their listener go to
 * onViewClick; the loading dialog is the one of the host BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		onViewClick(v);
	}

	public void onViewClick(View v) {
	}

	public final void hideLoading() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).hideLoading();
		}
	}

	public final void dismissLoading() {
		hideLoading();
	}
}
