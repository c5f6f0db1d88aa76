package ru.pelraro.systemaddressbook.loader

import android.database.Cursor

/**
 * The named column of the current row as text; an empty string for null. Throws for a column the
 * cursor lacks.
 */
fun Cursor.getColumnValue(columnName: String): String = getString(getColumnIndexOrThrow(columnName)) ?: ""
