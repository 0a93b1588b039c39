/*
 * Adapts third-party authorisation events into three abstract outcomes: onThirdPartyAuthSuccess,
 * onUserCancelThidPartyAuth and onThirdPartyAuthFail. Each platform's success hook builds an
 * AuthWithThirdPartyAccountResult with the builder and passes it to onThirdPartyAuthSuccess.
 * onThirdAuthFail chooses between cancel and failure. The account request error hooks are empty,
 * so a subclass sees only results that come from the authorisation flow.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.service.callback.result.AuthWithThirdPartyAccountResult;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/** 
 * 使用第三方账户通行证验证SDK通行证的回调
 */
public abstract class AuthWithThirdPartyAccountCallback extends AccountSDKCallback implements AccountThirdAuthWatcher {

	/**
	 * Final and fixed to false, so no subclass can ask for a login step after authorisation
	 * succeeds.
	 */
	public final boolean needLoginAfterAuthSuccess(){
		return false;
	}

	public abstract void onThirdPartyAuthSuccess(ThirdpartyPlatform platform, AuthWithThirdPartyAccountResult result);

	public abstract void onUserCancelThidPartyAuth(ThirdpartyPlatform platform, AuthWithThirdPartyAccountResult result);

	public abstract void onThirdPartyAuthFail(ThirdpartyPlatform platform, AuthWithThirdPartyAccountResult result);

	/**
	 * This and the other request error hooks down to onUnknownError are final with empty bodies,
	 * except onNotAllowedAuthenticateOrLogin, so none of these errors reach the three abstract
	 * outcome methods.
	 */
	@Override
	public final void onAccountRequestNetError(AccountNetRequestTask task, String statusCodeFromHttpLayer,
			String errorCode, String errorMsg) {
	}

	@Override
	public final void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
	}

	@Override
	public final void onApiIsUnavaliable(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
	}

	@Override
	public final void onClientIdUnavaliable(AccountNetRequestTask task, String csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onDuplicatedParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onInternalError(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onInvalidCliendId(AccountNetRequestTask task, String csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onInvalidSignature(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onInvalidSystemParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
	}

	@Override
	public final void onInvalidTimestamp(AccountNetRequestTask task, String csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
	}

	/**
	 * Unlike the hooks around it, this one is not final, so a subclass may override it; by default
	 * it does nothing.
	 */
	@Override
	public void onNotAllowedAuthenticateOrLogin(int statusCodeFromService, int statusCodeInResponse,
			String serviceTicket, String errorMsg) {

	}

	@Override
	public final void onOperationForbidden(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
	}

	@Override
	public final void onRepeatedRequest(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
	}

	@Override
	public final void onUnknownError(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
	}

	/**
	 * Final and empty: a WeChat service-ticket result is dropped here, and WeChat reaches
	 * subclasses only through onWechatAuthSuccess.
	 */
	@Override
	public final void onWechatRequestSuccess(String stServiceTicket, LoginType loginType,
			ThirdpartyPlatform thirdPartyType, AccountThirdConfig config, String opneId, String redirectUrl, boolean isFromBrowser) {

	}

	@Override
	public final void onWechatAuthSuccess(String redirectUrl, LoginType loginType,
			ThirdpartyPlatform platform, AccountThirdConfig config,
			String authCode) {
		// The app id comes from the config argument, and the result carries only the app id and
		// the auth code, with no open id.
		onThirdPartyAuthSuccess(platform,
				AuthWithThirdPartyAccountResult.create(config.getAppId())
				.authCode(authCode).build());

	}

	@Override
	public final void onQQAuthSuccess(String redirectUrl, LoginType loginType,
			ThirdpartyPlatform platform, String authCode, String openId) {
		// The QQ hook receives no config argument, so the app id is looked up with
		// AccountSDK.getThirdAuthConfig for the platform; the result also carries the open id.
		onThirdPartyAuthSuccess(
				platform,
				AuthWithThirdPartyAccountResult
						.create(AccountSDK.getThirdAuthConfig(platform).getAppId())
						.authCode(authCode)
						.openId(openId).build());
	}

	@Override
	public final void onThirdAuthFail(String redirectUrl, LoginType loginType,
			ThirdpartyPlatform platform, AccountThirdConfig config,
			AccountThirdAuthError e) {
		// The error code and message are copied into the result before the branch, so cancel and
		// failure handlers receive results built the same way.
		AuthWithThirdPartyAccountResult result = AuthWithThirdPartyAccountResult
				.create(config.getAppId())
				.errorCode(e.getErrorCode())
				.errorMsg(e.getErrorMessage())
				.build();
		// Identity comparison with the CANCEL constant: only that value goes to the cancel
		// handler, and every other error goes to onThirdPartyAuthFail.
		if (e == AccountThirdAuthError.CANCEL) {
			onUserCancelThidPartyAuth(platform, result);
		} else {
			onThirdPartyAuthFail(platform, result);
		}
	}

	@Override
	public final void onALiPayAuthSuccess(String redirectUrl, LoginType loginType,
			ThirdpartyPlatform platform, AccountThirdConfig config, String authCode,
			String openId) {
		// Alipay, like QQ, sets both the auth code and the open id, but here the app id is read
		// from the config argument.
		onThirdPartyAuthSuccess(platform,
				AuthWithThirdPartyAccountResult.create(config.getAppId())
						.authCode(authCode).openId(openId).build());

	}

	/**
	 * Not final, so a subclass may replace it; resultMsg is not copied into the result, which
	 * holds only the config's app id and an empty auth code.
	 */
	@Override
	public void onQwenAuthSuccess(String resultMsg, LoginType loginType,
			ThirdpartyPlatform platform, AccountThirdConfig config) {
		onThirdPartyAuthSuccess(
				platform,
				AuthWithThirdPartyAccountResult
						.create(config.getAppId())
						.authCode("").build());
		
	}

}
