package es.evtevan.wifisfera.utils;

import android.content.Context;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.WifisferaApplication;

import java.text.NumberFormat;

/**
 * Formateador de tamaños que recibe una cantidad de bytes y la muestra en la unidad adecuada para que sea clara y
 * entendible por el usuario.
 */
public abstract class DataSizeFormatter {
	
	/** Numero de Bytes en 1 kByte */
	public static final int BYTES_IN_1KB = 1024;
	
	/**
	 * Spanish locale with exactly two decimals, so 1.5 becomes "1,50". The settings are applied
	 * once in the static block below.
	 */
	private static final NumberFormat FORMATTER = NumberFormat.getNumberInstance(WifisferaApplication.LOCALE_ES);
	
	/**
	 * Configuramos el formateador de la clase
	 */
	static {
		FORMATTER.setMaximumFractionDigits(2);
		FORMATTER.setMinimumFractionDigits(2);
	}
	
	/**
	 * Obtiene la cifra introducida formateada y lista para mostrarse en pantalla.
	 * @param pResources Contexto actual o "Activity" que invoca el metodo.
	 * @param pAmmount Cifra a mostrar.
	 * @return La cadena ya formateada y lista para ser mostrada en cualquier vista de texto.
	 */
	public static String format(Context pResources, Double pAmmount) {
		// Si no hay valor o es negativo devolvemos el texto de "no disponible"
		if( pAmmount == null || pAmmount < 0 ) {
			// Null and negative amounts show the "not available" text with an empty unit.
			return buildErrorString(pResources);
		}
		
		double ammount = pAmmount;
		
		// Obtenemos el nombre de las unidades de medida
		String[] units = pResources.getResources().getStringArray(R.array.data_units);
		
		// Divides by 1024 while the value exceeds 1 KB and a larger unit remains. For example,
		// 1536 becomes 1,50 with units[1], while exactly 1024 stays in units[0]. The data_units
		// array must list units from smallest upward, each 1024 times the previous. The last unit
		// absorbs any larger value, and an empty array throws at units[0].
		int maxPosition = units.length - 1;
		int pos = 0;
		
		while( ammount > BYTES_IN_1KB && pos < maxPosition ) {
			ammount = ammount / BYTES_IN_1KB;
			pos++;
		}
		
		// Devolvemos el resultado formateado
		return buildString(pResources, ammount, units[pos]);
	}
	
	private static String buildErrorString(Context pResources) {
		return buildString(pResources, pResources.getString(R.string.home_consumed_not_available), "");
	}
	
	private static String buildString(Context pResources, double pAmmount, String pUnits) {
		return buildString(pResources, FORMATTER.format(pAmmount), pUnits);
	}
	
	private static String buildString(Context pResources, String pAmount, String pUnits) {
		return pResources.getResources().getString(R.string.home_consumed_value, pAmount, pUnits);
	}
	
}
