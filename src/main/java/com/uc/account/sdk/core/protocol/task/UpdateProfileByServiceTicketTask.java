/*
 * Sends a profile update (nickname and/or avatar) authorized by a service ticket, then pushes the
 * outcome into account state and watchers. The setters skip empty values so only supplied fields
 * become request parameters, and the nickname is also kept locally. runTask records a start
 * statistic and onSuccess records the result statistic for every reply that reaches it. On status
 * 20000 the nickname and avatar audit states from the reply are converted, handed to
 * AccountStatusManager along with the locally kept nickname, and reported to UpdateProfileWatcher;
 * any other status goes to the failure callback.
 */
package com.uc.account.sdk.core.protocol.task;

import android.text.TextUtils;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.Avatar;
import com.uc.account.sdk.core.model.UpdateProfileByServiceTicketResponse;
import com.uc.account.sdk.core.notification.UpdateProfileWatcher;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateProfileByServiceTicketTask;

import java.util.List;

public class UpdateProfileByServiceTicketTask extends AccountNetRequestTask<UpdateProfileByServiceTicketResponse> implements IUpdateProfileByServiceTicketTask {

	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	/**
	 * Holds the last non-empty nickname passed to setNickname; stays null if none was set, and
	 * that null is what reaches AccountStatusManager on success.
	 */
	private String mNickName;

	public UpdateProfileByServiceTicketTask() {
		super(UpdateProfileByServiceTicketResponse.class);
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.UPDATE_PROFILE_BY_SERVICE_TICKET;
	}

	@Override
	public IUpdateProfileByServiceTicketTask setAvatar(String avatarData) {
		// Empty or null avatar data is ignored, so no "avatar" parameter is sent and the server
		// keeps the current avatar.
		if(!TextUtils.isEmpty(avatarData)) {
			setTaskParam("avatar", avatarData);
		}
		return this;
	}

	@Override
	public IUpdateProfileByServiceTicketTask setNickname(String nickName) {
		if(!TextUtils.isEmpty(nickName)) {
			setTaskParam("nickname", nickName);
			mNickName = nickName;
		}
		return this;
	}

	@Override
	public IUpdateProfileByServiceTicketTask setServiceTicket(String ticket) {
		setTaskParam("service_ticket", ticket);
		return this;
	}

	@Override
	public String taskName() {
		return UpdateProfileByServiceTicketTask.class.getSimpleName() + TIMESTAMP;
	}

	@Override
	public void runTask() {
		AccountStatAgent.statUpdateUserProfileStart(this);
		super.runTask();
	}

	@Override
	public void onSuccess(UpdateProfileByServiceTicketResponse data, List<Object> tag) {
		super.onSuccess(data, tag);
		int status = data.getStatus();
		String msg = data.getMessage();
		String tips = data.getBaseData() == null ? "" : data.getBaseData().getTip();
		// Recorded before the watcher dispatch, with the success flag computed from the same 20000
		// check used below.
		AccountStatAgent.statUpdateUserProfileResult(this, status == 20000, status);
		if(status != 20000) {
			AccountWatchers.of(UpdateProfileWatcher.class).onUpdateProfileFail(this, status, msg, tips);
		} else {
			AccountAuditState nicknameAudit = AccountAuditState.getAuditState(data.data.getNicknameState());
			Avatar avatar = data.data.avatar;
			// A reply with no avatar block is reported to watchers as a FAIL audit state rather
			// than null.
			AccountAuditState avatarAudit = avatar==null ? AccountAuditState.FAIL : AccountAuditState.getAuditState(avatar.getAvatarState());
			// Uses the nickname this task sent, not one read back from the reply, together with
			// the reply's nickname audit state and avatar.
			AccountStatusManager.getInstance().handleAccountNickNameOrAvatarUpdate(mNickName, data.data.getNicknameState(), data.data.avatar);
			AccountWatchers.of(UpdateProfileWatcher.class).onUpdateProfileSuccess(this, nicknameAudit, avatarAudit);
		}
	}
}
