/*
 * Converts PurchaseRecord to and from a JSON object with the keys product, purchase_token and
 * purchase_time. fromJson maps each key to an index through the options table, reads the value
 * with the String or Long delegate adapter, and builds the record only after the object closes.
 * All three properties are required: an explicit null throws at once, a missing key throws after
 * the loop, and unknown keys are skipped. toJson writes the same three keys in the same order, so
 * its output reads back through fromJson.
 */
package com.qonversion.android.sdk.internal.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseRecord>() {

    /**
     * selectName returns 0, 1 or 2 in this order, so reordering these names means reordering the
     * when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product", "purchase_token",
        "purchase_time")

    /**
     * The same String adapter serves both product and purchase_token, for reading and for writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "productId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "purchaseTime")

    override fun toString(): String = "GeneratedJsonAdapter(PurchaseRecord)"

    override fun fromJson(reader: JsonReader): PurchaseRecord {
        // Each local starts null so that an absent key can be detected after the loop.
        var productId: String? = null
        var purchaseToken: String? = null
        var purchaseTime: Long? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> productId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("productId", "product", reader)
                1 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("purchaseToken", "purchase_token", reader)
                2 -> purchaseTime = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("purchaseTime", "purchase_time", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so when several keys are missing the error names the first
        // of them, for example productId before purchaseTime.
        return PurchaseRecord(
            productId = productId ?: throw Util.missingProperty("productId", "product",
                reader),
            purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken",
                "purchase_token", reader),
            purchaseTime = purchaseTime ?: throw Util.missingProperty("purchaseTime",
                "purchase_time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PurchaseRecord?) {
        if (value_ == null) {
            // Refuses null instead of writing a JSON null; wrap the adapter with nullSafe() to
            // accept it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to" +
                " write nullable values.")
        }
        writer.beginObject()
        writer.name("product")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("purchase_token")
        stringAdapter.toJson(writer, value_.purchaseToken)
        writer.name("purchase_time")
        longAdapter.toJson(writer, value_.purchaseTime)
        writer.endObject()
    }
}
