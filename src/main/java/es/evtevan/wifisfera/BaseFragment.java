/*
 * Seals fragment view creation so that subclasses supply their layout through onCustomCreateView,
 * and gives a root that is a ViewGroup a CustomLayoutTransition so changes to its children are
 * animated.
 */
package es.evtevan.wifisfera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.evtevan.wifisfera.views.CustomLayoutTransition;

public abstract class BaseFragment extends Fragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = onCustomCreateView(inflater, container, savedInstanceState);
		if (contentView instanceof ViewGroup) {
			setupTransitions((ViewGroup) contentView);
		}
		return contentView;
	}

	protected abstract View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Subclasses may override this to change or drop the transition; it is never called when the
	 * root is a plain view.
	 */
	protected void setupTransitions(ViewGroup layout) {
		layout.setLayoutTransition(new CustomLayoutTransition());
	}

}
