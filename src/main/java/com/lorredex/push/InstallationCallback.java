package com.lorredex.push;

import j.a.a.b.i.a;

public final class InstallationCallback implements a {
	private SendRequestTask holder;

	public InstallationCallback(SendRequestTask holder) {
		this.holder=holder;
	}

	@Override
	public final void NZV() {
        // The status is posted before the optional callback runs, and success passes the holder's
        // listener as data.
        holder.client.eventBus.a(ChabokCommunicateStatus.InstallationSuccessfullySent);

        if(holder.callback!=null) holder.callback.onSuccess(holder.listener);
	}

	@Override
	public final void NZV(Throwable e) {
        holder.client.eventBus.a(ChabokCommunicateStatus.FailInstallationReq);

        if(holder.callback!=null) holder.callback.onFailure(e);
	}
}
