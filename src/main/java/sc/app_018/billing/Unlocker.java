package sc.app_018.billing;

import android.content.SharedPreferences;

/**
 * Stores the premium flag once premium is bought.
 */
public class Unlocker
{
    public static final String PREMIUM = "premium";

    public static void unlock(SharedPreferences settings)
    {
        settings.edit().putBoolean(PREMIUM, true).commit();
    }
}
