package es.evtevan.wifisfera.utils;

/**
 * Clase abstracta usada para comprobar que la cadena introducida tiene el formato de un DNI, NIE o CIF.
 */
public abstract class IdValidator {
	
	protected static final String NIE_REGEX = "[XYZ]\\d{7}[A-Z]";
	protected static final String CIF_REGEX = "[ABCDEFGHJKLMNPQRSVW]\\d{7}(\\d|[A-Z])";
	protected static final String DNI_REGEX = "\\d{8}[A-Z]";
	
	/**
	 * Comprueba si una cadena tiene el formato de un DNI/NIE/CIF.
	 * @param pDni El DNI/NIE/CIF en cadena de texto que se quiere comprobar.
	 * @return <b>true</b> en caso de que el formato sea valido, <b>false</b> en caso contrario.
	 */
	public static boolean isValid(String pDni) {
		boolean rst = false;
		
		if( pDni != null ) {
			// Case-insensitive whole-string match against any of the three patterns. Only the
			// shape is checked, not the control letter or digit. A null input gives false.
			rst = pDni.matches("(?i)^(" + "(" + NIE_REGEX + ")|" + "(" + CIF_REGEX + ")|" + "(" + DNI_REGEX + ")" + ")$");
		}
		return rst;
	}
	
}
