package com.lorredex.push;

import app.model.listeners.CompletionListener;

public final class InstallationCallback implements CompletionListener {
	private SendRequestTask holder;

	public InstallationCallback(SendRequestTask holder) {
		this.holder=holder;
	}

	@Override
	public final void onComplete() {
        // The status is posted before the optional callback runs, and success passes the holder's
        // listener as data.
        holder.client.eventBus.post(ChabokCommunicateStatus.InstallationSuccessfullySent);

        if(holder.callback!=null) holder.callback.onSuccess(holder.listener);
	}

	@Override
	public final void onError(Throwable e) {
        holder.client.eventBus.post(ChabokCommunicateStatus.FailInstallationReq);

        if(holder.callback!=null) holder.callback.onFailure(e);
	}
}
