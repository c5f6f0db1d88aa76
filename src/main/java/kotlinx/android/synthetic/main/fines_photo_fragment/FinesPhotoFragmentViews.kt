package kotlinx.android.synthetic.main.fines_photo_fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.ui.photos.PhotoImageView

/** The views of layout fines_photo_fragment that its fragment reads. */
val Fragment.image: PhotoImageView
    get() = requireView().findViewById(R.id.image)

val Fragment.progress: View
    get() = requireView().findViewById(R.id.progress)
