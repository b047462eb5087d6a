/*
 * Wraps each subclass's base context in Calligraphy's wrapper, keyed by the fontPath attribute, so
 * inflated views can use custom fonts.
 */
package es.evtevan.wifisfera;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase, R.attr.fontPath));
	}

}
