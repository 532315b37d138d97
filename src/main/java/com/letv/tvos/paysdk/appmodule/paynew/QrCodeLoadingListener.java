/*
 * Waits for an icon image to load, then encodes the given address into a QR code bitmap of size
 * 500 and pastes the icon in its centre. A failed or cancelled load gives the plain QR code. The
 * result goes into the fragment's QR code view unless the fragment has lost its activity.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.zxing.WriterException;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.qrcode.QrCodeEncoder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Draws the QR code of the pay address once the payment's icon has loaded, with the icon in its
 * middle; without the icon the QR code is shown alone.
 */
final class QrCodeLoadingListener extends SimpleImageLoadingListener {
	private static final int QR_CODE_SIZE = 500;
	private final PayQrCodeFragment owner;
	private final String qrCodeUrl;

	QrCodeLoadingListener(PayQrCodeFragment owner, String qrCodeUrl) {
		this.owner = owner;
		this.qrCodeUrl = qrCodeUrl;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap icon) {
		showQrCode(icon);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		showQrCode(null);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		showQrCode(null);
	}

	private void showQrCode(Bitmap icon) {
		if (owner.getActivity() == null) {
			return;
		}
		try {
			Bitmap qrCode = QrCodeEncoder.encode(qrCodeUrl, QR_CODE_SIZE, 2);
			if (icon != null) {
				// Copied to a mutable ARGB_8888 bitmap because a Canvas can only draw onto a
				// mutable one.
				qrCode = qrCode.copy(Bitmap.Config.ARGB_8888, true);
				// Centres the icon; e.g. a 500-wide code and a 100-wide icon give left = (500 -
				// 100) / 2 = 200.
				int left = (qrCode.getWidth() - icon.getWidth()) / 2;
				int top = (qrCode.getHeight() - icon.getHeight()) / 2;
				new Canvas(qrCode).drawBitmap(icon, left, top, null);
			}
			owner.qrCodeView.setImageBitmap(qrCode);
		} catch (WriterException e) {
			Logger.e(PayQrCodeFragment.TAG, "createPayQrCode----" + e);
		}
	}
}
