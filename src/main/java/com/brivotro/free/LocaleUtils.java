package com.brivotro.free;

import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * Keeps the language that MainActivity hands it and applies it to an activity before that
 * activity's base context is attached.
 */
public class LocaleUtils {
    private static Locale locale;

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    // Must run before the base context is attached, as from an activity's constructor
    public static void updateConfig(ContextThemeWrapper wrapper) {
        if (locale != null) {
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            wrapper.applyOverrideConfiguration(configuration);
        }
    }
}
