package com.telnezo.jms.common;

import com.telnezo.jms.model.Checkversion;

/**
 * Outcome of UpdateChecker.check; exactly one method is called.
 */
public interface UpdateCallback {

	/** An optional update. */
	void onUpdate(Checkversion checkversion);

	/** A weak-forced update (one button, the app goes on). */
	void onWeakForceupdate(Checkversion checkversion);

	/** A forced update (the app stops after starting the download). */
	void onForceupdate(Checkversion checkversion);

	/** Already the newest version. */
	void onNoupdate(Checkversion checkversion);

	/** The check failed (no answer or an unreadable one). */
	void onFiled();
}
