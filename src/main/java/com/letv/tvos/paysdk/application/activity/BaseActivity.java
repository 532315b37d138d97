package com.letv.tvos.paysdk.application.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.letv.tvos.paysdk.appmodule.paynew.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the pay screens: one loading dialog per screen, and clicks on views that have the screen
 * as their listener go to onClickEvent.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the pay screens and their fragments show pictures from URLs
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	/** The pay hosts' layout: one container for their screen's fragment. */
	protected final void setContainerView() {
		setContentView(getResources().getIdentifier("activity_pay", "layout", getPackageName()));
	}

	/** Puts the fragment, with the start extras as its arguments, in the container. */
	protected final FragmentTransaction replaceContainer(Fragment fragment) {
		fragment.setArguments(getIntent().getExtras());
		return getSupportFragmentManager().beginTransaction()
				.replace(getResources().getIdentifier("pay_container", "id", getPackageName()), fragment);
	}

	public void showLoadingDialog() {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public final void showLoading() {
		showLoadingDialog();
	}

	public final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public final void onClick(View v) {
		onClickEvent(v);
	}

	public void onClickEvent(View v) {
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}
}
