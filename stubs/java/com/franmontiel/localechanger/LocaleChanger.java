// Replacement for LocaleChanger (com.franmontiel:LocaleChanger, which no registry here serves): the
// locale set last is kept for the process and applied to each base context configured with it.
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleChanger {

    private static Locale locale;

    private LocaleChanger() {
    }

    public static void setLocale(Locale locale) {
        LocaleChanger.locale = locale;
        Locale.setDefault(locale);
    }

    /** The context to hand to attachBaseContext: the given one, showing the locale set last. */
    public static Context configureBaseContext(Context context) {
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
