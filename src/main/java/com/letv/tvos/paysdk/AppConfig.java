package com.letv.tvos.paysdk;

/**
 * Settings of the pay SDK and the codes it reports to the pay listener.
 */
public class AppConfig {

	/** The codes LetvOnPayListener.onPayFailed reports. */
	public enum ErrorInfo {
		/** The user left the payment, or it did not complete. */
		STATE_CODE_USER_GIVEUP(12);

		private final int errorCode;

		ErrorInfo(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}
}
