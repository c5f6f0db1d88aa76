/*
 * Drives a two-layer backdrop, in which a bottom sheet (the front layer) slides over a back layer.
 * The behavior keeps the sheet's peek height, the front layer's translation, a dimming fade and
 * the toolbar icon in step. setViews must run first: it stores the views, paints the fade gradient
 * onto the delegate's background view, and registers the slide callback and toolbar click handler.
 * Slides and nested scrolls pass signed deltas to setProgress, which adds them into dimAlpha and
 * recolors the gradient's top color. The back layer reports its bounds through setBackBounds to
 * build the rounded clip path used by draw.
 */
package ru.pelraro.ui.backdrop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.max
import kotlin.math.min
import ru.pelraro.utils.SystemUtils
import ru.pelraro.utils.interpolate

class BackDropBehavior : BottomSheetBehavior<View>, DrawingDelegate {

    private var backLayout: BackLayout? = null
    private var frontLayout: FrontLayout? = null
    private var toolbarContainer: View? = null
    private var toolbar: Toolbar? = null
    private var fadeDelegate: FadeBackDropDelegate? = null
    /**
     * backColor is the fade color, and its RGB channels are copied into redColor, greenColor and
     * blueColor, so only the alpha of the gradient's top color changes during a fade.
     */
    private var backColor: Int = 0
    private var currentColor: Int = 0
    /**
     * fadeThreshold is the dimAlpha value at or below which the fade shows. fadeStep is one
     * hundredth of it, so updateColor can map the distance below the threshold onto 0..255.
     */
    private var fadeThreshold: Float = 0f
    private var fadeStep: Float = 0f
    private var redColor: Int = 0
    private var greenColor: Int = 0
    private var blueColor: Int = 0
    private var fadeEnabled = true
    /**
     * Flips between Opened and Closed on each toolbar navigation click, and close() returns it to
     * Closed. onSlide only feeds progress while Closed.
     */
    private var state: DropState = DropState.Closed
    private var closeIcon = R.drawable.ic_backdrop_closed
    private var openIcon = R.drawable.ic_backdrop_opened
    private var backDrop: BackDrop? = null
    /**
     * backOffset is the drag range of the front layer's top, used for progress and snapping.
     * bottomOffset is subtracted from the front layout height when checking whether the list fits.
     */
    private var backOffset = 0
    private var bottomOffset = 0
    private val backRect = Rect()
    private val frontRect = Rect()
    private val clipPath = Path()
    private var cornerRadius = 0f
    private var stateListener: BackDropStateListener? = null
    private var wideLayout = false
    /**
     * -1 marks that updateDragProgress has no earlier ratio yet.
     */
    private var previousProgress = -1f
    /**
     * Accumulated dim level, kept within 0..1 by updateDimAlpha and starting at 1.
     */
    private var dimAlpha = 1f
    /**
     * True once the front layer has passed above the middle of its slide range, so the expanded
     * and collapsed callbacks fire once per crossing.
     */
    private var halfExpanded: Boolean = false
    private var recyclerView: RecyclerView? = null
    /**
     * Bottom padding given to the list while its content does not fit, read from a dimension
     * resource in setViews.
     */
    private var peekPadding = 0

    sealed class DropState {
        object Opened : DropState()
        object Closed : DropState()
    }

    @Suppress("unused")
    constructor() : super()

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setViews(backDrop: BackDrop,
                 backLayout: BackLayout,
                 frontLayout: FrontLayout,
                 cornerRadius: Float,
                 toolbarContainer: View,
                 bottomBackOffset: Int,
                 bottomSheetOffset: Int,
                 toolbar: Toolbar?,
                 fadeDelegate: FadeBackDropDelegate?,
                 recyclerView: RecyclerView?) {
        this.backDrop = backDrop
        this.toolbar = toolbar
        this.backLayout = backLayout
        this.frontLayout = frontLayout
        this.toolbarContainer = toolbarContainer
        this.backOffset = bottomBackOffset
        this.bottomOffset = bottomSheetOffset
        this.fadeDelegate = fadeDelegate
        this.recyclerView = recyclerView
        // On each layout pass of the list, this rechecks whether its content fits and sets the
        // padding and sheet state to match.
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{

            override fun onGlobalLayout() {
                updateRecyclerPadding(recyclerView)
            }
        })
        peekPadding = frontLayout.context.resources.getDimensionPixelSize(R.dimen.backdrop_list_bottom_padding)
        // Renders the back layer in software, which keeps canvas.clipPath effective on versions
        // whose hardware renderer lacks path clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.backLayout?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        this.frontLayout?.setDrawingDelegate(this)
        this.backLayout?.setDrawingDelegate(this)
        updateDimAlpha(1f)
        this.cornerRadius = cornerRadius
        this.wideLayout = SystemUtils.isTablet(frontLayout.context) && SystemUtils.isLandscape(frontLayout.context)
        // fadeDelegate is dereferenced with !!, so a delegate is required here even though the
        // parameter is nullable.
        this.backColor = this.fadeDelegate!!.getFadeColor()
        val backgroundColor = this.fadeDelegate!!.getBackgroundColor()
        // Fading is on when either the fade color or the background color is non-zero. The
        // gradient starts with both ends set to the background color, and only its top corners are
        // rounded (radii go top-left, top-right, bottom-right, bottom-left).
        if (backColor != 0 || backgroundColor != 0) {
            gradientColors = intArrayOf(fadeDelegate!!.getBackgroundColor(), fadeDelegate!!.getBackgroundColor())
            gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            gradientDrawable.cornerRadii = floatArrayOf(
                    this.cornerRadius, this.cornerRadius,
                    this.cornerRadius, this.cornerRadius,
                    0f, 0f, 0f, 0f
            )
            gradientDrawable.colors = gradientColors
            this.fadeDelegate?.getBackgroundView()?.background = gradientDrawable
            redColor = Color.red(backColor)
            greenColor = Color.green(backColor)
            blueColor = Color.blue(backColor)
            computeFadeThreshold()
        } else {
            fadeEnabled = false
            this.fadeDelegate?.onFadeDisabled()
        }
        // The sheet cannot be hidden and starts collapsed.
        isHideable = false

        setState(BottomSheetBehavior.STATE_COLLAPSED)

        this.backLayout?.invalidate()
        if (this.toolbar != null) {
            this.toolbar?.let{
                it.setNavigationOnClickListener {
                    // A click collapses the sheet, flips Opened/Closed, and lets updateToolbar
                    // pick the icon and a new peek height.
                    setState(BottomSheetBehavior.STATE_COLLAPSED)
                    this.state = when(this.state) {
                        DropState.Closed -> DropState.Opened
                        DropState.Opened -> DropState.Closed
                    }

                    updateToolbar(toolbar, this.backLayout, toolbarContainer)

                }
                it.setNavigationIcon(closeIcon)
            }
        }

        // синхронизирует затемнение, сдвиг переднего слоя и слушателя с движением bottomSheet
        var lastOffset = -1f
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Progress is fed as a delta of (1 - slideOffset). The first call passes it whole,
                // and later calls pass the change since the previous one: slideOffset 0.2 then 0.3
                // gives -0.1, lowering dimAlpha by 0.1.
                if (state == DropState.Closed) {
                    if (lastOffset == -1f) {
                        setProgress(1 - slideOffset)
                    } else {
                        setProgress(1 - slideOffset - lastOffset)
                    }
                    stateListener?.onBackDropSlide(slideOffset)
                    lastOffset = 1 - slideOffset
                }

                // Sliding the front layer up to the toolbar container's bottom while Opened
                // switches back to Closed.
                if (frontLayout.y <= toolbarContainer.bottom && state == DropState.Opened) {
                    close()
                }
                // halfExpanded flips only when the front layer crosses half the slide range, e.g.
                // y = 300 for a range of 600.
                val middleY = frontLayout.getSlideRange() / 2.toFloat()
                if (frontLayout.y <= middleY && !halfExpanded) {
                    halfExpanded = true
                    stateListener?.onBackDropExpanded()
                } else if (frontLayout.y > middleY && halfExpanded) {
                    halfExpanded = false
                    stateListener?.onBackDropCollapsed()
                }

                val relativeProgress = interpolate(0.toFloat(), 1.toFloat(), 0.toFloat(), 1.toFloat(), slideOffset)
                // Shifts the front layer up by the interpolated offset times the slide range.
                frontLayout.translationY = -relativeProgress * frontLayout.getSlideRange()

                this@BackDropBehavior.backLayout!!.invalidate()
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                stateListener?.onBackDropStateChanged(bottomSheet, newState)
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    this@BackDropBehavior.backLayout!!.invalidate()
                }
            }
        })
    }

    /**
     * Each layout registers a one-shot listener on the parent. On the parent's next layout change,
     * it sets the peek height to parent height minus backOffset minus the front slide range, e.g.
     * 1000 - 200 - 500 = 300.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        parent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)
                val peekHeight = parent.height - backOffset - frontLayout!!.getSlideRange()
                setPeekHeight(peekHeight)
            }
        })

        return super.onLayoutChild(parent, child, layoutDirection)
    }

    private fun updateRecyclerPadding(recyclerView: RecyclerView?) {
        // When the list fits, its translation and padding are cleared, the sheet is collapsed and
        // progress is set to the threshold. Otherwise the bottom padding makes room at the end of
        // the list.
        if(isContentFitting()) {
            recyclerView?.translationY = 0f
            if (getState() != BottomSheetBehavior.STATE_COLLAPSED) setState(BottomSheetBehavior.STATE_COLLAPSED)
            recyclerView?.setPadding(0,0,0,0)
            setProgress(fadeThreshold)
        } else {
            recyclerView?.setPadding(0,0,0,peekPadding)
        }
    }

    /*
    проверка на то , что сумма всех отступово и высоты контента меньше высоты трэя
     */
    private fun isContentFitting(): Boolean {
        // Content height is the list's scroll range plus backOffset plus the delegate's content
        // padding. Without a list it is 0, which fits whenever the front layout is taller than
        // bottomOffset.
        val contentHeight = recyclerView?.run {
            computeVerticalScrollRange() + backOffset + fadeDelegate!!.getContentPadding()
        } ?: 0
        return (contentHeight < frontLayout!!.height - bottomOffset)
    }

    override fun setFrontBounds(left: Int, top: Int, right: Int, bottom: Int) {
        // Right and bottom receive the width and height, so the rect spans from (left, top) to
        // (width, height).
        frontRect.set(left, top, right - left, bottom - top)
    }

    override fun setBackBounds(left: Int, top: Int, right: Int, bottom: Int) {
        backRect.set(left, top, right - left, bottom - top)
        // The clip path has rounded top corners and square bottom corners, matching the gradient's
        // radii.
        clipPath.reset()
        clipPath.addRoundRect(backRect.left.toFloat(), backRect.top.toFloat(),
                backRect.right.toFloat(), backRect.bottom.toFloat(),
                floatArrayOf(cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        0f, 0f, 0f, 0f), Path.Direction.CW)
        clipPath.close()
    }

    private val gradientDrawable = GradientDrawable()
    private var gradientColors = intArrayOf(0, 0)

    override fun draw(canvas: Canvas) {
        // Paints the gradient, then clips the canvas to the rounded path so that later drawing
        // stays inside it. API 26 and up use the single-argument clipPath, and older versions pass
        // INTERSECT.
        gradientDrawable.draw(canvas)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            canvas.clipPath(clipPath)
        else
            @Suppress("DEPRECATION")
            canvas.clipPath(clipPath, Region.Op.INTERSECT)
    }

    override fun drawOverlay(canvas: Canvas) {}

    fun close(): Boolean {
        // Returns false when already Closed. Otherwise it switches the state and updates the
        // toolbar only when the back layout, front layout and toolbar are all set.
        if (state == DropState.Closed) return false
        state = DropState.Closed
        if (this.backLayout != null && this.toolbar != null && this.frontLayout != null) {
            updateToolbar(this.toolbar, this.backLayout, this.toolbarContainer)
        }
        return true
    }

    fun setStateListener(l: BackDropStateListener?) {
        this.stateListener = l
    }

    private fun updateToolbar(toolbar: Toolbar?, backView: View?, toolbarTapTarget: View?) {
        // When Closed, the peek height becomes the container height minus backOffset. When Opened,
        // it is the container height minus the back view's height, so the front layer sits below
        // the whole back layer.
        if (state == DropState.Closed) {
            toolbar?.setNavigationIcon(closeIcon)
            if(backDrop != null && toolbar != null && toolbarTapTarget != null) {
                setPeekHeight(backDrop!!.getContainerHeight() - backOffset)
            }
        } else if (state == DropState.Opened) {
            toolbar?.setNavigationIcon(openIcon)
            if(backDrop != null) {
                setPeekHeight(backDrop!!.getContainerHeight() - backView!!.height)
            }
        }
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View,
                                   dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // While the content fits, the sheet is held collapsed and super is skipped, so the scroll
        // does not move the sheet.
        if (isContentFitting()) {
            if (getState() != BottomSheetBehavior.STATE_COLLAPSED) setState(BottomSheetBehavior.STATE_COLLAPSED)
            setProgress(fadeThreshold)
            return
        }

        recyclerView?.let { list ->
            if (list.translationY != 0f) {
                if (dy > 0) {
                    if (list.translationY + dy < 0) {
                        list.translationY = list.translationY + dy
                    } else {
                        list.translationY = 0f
                    }
                } else {
                    if (list.translationY - dy < 0) {
                        list.translationY = list.translationY - dy
                        updateDragProgress(dy)
                        return
                    } else list.translationY = 0f
                }
            }
        }

        updateDragProgress(dy)
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    private fun updateDragProgress(dy: Int) {
        // Only downward drags count, and only while Closed with the front top above backOffset.
        // Progress is the rise in top/backOffset since the last call: with backOffset 200, top 50
        // then 70 gives 0.25 then 0.35, so setProgress(0.1). Decreases are recorded but not
        // applied.
        if (dy < 0 && state == DropState.Closed && frontLayout!!.top < backOffset) {
            previousProgress = if (previousProgress == -1f) {
                frontLayout!!.top.toFloat() / backOffset
            } else {
                val progress = frontLayout!!.top.toFloat() / backOffset - previousProgress
                if (progress > 0) setProgress(progress)
                frontLayout!!.top.toFloat() / backOffset
            }
        }
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: View, target: View,
                                  velocityX: Float, velocityY: Float): Boolean {
        // With the front top in [0, backOffset), flings go to super. Elsewhere a negative
        // velocityY returns false without calling super.
        return if (frontLayout!!.top >= 0) {
            if (frontLayout!!.top < backOffset) {
                super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
            } else {
                if (velocityY < 0) false else super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
            }
        } else {
            if (velocityY < 0) false else super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
        }
    }

    fun snapToNearest() {
        // Between 0 and backOffset the sheet snaps to the nearer end: with backOffset 200, top 120
        // collapses and top 80 expands. Beyond backOffset it collapses, while top 0, exactly
        // backOffset or a negative top leaves the state as is.
        if (frontLayout!!.top > 0 && frontLayout!!.top < backOffset) {
            if (frontLayout!!.top > backOffset / 2) {
                setState(BottomSheetBehavior.STATE_COLLAPSED)
            } else {
                setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            this.backLayout?.invalidate()
        }
        if (frontLayout!!.top > backOffset) {
            setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    fun computeFadeThreshold() {
        val fadeOffset = fadeDelegate!!.getFadeOffset()
        // For example, fadeOffset 100 and front y 400 give a threshold of 0.25 and a step of
        // 0.0025. Results above 1 are capped.
        fadeThreshold = min(fadeOffset / frontLayout!!.y, 1f) // normalized front layout offset
        fadeStep = fadeThreshold / 100
    }

    /**
     * updateColor receives the accumulated dimAlpha, not the delta passed here.
     */
    fun setProgress(progress: Float) {
        updateDimAlpha(progress)
        if (fadeEnabled) {
            updateColor(dimAlpha)
        }
    }

    @Suppress("NAME_SHADOWING")
    private fun updateDimAlpha(progress: Float) {
        // Positive deltas raise dimAlpha (capped at 1) only when backDrop has no items; otherwise
        // it stays the same. Negative deltas lower it, floored at 0.
        val dimAlpha = if (progress > 0) {
            if (backDrop!!.getItemCount() < 1) min(1f, this.dimAlpha + progress) else this.dimAlpha
        } else {
            max(0f, this.dimAlpha + progress)
        }
        this.dimAlpha = dimAlpha
    }

    private fun updateColor(progress: Float) {
        if (progress <= fadeThreshold) {
            // Alpha works out to 255 × (1 − progress / threshold): threshold 0.5 with progress
            // 0.25 gives 127, progress 0 gives 255, and progress equal to the threshold gives 0.
            // Only the top gradient color changes, and the bottom stays the background color.
            val alpha = ((fadeThreshold - progress) / fadeStep * 2.55f).toInt()
            this.currentColor = Color.argb(alpha, this.redColor, this.greenColor, this.blueColor)
            gradientColors[0] = this.currentColor
            gradientDrawable.colors = gradientColors
        }
    }

    companion object
}
