/*
 * Renders FramedImageView with cropping on and a crop factor of 1.35 using native graphics. A
 * 200x100 blue bitmap is shown in a 100x100 view. The test checks the image matrix and sampled
 * pixels, first without a frame drawable and then with one drawn on top.
 */
package ru.pelraro.imageloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropImageViewTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The matrix scale type leaves placement to the view's own crop logic; frame adds a
     * frameDrawable attribute.
     */
    private fun framed(frame: Boolean): FramedImageView {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.scaleType, "matrix")
            .addAttribute(R.attr.cropEnabled, "true")
            .addAttribute(R.attr.cropFactor, "1.35")
        if (frame) attrs.addAttribute(R.attr.frameDrawable, "@drawable/avatar_error")
        val view = FramedImageView(app, attrs.build())
        val image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // Using the bitmap's own density keeps the drawable's intrinsic size at 200x100, whatever
        // the screen density.
        view.setImageDrawable(BitmapDrawable(app.resources, image).apply { setTargetDensity(image.density) })
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        // Layout gives the view its 100x100 bounds, which the crop matrix is computed from.
        view.layout(0, 0, 100, 100)
        return view
    }

    private fun draw(view: View): Bitmap =
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    @Test
    fun croppedImageCoversTheViewAndTheFrameIsDrawnOverIt() {
        val view = framed(frame = false)
        // Covering 100x100 already needs scale 1 for a 200x100 image, and 1.35 makes it 270x135.
        // Centring gives offsets (100-270)/2 = -85 and (100-135)/2 = -17.5.
        val values = FloatArray(9).also { view.imageMatrix.getValues(it) }
        // scaled by 1.35 to cover 135x135 and centred
        assertArrayEquals(floatArrayOf(1.35f, 0f, -85f, 0f, 1.35f, -17.5f, 0f, 0f, 1f), values, 0.01f)
        assertEquals(Color.BLUE, draw(view).getPixel(50, 50))

        // With a frame, the centre pixel takes the frame drawable's colour while (1,1) stays blue,
        // so the frame covers the middle but not that corner.
        val withFrame = draw(framed(frame = true))
        assertEquals(0xFFE57373.toInt(), withFrame.getPixel(50, 50))
        assertEquals(Color.BLUE, withFrame.getPixel(1, 1))
    }
}
