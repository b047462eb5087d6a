package es.evtevan.wifisfera.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileReader {
	
	/**
	 * Lee entero un fichero de la carpeta "assets".
	 * @param pContext Contexto de la aplicacion.
	 * @param pFileName Ruta del fichero dentro de "assets".
	 * @return El contenido del fichero como texto UTF-8.
	 */
	public static String loadAssetFile(Context pContext, String pFileName) throws IOException {
		InputStream input = pContext.getAssets().open(pFileName);
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Reads 4096-byte chunks until read returns -1 at the end. The whole file is held in
			// memory.
			byte[] buffer = new byte[4096];
			int read;
			while( (read = input.read(buffer)) != -1 ) {
				output.write(buffer, 0, read);
			}
			return output.toString("UTF-8");
		} finally {
			// Closed even when reading or decoding throws.
			input.close();
		}
	}
	
}
