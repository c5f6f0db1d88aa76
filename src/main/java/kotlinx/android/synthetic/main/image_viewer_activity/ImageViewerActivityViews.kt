package kotlinx.android.synthetic.main.image_viewer_activity

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.my.mail.R

/** The views of layout image_viewer_activity that its activity reads. */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)
