package dlink.wifi_networks.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Switches the language the app's screens are drawn in and keeps the user's choice.
 */
public class LanguageUtils {

    private static final String PREFERENCES = "language";
    private static final String KEY_LANGUAGE_INDEX = "language_index";

    /**
     * Applies locale to the activity's and the application's resources, so the screens started
     * next are built in that language.
     */
    public static void setLanguage(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Stores the row picked in the language dialog: 0 follows the system, then zh-TW, en, fr,
     * de, it, es, pt-BR, pt-PT and zh-CN.
     */
    public static void setShareprefercence(Context context, int index) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(KEY_LANGUAGE_INDEX, index).apply();
    }

    /**
     * The device's language, which the app's own locale switch does not change.
     */
    public static Locale getSystemLangues() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }
}
