/*
 * Shows each geocoded Address as one text row, joining its address lines with commas in the
 * TextView that the base adapter inflates.
 */
package es.evtevan.wifisfera.adapters;

import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.evtevan.wifisfera.activities.MainActivity;
import es.evtevan.wifisfera.utils.ArrayAdapterCompat;

/**
 * Addresses found by the map search, one line each.
 */
public class SearchResultsAdapter extends ArrayAdapterCompat<Address> {

	public SearchResultsAdapter(MainActivity pActivity) {
		super(pActivity, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		// The cast holds because simple_list_item_1 is a bare TextView, so the row view is the
		// text view itself.
		TextView view = (TextView) super.getView(pPosition, pConvertView, pParent);
		Address address = getItem(pPosition);

		StringBuilder text = new StringBuilder();
		// Indices run from 0 to getMaxAddressLineIndex inclusive, so lines "Calle 1" and "Madrid"
		// give "Calle 1, Madrid", and a max index of -1 leaves the text empty.
		for( int i = 0; i <= address.getMaxAddressLineIndex(); i++ ) {
			if( i > 0 ) {
				text.append(", ");
			}
			text.append(address.getAddressLine(i));
		}
		view.setText(text);

		return view;
	}

}
