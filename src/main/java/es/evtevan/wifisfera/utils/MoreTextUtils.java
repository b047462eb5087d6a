package es.evtevan.wifisfera.utils;

import android.text.TextUtils;

public abstract class MoreTextUtils {
	
	public static boolean isEmpty(String pText) {
		// Treats null, empty and whitespace-only text such as "  " as empty.
		return TextUtils.isEmpty(pText) || TextUtils.isEmpty(pText.trim());
	}
	
}
