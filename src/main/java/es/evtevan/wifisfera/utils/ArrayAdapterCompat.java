/*
 * Extends ArrayAdapter with addAll overloads that work on any API level: below Honeycomb they add
 * items one at a time through add, otherwise they hand the whole batch to the platform addAll. The
 * constructors only pass their arguments on to the matching ArrayAdapter constructors.
 */
package es.evtevan.wifisfera.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public class ArrayAdapterCompat<T> extends ArrayAdapter<T> {
	
	public ArrayAdapterCompat(Context pContext, int pResource) {
		super(pContext, pResource);
	}
	
	public ArrayAdapterCompat(Context pContext, int pResource, int pTextViewResourceId) {
		super(pContext, pResource, pTextViewResourceId);
	}
	
	public ArrayAdapterCompat(Context pContext, int pResource, T[] pObjects) {
		super(pContext, pResource, pObjects);
	}
	
	public ArrayAdapterCompat(Context pContext, int pResource, int pTextViewResourceId, T[] pObjects) {
		super(pContext, pResource, pTextViewResourceId, pObjects);
	}
	
	public ArrayAdapterCompat(Context pContext, int pResource, List<T> pObjects) {
		super(pContext, pResource, pObjects);
	}
	
	public ArrayAdapterCompat(Context pContext, int pResource, int pTextViewResourceId, List<T> pObjects) {
		super(pContext, pResource, pTextViewResourceId, pObjects);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void addAll(Collection<? extends T> pCollection) {
		// On older API levels the items go in one by one in iteration order, so a collection of
		// three items makes three separate add calls.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
			for( T temp : pCollection ) {
				this.add(temp);
			}
		} else {
			super.addAll(pCollection);
		}
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void addAll(T... pItems) {
		// Same split for the varargs form; an empty array adds nothing on either path.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
			for( T temp : pItems ) {
				this.add(temp);
			}
		} else {
			super.addAll(pItems);
		}
	}
	
}
