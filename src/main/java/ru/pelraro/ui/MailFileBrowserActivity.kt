/*
 * Lists the subfolders of one folder at a time, starting from external storage. open() makes a
 * folder current, puts its path in the title and refills the adapter. The row click and the choose
 * button both read that current folder.
 */
package ru.pelraro.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import com.my.mail.R
import java.io.File

/**
 * Picks a folder of the device's storage to save into: a tap on a folder opens it, ".." goes up,
 * and the button returns the open folder under EXT_FOLDER_FOR_SAVE.
 */
class MailFileBrowserActivity : BaseMailActivity() {

    private lateinit var folder: File
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mail_file_browser)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = findViewById<ListView>(R.id.list)
        list.adapter = adapter
        // Row 0 is always "..". At the root, where parentFile is null, it reopens the same folder.
        list.setOnItemClickListener { _, _, position, _ ->
            open(if (position == 0) folder.parentFile ?: folder else File(folder, adapter.getItem(position)!!))
        }
        findViewById<Button>(R.id.choose_folder).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("EXT_FOLDER_FOR_SAVE", folder.absolutePath))
            finish()
        }
        open(Environment.getExternalStorageDirectory())
    }

    private fun open(dir: File) {
        folder = dir
        title = dir.absolutePath
        adapter.clear()
        adapter.add("..")
        // Only directories are listed, sorted by name. When listFiles returns null, for example
        // for an unreadable folder, only ".." is shown.
        adapter.addAll(dir.listFiles { file -> file.isDirectory }?.map { it.name }?.sorted().orEmpty())
    }
}
