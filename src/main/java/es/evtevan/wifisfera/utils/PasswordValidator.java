package es.evtevan.wifisfera.utils;

public abstract class PasswordValidator {
	
	/**
	 * Requires at least nine characters, including an uppercase letter, a digit and one symbol
	 * from the listed set, as in "Abcdefg1!".
	 */
	public static final String REGEX = "^(?=.*[A-Z])(?=.*\\d)(?=.*(_|[-+_!@#$%^&*.,?])).{9,}+$";
	
	public static boolean isValid(String pPassword) {
		boolean rst = false;
		
		if( pPassword != null ) {
			rst = pPassword.matches(REGEX);
		}
		
		return rst;
	}
	
}
