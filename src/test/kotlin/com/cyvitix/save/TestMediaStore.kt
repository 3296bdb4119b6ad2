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
 * column, opens that file, and keeps the values it was updated with; a deleted entry is marked so
 * and its file removed.
 */
class TestMediaStore : ContentProvider() {
    class Entry(val file: File, val values: ContentValues) {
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
        entries += Entry(file, v)
        return ContentUris.withAppendedId(uri, entries.size.toLong())
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        entry(uri).values.putAll(values)
        return 1
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(entry(uri).file.absolutePath)) }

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
