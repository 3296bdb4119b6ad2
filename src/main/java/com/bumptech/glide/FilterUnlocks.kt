/*
 * Reads the filters' unlock flag, false when absent, from a private preference file named by
 * lowercased macStr.
 */
package com.bumptech.glide

import android.content.Context
import androidx.fragment.app.FragmentActivity

import java.util.Locale

fun isFiltersUnlocked(context: FragmentActivity, macStr: String): Boolean {
    return context.getSharedPreferences(
        macStr.lowercase(Locale.getDefault()) + "_filters_unlock",
        Context.MODE_PRIVATE
    ).getBoolean("is_unlocked",false)
}
