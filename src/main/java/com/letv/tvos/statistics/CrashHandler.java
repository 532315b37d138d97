package com.letv.tvos.statistics;

import android.content.Context;

import com.letv.tvos.statistics.application.data.db.DBOperetor;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.util.Common;
import com.letv.tvos.statistics.util.TimeSyncUtil;

/**
 * Keeps an uncaught exception as a crash event in the database (the process ends after it, the
 * next report carries it), then hands it on to the handler that was there before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DBOperetor.getInstance(context).saveCrashLog(Event.nextId(), Common.common_sessionId, TimeSyncUtil.currentTimeMillis(), ex);
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
