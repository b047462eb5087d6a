package es.evtevan.wifisfera.utils;

import android.util.Patterns;

public abstract class MailValidator {
	
	/**
	 * Comprueba si una cadena tiene el formato de una direccion de correo.
	 */
	public static boolean isValid(String pMail) {
		// Null gives false. The pattern must match the whole string, not just part of it.
		return pMail != null && Patterns.EMAIL_ADDRESS.matcher(pMail).matches();
	}
	
}
