/*
 * Tells whether the installed package is signed with the Android debug certificate, by parsing
 * each signing certificate and comparing its subject with a fixed debug distinguished name.
 */
package es.evtevan.wifisfera.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * Comprueba si la aplicacion esta firmada con el certificado de depuracion de Android.
 */
public abstract class BuildCertificateChecker {
		
	/**
	 * Compared with X500Principal.equals, so the match is on the distinguished name itself rather
	 * than on one exact string spelling.
	 */
	private final static X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
	
	public static boolean isBuiltForDebug(Context pContext) {
		try {
			PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			
			// The first certificate whose subject matches returns true at once; if none matches,
			// the loop ends and control reaches the final return.
			for( Signature signature : packageInfo.signatures ) {
				byte[] signatureBytes = signature.toByteArray();
				InputStream certificateStream = new ByteArrayInputStream(signatureBytes);
				X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certificateStream);
				if( certificate.getSubjectX500Principal().equals(DEBUG_DN) ) {
					return true;
				}
			}
		} catch(PackageManager.NameNotFoundException e) {
			Log.d(BuildCertificateChecker.class, "", e);
		} catch(CertificateException e) {
			Log.d(BuildCertificateChecker.class, "", e);
		}
		// Reached when no signature matched, or when the package lookup or certificate parsing
		// failed, so those errors also read as a non-debug build.
		return false;
	}
}
