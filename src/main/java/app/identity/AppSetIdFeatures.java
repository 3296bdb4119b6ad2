/*
 * Creates the Play services Feature named app_set_id at class load and exposes it both alone and
 * as a one-element array.
 */
package app.identity;

import com.google.android.gms.common.Feature;

public abstract class AppSetIdFeatures {

    public static final Feature APP_SET_ID;
    public static final Feature[] FEATURES;

    static {

        Feature feature = new Feature("app_set_id");

        APP_SET_ID = feature;

        FEATURES = new Feature[]{feature};
    }
}
