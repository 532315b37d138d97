package com.letv.tvos.sdk.account;

import com.letv.tvos.sdk.account.model.AccountInfo;

/**
 * Result of login: onSuccess with the account, or onFailed with a code and a message; onLogout when
 * the account is cleared.
 */
public interface LoginCallBackListener extends CallBackListener<AccountInfo> {

	void onLogout();

}
