/*
 * Lets a task pick the shared thread pool or the serial executor; before Honeycomb both methods
 * fall back to plain execute, so the choice only takes effect on newer API levels.
 */
package es.evtevan.wifisfera.utils;

import android.os.AsyncTask;
import android.os.Build;

public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	public AsyncTask<Params, Progress, Result> executeOnPoolExecutor(Params... pParams) {
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
			return this.execute(pParams);
		} else {
			return this.executeOnExecutor(THREAD_POOL_EXECUTOR, pParams);
		}
	}
	
	public AsyncTask<Params, Progress, Result> executeOnSerialExecutor(Params... pParams) {
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
			return this.execute(pParams);
		} else {
			return this.executeOnExecutor(SERIAL_EXECUTOR, pParams);
		}
	}
	
}
