/*
 * Holds one of several unrelated payloads, and variant decides how value, number and extra are
 * read. Variant 0 is an HTTP status line built by parseStatusLine and printed by toString. Variant
 * 5 wraps a javax.crypto Mac that initKey must key before use. The capacity constructor makes
 * either a 5-slot array or a synchronized ArrayMap. Variant 4 prints as a path built from an
 * element array and an index array.
 */
package app.http

import androidx.collection.ArrayMap
import json.ClientSettings
import serial.CollectionKind
import serial.ElementDescriptor
import java.net.ProtocolException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Collections
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class VariantHolder {
    val variant : Int
    var value : Any? = null
    var number : Int = 0
    var extra : Any? = null


    /**
     * flag is ignored and the fields stay null, 0 and null for the caller to fill. toPathString
     * needs value as an array and extra as an IntArray.
     */
    constructor(variant : Int, flag : Boolean){
        this.variant = variant
    }


    /**
     * initialCapacity becomes variant and sizes nothing. 2 gives a 5-slot array shared by value
     * and extra; any other number gives a synchronized map.
     */
    constructor(initialCapacity : Int){
        variant = initialCapacity
        if(initialCapacity == 2){
            this.extra = arrayOfNulls<Any?>(5)
            this.value = this.extra
        } else {
            this.value = Collections.synchronizedMap(ArrayMap<Any?,Any?>())
            this.number = 0
        }
    }

    constructor(feature : String) {
        variant = 5
        extra = feature
        try {
            val instance = Mac.getInstance(feature)
            this.value = instance
            // number is the Mac output length in bytes, for example 32 for HmacSHA256. An unknown
            // algorithm is rethrown unchecked.
            this.number = instance.getMacLength()
        }catch (e : NoSuchAlgorithmException){
            throw RuntimeException(e)
        }
    }

    constructor(event : CategoryAdapter, number : Int, str: String?) {
        variant = 0
        value = event
        this.number = number
        extra = str
    }

    /**
     * Works only on a holder from the String constructor: value must be the Mac, and extra names
     * the key algorithm.
     */
    fun initKey(paramArray : ByteArray){
        try{
            (value as Mac).init(SecretKeySpec(paramArray, extra as String?))
        }catch (e : InvalidKeyException){
            throw RuntimeException(e)
        }
    }




    override fun toString() : String{
        return when(variant){
            0 -> {
                val sb = StringBuilder()
                // Any protocol other than HTTP_1_0 prints as HTTP/1.1, so HTTP_1_1, 404 and "Not
                // Found" give "HTTP/1.1 404 Not Found". An empty, non-null message still adds the
                // trailing space.
                sb.append(if (value == CategoryAdapter.HTTP_1_0) "HTTP/1.0" else "HTTP/1.1")
                    .append(' ')
                    .append(number)
                val trim = extra as String?

                if (trim  != null) {
                    sb.append(' ').append(trim)
                }
                return sb.toString()
            }
            4 -> {
                return toPathString()
            }
            else -> super.toString()
        }
    }

    fun toPathString(): String {
        val sb = StringBuilder("$")
        // The range is inclusive, so number is the index of the last entry. With number 1, value
        // [list descriptor, other descriptor] and extra [2, 0], the result is "$[2]", then "." and
        // elementNameAt(0).
        for (i in 0 .. number) {
            val o = (value as Array<Any?>)[i]
            when(o){
                is ElementDescriptor -> {
                    if (o.kind == CollectionKind.LIST) {
                        if ((extra as IntArray)[i] != -1) {
                            sb.append("[").append((extra as IntArray)[i]).append("]")
                        }
                        continue
                    }
                    val key = (extra as IntArray)[i]
                    if (key < 0) {
                        continue
                    }
                    sb.append(".").append(o.elementNameAt(key))
                }
                ClientSettings.MARKER -> {

                }
                else -> {
                    sb.append("['").append(o.toString()).append("']")
                }
            }


        }
        return sb.toString()
    }
    companion object {

        @JvmStatic
        @Throws(ProtocolException::class)
        fun parseStatusLine(statusLine: String): VariantHolder {
            val codeStart: Int
            val protocol: CategoryAdapter
            if (statusLine.startsWith("HTTP/1.")) {
                if (statusLine.length < 9 || statusLine[8] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }

                // The digit after "HTTP/1." becomes 0 or 1 by subtracting the code of '0'. Any
                // other character is rejected.
                when (statusLine[7].code - '0'.code) {
                    0 -> protocol = CategoryAdapter.HTTP_1_0
                    1 -> protocol = CategoryAdapter.HTTP_1_1
                    else -> throw ProtocolException("Unexpected status line: $statusLine")
                }
                codeStart = 9
            } else {

                if (!statusLine.startsWith("ICY ")) {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                protocol = CategoryAdapter.HTTP_1_0
                codeStart = 4
            }



            // Three code characters must follow codeStart: index 9 for HTTP/1.x, or index 4 for
            // "ICY ", which is read as HTTP/1.0.
            if (statusLine.length < codeStart + 3) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            val code: Int
            try {
                code = statusLine.substring(codeStart, codeStart + 3).toInt()
            } catch (e: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            val message: String?
            if (statusLine.length > codeStart + 3) {
                if (statusLine[codeStart + 3] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                message = statusLine.substring(codeStart + 4)
            } else {
                message = ""
            }

            return VariantHolder(protocol, code, message)
        }
    }
}
