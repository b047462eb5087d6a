package es.evtevan.wifisfera.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import es.evtevan.wifisfera.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Static helpers for the app's dialogs. Each dialog is shown before it is returned, so callers get
 * an already visible dialog.
 */
public abstract class AlertDialogUtils {
	
	/**
	 * Uses the app dialog theme and no title bar. The dialog is not cancelable, so back presses
	 * and outside taps are ignored and the close button is the only way out of the dialogs built
	 * here.
	 */
	protected static Dialog buildBaseDialog(Context pContext) {
		Dialog rst = new Dialog(pContext, R.style.AppTheme_AlertDialog);
		rst.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rst.setCancelable(false);
		return rst;
	}
	
	/**
	 * Muestra un cuadro de dialogo con las condiciones del servicio.
	 * @param pContext Contexto actual o "Activity" que invoca el metodo.
	 * @return El nuevo "Dialog" generado y mostrado.
	 */
	public static Dialog termsOfUseDialog(Context pContext) {
		final Dialog rst = AlertDialogUtils.buildBaseDialog(pContext);
		
		// Inflated with a null parent. The view is attached later by setContentView.
		View content = LayoutInflater.from(pContext).inflate(R.layout.dialog_scrollable, null, false);
		
		TextView textTitle = content.findViewById(R.id.dialog_text_title);
		TextView textContent = content.findViewById(R.id.dialog_text_content);
		Button buttonClose = content.findViewById(R.id.dialog_button_close);
		
		textTitle.setText(R.string.conditions_text_title);
		// If the asset cannot be opened or read, the error is printed and the content keeps the
		// layout's default text. The dialog is still shown.
		try {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(pContext.getAssets().open("service_conditions.html")));
			StringBuilder textHtml = new StringBuilder();
			while( bufferedReader.ready() ) {
				textHtml.append(bufferedReader.readLine());
			}
			bufferedReader.close();
			// The asset is rendered as HTML, so markup in service_conditions.html controls the
			// formatting.
			textContent.setText(Html.fromHtml(textHtml.toString()));
		} catch(Exception e) {
			e.printStackTrace();
			
		}
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View pView) {
				rst.dismiss();
			}
		});
		
		rst.setContentView(content);
		
		rst.show();
		return rst;
	}
	
	/**
	 * Muestra un cuadro de dialogo con informacion adicional.
	 * @param pContext Contexto actual o "Activity" que invoca el metodo.
	 * @return El nuevo "Dialog" generado y mostrado.
	 */
	public static Dialog moreInfoDialog(Context pContext) {
		final Dialog rst = AlertDialogUtils.buildBaseDialog(pContext);
		
		View content = LayoutInflater.from(pContext).inflate(R.layout.dialog_scrollable, null, false);
		
		TextView textTitle = content.findViewById(R.id.dialog_text_title);
		TextView textContent = content.findViewById(R.id.dialog_text_content);
		Button buttonClose = content.findViewById(R.id.dialog_button_close);
		
		// Same flow as termsOfUseDialog, but reading more_info.html.
		textTitle.setText(R.string.more_info);
		try {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(pContext.getAssets().open("more_info.html")));
			StringBuilder textHtml = new StringBuilder();
			while( bufferedReader.ready() ) {
				textHtml.append(bufferedReader.readLine());
			}
			bufferedReader.close();
			textContent.setText(Html.fromHtml(textHtml.toString()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View pView) {
				rst.dismiss();
			}
		});
		
		rst.setContentView(content);
		
		rst.show();
		return rst;
	}
	
	/**
	 * Muestra un cuadro de dialogo con un mensaje personalizado.
	 * @param pResource Identificador del mensaje referenciado en el fichero "res/values/strings.xml".
	 * @param pContext Contexto actual o "Activity" que invoca el metodo.
	 * @param pTitle Titulo que se quiere mostrar en el cuadro de dialogo.
	 * @return El nuevo "Dialog" generado y mostrado.
	 */
	public static Dialog messageDialog(int pResource, Context pContext, String pTitle) {
		// Resolves the string resource and defers to the String overload. An unknown id throws
		// before any dialog is built.
		return messageDialog(pContext.getString(pResource), pContext, pTitle);
	}
	
	/**
	 * Muestra un cuadro de dialogo con un mensaje personalizado.
	 * @param pMessage Mensaje que se quiere mostrar en el cuadro de dialogo.
	 * @param pContext Contexto actual o "Activity" que invoca el metodo.
	 * @param pTitle Titulo que se quiere mostrar en el cuadro de dialogo.
	 * @return El nuevo "Dialog" generado y mostrado.
	 */
	public static Dialog messageDialog(String pMessage, Context pContext, String pTitle) {
		final Dialog rst = AlertDialogUtils.buildBaseDialog(pContext);
		
		// Uses the non-scrollable dialog_simple layout, unlike the asset-backed dialogs.
		View content = LayoutInflater.from(pContext).inflate(R.layout.dialog_simple, null, false);
		
		TextView textTitle = content.findViewById(R.id.dialog_text_title);
		TextView textContent = content.findViewById(R.id.dialog_text_content);
		Button buttonClose = content.findViewById(R.id.dialog_button_close);
		
		// A null or empty title falls back to the terms-of-use title string.
		if( pTitle != null && !pTitle.isEmpty() ) {
			textTitle.setText(pTitle);
		} else {
			textTitle.setText(R.string.conditions_text_title);
		}
		textContent.setText(pMessage);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View pView) {
				rst.dismiss();
			}
		});
		
		rst.setContentView(content);
		
		rst.show();
		return rst;
	}
	
	/*
	 * Manejadores de los eventos de las botoneras
	 */
	private static class NegativeButtonHandler implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface pDialogInterface, int pWhich) {
			pDialogInterface.dismiss();
		}
	}
	
}
