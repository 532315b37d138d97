package com.letv.tvos.paysdk.appmodule.paynew;

/**
 * Answers of the password dialog of the coin payment.
 */
interface LecoinPayListener {
	void onPasswordConfirmed(String password);

	void onPasswordDialogCancel();
}
