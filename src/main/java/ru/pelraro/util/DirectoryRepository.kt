package ru.pelraro.util

import android.content.Context
import java.io.File

/**
 * Where the app keeps its files: the app's files directory.
 */
class DirectoryRepository private constructor(private val context: Context) {

    fun getFilePath(name: String): String = File(context.filesDir, name).path

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = DirectoryRepository(context.applicationContext)
    }
}
