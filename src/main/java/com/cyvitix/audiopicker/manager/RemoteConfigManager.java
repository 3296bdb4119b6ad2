/*
 * Holds one shared Firebase Remote Config instance, set up once in the static initializer with
 * developer mode off and defaults from an XML resource. fetchRemoteConfigValues starts a fetch
 * that ignores the cache, activates the fetched values on success and reports the outcome to a
 * listener. The two shouldShow methods read boolean flags by key, so they return the XML defaults
 * until fetched values have been activated.
 */
package com.cyvitix.audiopicker.manager;

import com.cyvitix.audiopicker.R;

import h.f.d.c0.l_2;
import h.f.d.c0.q_2;
import h.f.d.c0.s.n_2;

public class RemoteConfigManager {
    public static final String TAG = RemoteConfigManager.class.getName();
    public static final String ANDROID_ADDMUSIC_NATIVEAD_BANNER =  "android_addmusic_nativead_banner_show";
    public static final String ANDROID_ADDMUSIC_SUBSCRIPTION_LUANCH = "android_addmusic_subscription_launch";

    public static l_2 sFirebaseRemoteConfig;
    static{
        q_2 configSettings = new q_2.b()
                .setDeveloperModeEnabled(false)
                .a();

        sFirebaseRemoteConfig = l_2.c();
        sFirebaseRemoteConfig.setConfigSettings(configSettings);
        sFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static void fetchRemoteConfigValues(final RemoteConfigFetchListener listener) {
        // Reads the stored fetch settings, then fetches with no cache expiration.
        n_2 metadataClient = sFirebaseRemoteConfig.i;
        q_2 info;
        // Reads under the metadata lock so that the timeout and the interval come from one
        // consistent snapshot.
        synchronized (metadataClient.b) {
            metadataClient.a.getLong("last_fetch_time_in_millis", -1L);
            metadataClient.a.getInt("last_fetch_status", 0);
            q_2.b settingsBuilder = new q_2.b();
            long fetchTimeout = metadataClient.a.getLong("fetch_timeout_in_seconds", 60L);
            // A negative stored timeout throws IllegalArgumentException before any fetch begins.
            // For example, a stored value of -1 ends with the message "... -1 is an invalid
            // argument".
            if (fetchTimeout < 0L) {
                throw new IllegalArgumentException(String.format("Fetch connection timeout has to be a non-negative number. %d is an invalid argument",
                        Long.valueOf(fetchTimeout)));
            }
            settingsBuilder.a = fetchTimeout;
            // Uses h.f.d.c0.s.l_2.j when no minimum fetch interval has been stored.
            settingsBuilder.b(metadataClient.a.getLong("minimum_fetch_interval_in_seconds", h.f.d.c0.s.l_2.j));
            info = settingsBuilder.a();
        }
        info.isDeveloperModeEnabled();

        h.f.d.c0.s.l_2 fetchHandler = sFirebaseRemoteConfig.g;
        // A task chain: get the cached configs, fetch on fetchHandler.c, map the result with
        // l_2::g, then report in the final stage.
        fetchHandler.f.b()
                .g(fetchHandler.c, cachedConfigs -> fetchHandler.e(0L, cachedConfigs))
                .l(l_2::g)
                .b(task -> {
                    if (task.k()) {
                        // Activation runs before the listener is called, so code inside
                        // onCompletion(true) already sees the new values.
                        sFirebaseRemoteConfig.activateFetched();
                        listener.onCompletion(true);
                    } else {
                        // On any unsuccessful task the listener gets false, and the values already
                        // active stay in use.
                        listener.onCompletion(false);
                    }

                });
    }

    public static boolean shouldShownativeAd() {
        sFirebaseRemoteConfig.d(ANDROID_ADDMUSIC_NATIVEAD_BANNER);
        return sFirebaseRemoteConfig.b(ANDROID_ADDMUSIC_NATIVEAD_BANNER);
    }

    public static boolean shouldShowStorePageAtLaunch() {
        sFirebaseRemoteConfig.d(ANDROID_ADDMUSIC_SUBSCRIPTION_LUANCH);
        return sFirebaseRemoteConfig.b(ANDROID_ADDMUSIC_SUBSCRIPTION_LUANCH);
    }

    /**
     * Receives only a success flag; any cause of failure is not passed on.
     */
    public interface RemoteConfigFetchListener {
        void onCompletion(boolean completed);
    }
}
