package es.evtevan.wifisfera.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class KeyboardUtils {
	
	/**
	 * Oculta el teclado de la ventana de la actividad.
	 */
	public static void hide(Activity pActivity) {
		InputMethodManager inputMethodManager = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token identifies the whole window while it is attached.
		inputMethodManager.hideSoftInputFromWindow(pActivity.getWindow().getDecorView().getWindowToken(), 0);
	}
	
	/**
	 * Da el foco al campo y muestra el teclado para escribir en el.
	 */
	public static void show(Activity pActivity, EditText pField) {
		// Focus goes first, because showSoftInput acts on the focused view.
		pField.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request that the system may decline.
		inputMethodManager.showSoftInput(pField, InputMethodManager.SHOW_IMPLICIT);
	}
	
}
