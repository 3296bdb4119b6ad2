/*
 * Stores and reads one unlock flag per key in shared preferences; keys differing only in case
 * share a file, and an unset flag reads false.
 */
package com.bumptech.glide

import android.content.Context

import java.util.Locale

fun setMusicsUnlocked(context: Context, macStr: String) {
    // 0 is MODE_PRIVATE, the same mode isMusicsUnlocked opens the file with.
    val editor = context.getSharedPreferences(macStr.lowercase(Locale.getDefault()) + "_musics_unlock", 0).edit()
    editor.putBoolean("is_unlocked", true)
    editor.apply()
}

fun isMusicsUnlocked(context: Context, macStr: String): Boolean {
    return context.getSharedPreferences(
        macStr.lowercase(Locale.getDefault()) + "_musics_unlock",
        Context.MODE_PRIVATE
    ).getBoolean("is_unlocked",false)
}
