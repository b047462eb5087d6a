/*
 * Blocks copy and paste on an EditText: long press and selection are turned off, and both
 * action-mode hooks get a callback that refuses to open.
 */
package es.evtevan.wifisfera.utils;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Impide copiar y pegar en un campo de texto, de modo que su contenido haya de teclearse.
 */
public abstract class DisableCopyPaste {
	
	public static void on(EditText pField) {
		pField.setLongClickable(false);
		pField.setTextIsSelectable(false);
		// One callback serves both the selection and the insertion menus. Returning false from
		// onCreateActionMode cancels the mode, so no cut, copy or paste bar appears.
		ActionMode.Callback noActions = new ActionMode.Callback() {
			
			@Override
			public boolean onCreateActionMode(ActionMode pMode, Menu pMenu) {
				return false;
			}
			
			@Override
			public boolean onPrepareActionMode(ActionMode pMode, Menu pMenu) {
				return false;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode pMode, MenuItem pItem) {
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode pMode) {
			}
		};
		pField.setCustomSelectionActionModeCallback(noActions);
		pField.setCustomInsertionActionModeCallback(noActions);
	}
	
}
