package app.exposure

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * The application's billing component: the billing data source ([provider]) and the coroutine scope
 * it runs in. [getInstance] gives the process's consent manager, which holds the consent information.
 */
class AppComponent(val provider: Any?, val scope: Any?) {
    /** The consent information of the consent manager ([getInstance]). */
    val consentInformation: ConsentInformation get() = provider as ConsentInformation

    companion object {
        private var consentManager: AppComponent? = null

        /** The consent manager; the first caller's context decides where the consent information comes from. */
        @JvmStatic
        fun getInstance(context: Context): AppComponent =
            consentManager ?: AppComponent(UserMessagingPlatform.getConsentInformation(context), null)
                .also { consentManager = it }
    }
}
