/*
 * Stores the given Context and, on construction, asks PreferenceManager for the default shared
 * preferences, printing any exception rather than throwing it.
 */
package app.audio;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsLoader
{
    public Context context;

    public PrefsLoader(Context context)
    {
        this.context = context;
        this.initPreferences();
    }

    public void initPreferences()
    {
        try
        {
            // loads the default preferences once; the result is not kept
            PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
