// SCAFFOLD: the connectivity check v() of src/main/java/com/bumptech/glide/f.kt until that file builds.
package com.bumptech.glide

import android.content.Context
import android.net.ConnectivityManager

class f {
    companion object {
        @JvmStatic
        fun v(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.getAllNetworkInfo().any {
                (it.getTypeName().equals("WIFI", ignoreCase = true) || it.getTypeName().equals("MOBILE", ignoreCase = true)) && it.isConnected()
            }
        }
    }
}
