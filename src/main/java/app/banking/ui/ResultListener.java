package app.banking.ui;

import j.m.a.a.a.a;

public interface ResultListener {

	/**
	 * Reports a success flag and a description text together with the identifier.
	 */
	void onResult(boolean result, String desc, a identifier);
}
