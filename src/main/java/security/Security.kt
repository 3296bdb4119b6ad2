package security

import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/** Checks the signature the store puts on a purchase against the app's public key. */
object Security {
    private const val TAG = "Security"

    /**
     * True only when [signature] (base64) is the SHA1withRSA signature of [signedData] under
     * [base64PublicKey]. Anything that can't be decoded or checked counts as not verified.
     */
    fun verifyPurchase(signedData: String, signature: String, base64PublicKey: String): Boolean {
        if (signedData.isEmpty() || signature.isEmpty() || base64PublicKey.isEmpty()) return false
        return try {
            val key: PublicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(key)
            verifier.update(signedData.toByteArray())
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            Log.e(TAG, "Purchase signature not verified", e)
            false
        }
    }
}
