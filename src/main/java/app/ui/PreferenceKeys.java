/*
 * Holds the DataStore boolean key "is_purchased", under which SavePurchaseCoroutine stores the
 * purchase flag.
 */
package app.ui;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class PreferenceKeys {
    public static final Preferences.Key<Boolean> isPurchasedKey = PreferencesKeys.booleanKey("is_purchased");
}
