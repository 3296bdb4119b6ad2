package app.exposure

import android.content.Context
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import app.picker.VideoPickListener
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * The application's billing component: the billing data source ([provider]) and the coroutine scope
 * it runs in. [getInstance] gives the process's consent manager, which holds the consent information.
 * As the picker's callback of the merge screen ([provider], kind 21 in [scope]) it takes the video picked
 * in that screen's music picker.
 */
class AppComponent(val provider: Any?, val scope: Any?) : VideoPickListener {
    /** The consent information of the consent manager ([getInstance]). */
    val consentInformation: ConsentInformation get() = provider as ConsentInformation

    /** The billing data source ([provider]), as the screens that restore purchases read it. */
    val itemsProvider: GooglePlayBillingDataSource get() = provider as GooglePlayBillingDataSource

    /** Whether [sku] is purchased, as the billing data source tells each change of it. */
    fun observeProduct(sku: String) = itemsProvider.isPurchased(sku)

    /** The picked video joins the merge screen's files to merge, as a picked track does. */
    override fun routeSelectedVideo(videoPath: String) {
        val activity = provider as MergeAudioDragableActivity
        activity.fromMain = false
        activity.pendingAudioPaths.add(videoPath)
    }

    companion object {
        private var consentManager: AppComponent? = null

        /** The consent manager; the first caller's context decides where the consent information comes from. */
        @JvmStatic
        fun getInstance(context: Context): AppComponent =
            consentManager ?: AppComponent(UserMessagingPlatform.getConsentInformation(context), null)
                .also { consentManager = it }
    }
}
