/*
 * A bottom drawer built on FrameLayout that holds a handle and a content container, and sends
 * added children into that container. onApplyWindowInsets and onLayout record the screen height, a
 * top offset taken from the status bar inset, and whether the drawer is full height or above its
 * peek height. setSlide, expand and settle read those values to set the handle's progress, move
 * the whole drawer up and shift the handle and container down inside it. settle reads top and the
 * layout flags, so a restored offset is applied from a layout listener that runs once.
 */
package ru.pelraro.ui.bottomdrawer

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.customview.view.AbsSavedState

import com.my.mail.R

import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.utils.SdkUtils
import ru.pelraro.utils.interpolate

/**
 * A drawer that holds a [handleView] and a container for its content views.
 *
 * The [topOffset] follows the top window inset, so the drawer can be moved up over the status bar area.
 */
class BottomDrawer : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Clears the flag that lets a ViewGroup skip its own drawing, so the invalidate() calls in
        // setSlide redraw this view.
        setWillNotDraw(false)
        id = R.id.bottom_sheet_drawer
        val resources = context.resources
        // Property initializers such as statusBarHeight and cornerBackground run before this
        // constructor body, so computeTopOffset and the background assignment below can already
        // use them.
        slideStackEnabled = SlideStackActivity.isSlideStackEnabled(resources)
        toolbarColor = ContextCompat.getColor(context, R.color.bg_toolbar)
        cornerRadius = resources.getDimensionPixelSize(R.dimen.bottom_sheet_corner_radius).toFloat()
        defaultTopMargin = resources.getDimensionPixelSize(R.dimen.default_bottom_sheet_top_margin)
        // With no insets yet, an inset of 0 gives the extra handle margin on API 23 and above, or
        // the status bar height below it.
        computeTopOffset(0)
        screenHeight = computeScreenHeight()
        baseHeight = screenHeight
        // peekHeight is 60% of baseHeight: a 2000 px screen gives 1200 px.
        peekHeight = (baseHeight / 100f * 60f).toInt()

        // handle
        handleView = HandleView(context).apply {
            val handleWidth = resources.getDimensionPixelSize(R.dimen.bottom_sheet_handle_width)
            val handleHeight = resources.getDimensionPixelSize(R.dimen.bottom_sheet_handle_height)
            val lp = LayoutParams(handleWidth, handleHeight, Gravity.CENTER_HORIZONTAL)
            lp.topMargin = resources.getDimensionPixelSize(R.dimen.bottom_sheet_handle_top_margin)
            layoutParams = lp
        }
        handleView.id = R.id.handle_view

        // drawer container
        container = FrameLayout(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.bottom_sheet_top_container_margin)
            }
        }
        container.id = R.id.bottom_sheet_drawer_container
        container.clipToPadding = false
        // Uses the superclass addView because the public addView overrides would put these views
        // inside the container.
        addViewInternal(handleView)
        addViewInternal(container)
        background = cornerBackground
        // Before the first layout both flags are false, so offset 0 becomes 0.5, which is not
        // above 0.75: progress is 0 and all translations are 0.
        setSlide(0f, 0f)
    }

    /**
     * Reads the platform's status_bar_height dimension by its resource name; used as the top
     * offset below API 23.
     */
    private val statusBarHeight = resources.getDimensionPixelSize(resources
            .getIdentifier("status_bar_height", "dimen", "android"))
    private val bounds = Rect()
    private val cornerBackground = ContextCompat.getDrawable(context, R.drawable.bottom_drawer_corner_bg)

    // offset reserved above the handle for the status bar area
    private var topOffset = 0
    private var slideStackEnabled = false
    private var toolbarColor = 0
    private var cornerRadius = 0f

    // translation base used while the drawer is below full height
    private var defaultTopMargin = 0
    private var screenHeight = 0
    private var baseHeight = 0
    private var peekHeight = 0
    /**
     * Set in onLayout and read by setSlide and settle to choose between the full and the default
     * translation paths.
     */
    private var atFullHeight = false
    private var aboveMiddle = false

    private lateinit var handleView: HandleView
    private lateinit var container: FrameLayout

    /**
     * This triggers no layout or translation, so the value takes effect at the next measure or at
     * the next setSlide, expand or settle call.
     */
    fun setTopOffset(topOffset: Int) {
        this.topOffset = topOffset
    }

    fun getTopOffset() = topOffset

    /**
     * Updates the handle and the translations while the drawer slides.
     * Below full height [offset] drives the handle progress, otherwise [slideOffset] does.
     */
    fun setSlide(offset: Float, slideOffset: Float) {
        if (applySlideOffset(offset)) {
            return
        }
        // At full height the drawer rises by newOffset * topOffset while the handle and container
        // move down by twice that, so on screen the content ends up newOffset * topOffset lower.
        val newOffset = interpolate(0f, 1f, 0.75f, 1f, slideOffset)
        handleView.setProgress(newOffset)
        translateFull(newOffset * 2f)
        setTranslationY(-newOffset * topOffset)
        invalidate()
    }

    private fun applySlideOffset(offset: Float): Boolean {
        if (!atFullHeight) {
            var newOffset = offset
            if (!aboveMiddle) {
                // Below the peek height the offset is shifted up by 0.5 before the 0.75 threshold
                // test.
                newOffset += 0.5f
            }
            // Rounding stops values just over 0.75, such as 0.754, from giving a tiny progress. An
            // offset of 0.9 gives (0.9 - 0.75) * 4 = 0.6, and 1.0 gives 1.0.
            val colorProgress = if (roundToHundredths(newOffset) > 0.75f) {
                (newOffset - 0.75f) * 4f
            } else {
                0f
            }
            handleView.setProgress(colorProgress)
            translateDefault(colorProgress)
            return true
        }
        return false
    }

    fun expand() {
        translateFull(1f)
        handleView.setProgress(1f)
        setTranslationY(-topOffset * 1f)
    }

    fun settle() {
        // baseHeight - peekHeight is 40% of baseHeight, so with a 2000 px base this tests top >=
        // 800.
        if (atFullHeight || top >= baseHeight - peekHeight) {
            if (SdkUtils.isModernSdk()) {
                if (top >= baseHeight - peekHeight) {
                    handleView.setProgress(0f)
                }
            } else {
                when {
                    top == 0 -> {
                        handleView.setProgress(1f)
                    }
                    top < baseHeight - peekHeight -> {
                        handleView.setProgress(0f)
                    }
                }
            }
            if (atFullHeight) {
                // With topOffset 60 and top 20 the translation is 40: handle and container move
                // down 80 and the drawer moves up 40. A negative top such as -10 gives 70, which
                // is outside 0..60, so 0 is used.
                val translation = topOffset - top
                val newTranslation = if (translation in 0..topOffset) {
                    translation.toFloat()
                } else {
                    0f
                }
                applyTranslation(2f, newTranslation.toInt())
                setTranslationY(-newTranslation)
            }
        } else {
            // Below full height and above the 40% line, the content takes the default margin shift
            // and the drawer rises by the full topOffset.
            translateDefault(1f)
            handleView.setProgress(1f)
            setTranslationY(-topOffset * 1f)
        }
    }

    private fun translateFull(offset: Float) = applyTranslation(offset, topOffset)

    private fun translateDefault(offset: Float) = applyTranslation(offset, defaultTopMargin)

    private fun applyTranslation(scale: Float, value: Int) {
        val translation = scale * value
        container.translationY = translation
        handleView.translationY = translation
        // Bottom padding is only updated while the drawer sits at top 0 and the shift is nonzero,
        // so the last padding stays in place when the translation returns to zero.
        if (top == 0 && translation != 0f && container.paddingBottom != translation.toInt()) {
            container.setPadding(0, 0, 0, translation.toInt())
        }
    }

    /**
     * Only these two overloads send children into the container; other addView overloads go to the
     * base class.
     */
    override fun addView(child: View) = container.addView(child)

    override fun addView(child: View, params: ViewGroup.LayoutParams) = container.addView(child, params)

    private fun addViewInternal(view: View) = super.addView(view)

    /**
     * Adding to the packed measure spec raises its size part by topOffset while keeping its mode,
     * so the drawer measures taller by the height it can later rise by.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
            super.onMeasure(widthMeasureSpec, heightMeasureSpec + topOffset)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(left, top, right - left, bottom - top)
        val drawerHeight = measuredHeight
        // With slide stack on, the bar is lowered by topOffset: a 2000 px base and a 60 px offset
        // count 1940 px or more as full height.
        atFullHeight = drawerHeight >= if (slideStackEnabled) baseHeight - topOffset else baseHeight
        aboveMiddle = drawerHeight > peekHeight
    }

    /**
     * Screen height and top offset are recomputed on each inset dispatch, and the insets are
     * returned unconsumed.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        screenHeight = computeScreenHeight()
        baseHeight = screenHeight
        peekHeight = (baseHeight / 100f * 60f).toInt()
        computeTopOffset(insets.systemWindowInsetTop)
        return insets
    }

    private fun computeTopOffset(windowInsetTop: Int) {
        val handleMargin = resources.getDimensionPixelSize(R.dimen.bottom_sheet_handle_extra_margin_on_status_bar)
        val handleTopMargin = resources.getDimensionPixelSize(R.dimen.bottom_sheet_handle_top_margin)
        topOffset = if (Build.VERSION.SDK_INT < 23) {
            statusBarHeight
        } else if (handleTopMargin >= windowInsetTop) {
            handleMargin
        } else {
            // With a 12 px handle margin, 8 px extra margin and a 72 px inset, the offset is 8 +
            // (72 - 12) = 68.
            handleMargin + (windowInsetTop - handleTopMargin)
        }
    }

    private fun computeScreenHeight(): Int {
        return if (Build.VERSION.SDK_INT < 23) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val smallerDimension = Point()
            val largerDimension = Point()
            // The size range gives the smallest and largest app sizes across rotations; in
            // landscape the smaller height applies, otherwise the larger one.
            display.getCurrentSizeRange(smallerDimension, largerDimension)
            val screenOrientation = display.rotation

            if (screenOrientation == Surface.ROTATION_90 || screenOrientation == Surface.ROTATION_270) smallerDimension.y else largerDimension.y
        } else {
            resources.displayMetrics.heightPixels
        }
    }

    private fun roundToHundredths(value: Float): Float {
        // 0.756 becomes 75.6, rounds to 76 and returns 0.76.
        return (Math.round(100 * value)) / 100f
    }

    class SavedState : AbsSavedState {

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            // Must read the same fields in the same order that writeToParcel writes them after the
            // super state.
            offset = source.readInt()
        }

        constructor(superState: Parcelable, offset: Int) : super(superState) {
            this.offset = offset
        }

        private val offset: Int

        fun getOffset() = offset

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(offset)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {

                override fun createFromParcel(source: Parcel): SavedState =
                        SavedState(source, null)

                override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState =
                        SavedState(source, loader)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * AbsSavedState needs a non-null super state, hence the EMPTY_STATE fallback.
     */
    override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE, topOffset)

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // settle depends on top and the flags set in onLayout, so the saved offset is applied
        // after the next layout, and the listener removes itself so it runs only once.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top1: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                setTopOffset(state.getOffset())
                settle()
            }
        })
    }

    companion object {}
}
