// SCAFFOLD: stands for com.google.android.gms.internal.measurement.M1_2, missing (an app callback despite its package:
// kind 13 ends the menu's feedback, closing its progress dialog); the menu's feedback item is not in yet.
package com.google.android.gms.internal.measurement

class M1_2(val kind: Int, val target: Any?, val flag: Boolean, val extra: Any?) {
    fun G() {}
}
