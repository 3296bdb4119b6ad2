package app.media3

import android.database.Cursor

// Moved out of the companion of FileUtils2.kt, whose other members don't build yet.

/**
 * Returns the long in [columnIndex], or 0 for a missing column or a null value.
 */
fun getLongOrZero(cursor: Cursor, columnIndex: Int): Long =
    if (columnIndex < 0 || cursor.isNull(columnIndex)) 0L else cursor.getLong(columnIndex)
