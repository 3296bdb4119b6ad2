package app.ui

class DownloadProgress(
    var fileName: String = "",
    var percent: Int = 0,
    var status: Int = 0,
) {
    /**
     * Field a holds percent, b holds status and c holds fileName.
     */
    fun toBillingPayload(): com.android.billingclient.api.n_2 {
        val payload = com.android.billingclient.api.n_2()
        payload.a = percent
        payload.b = status
        payload.c = fileName
        return payload
    }
}
