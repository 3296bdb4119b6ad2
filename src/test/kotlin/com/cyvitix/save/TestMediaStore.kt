package com.cyvitix.save

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * The device's MediaStore for the tests (Robolectric has none): an insert makes an entry whose
 * file is <external storage>/<relative path>/<display name>; the entry answers its "_data"
 * column (and the others it holds), opens that file, and keeps the values it was updated with; a
 * deleted entry is marked so and its file removed. A query of a collection answers the columns
 * asked of each entry inserted into it.
 */
class TestMediaStore : ContentProvider() {
    class Entry(val file: File, val values: ContentValues, val collection: Uri? = null) {
        var deleted = false
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        val file = File(
            File(Environment.getExternalStorageDirectory(), v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
            v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
        )
        file.parentFile!!.mkdirs()
        entries += Entry(file, v, uri)
        return ContentUris.withAppendedId(uri, entries.size.toLong())
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        entry(uri).values.putAll(values)
        return 1
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        if (uri.lastPathSegment?.toLongOrNull() == null) {
            MatrixCursor(projection!!).apply {
                entries.forEachIndexed { i, e ->
                    if (e.collection == uri && !e.deleted) addRow(projection.map { if (it == "_id") i + 1L else e.values.get(it) })
                }
            }
        } else {
            val e = entry(uri)
            val columns = projection ?: (e.values.keySet() + MediaStore.MediaColumns.DATA).toTypedArray()
            MatrixCursor(columns).apply {
                addRow(columns.map { if (it == MediaStore.MediaColumns.DATA) e.file.absolutePath else e.values.get(it) })
            }
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(entry(uri).file, ParcelFileDescriptor.parseMode(mode))

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        entry(uri).apply { deleted = true }.file.delete()
        return 1
    }

    companion object {
        val entries = mutableListOf<Entry>()

        fun entry(uri: Uri): Entry = entries[ContentUris.parseId(uri).toInt() - 1]
    }
}
