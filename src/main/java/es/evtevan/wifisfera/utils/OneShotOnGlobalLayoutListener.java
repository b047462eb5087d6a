/*
 * A layout listener that runs its action on the first global layout and then unregisters itself
 * from the view's tree observer.
 */
package es.evtevan.wifisfera.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class OneShotOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private View mView;
	
	public OneShotOnGlobalLayoutListener(View pView) {
		mView = pView;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout() {
		onGlobalLayoutAction();
		
		// The newer removal method is used above Jelly Bean and the deprecated one otherwise; both
		// unregister this listener.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ) {
			mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
	protected abstract void onGlobalLayoutAction();
}
