/*
 * Holds the banner preference file name and key, plus global purchase and native-ad flags that
 * BannerFragment sets.
 */
package kgs.com.promobannerlibrary;

public class ConstantVariables {

    public static final String PROMOTIONS = "PROMOTIONS";
    public static final String PREF_NAME = "BANNER_PREF";
    public static boolean isPurchasedUser =false;
    public static boolean shouldShowNativeAdRemoteConfig =true;

}
