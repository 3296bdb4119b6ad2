package app.gallery.visibility

import Q8.b0_2
import Q8.c0_2
import Q8.d0_2
import Q8.h0_2

class PackageVisibility(name: String, internal: Boolean) : h0_2(name, internal) {
    /**
     * Returns 0 for the same instance, 1 against b0_2.c or c0_2.c, and -1 for anything else.
     */
    override fun a(visibility: h0_2): Int? = when {
        this === visibility -> 0
        visibility === b0_2.c || visibility === c0_2.c -> 1
        else -> -1
    }

    override fun b(): String = "public/*package*/"

    override fun c(): h0_2 = d0_2.c

    companion object {
        /**
         * Package visibility, with the second argument passed to h0_2 as false.
         */
        val PACKAGE = PackageVisibility("package", false)
    }
}
