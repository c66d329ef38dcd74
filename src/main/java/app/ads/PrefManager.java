/*
 * Wraps one private SharedPreferences file named slideshow_pref and reads and writes string
 * values, such as AdDataLoader's last-load timestamp.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

	public SharedPreferences preferences;

	/**
	 * If construction throws, the exception is swallowed and null is returned to the caller.
	 */
	public static PrefManager create(Context context) {		
		try{
			return new PrefManager(context, "slideshow_pref", Context.MODE_PRIVATE);
		}catch(Exception e){

		}
		return null;
	}



	public PrefManager(Context context, String name, int mode) {
		super();
		preferences = context.getSharedPreferences(name, mode);
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so a read made right after sees the new
		// value.
		editor.commit();
	}
}
