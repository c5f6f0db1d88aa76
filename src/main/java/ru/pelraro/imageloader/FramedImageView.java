/*
 * Extends CropImageView to draw an optional frame drawable, read from XML, on top of the image.
 * The frame fills the padded area and follows the view's drawable state.
 */
package ru.pelraro.imageloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class FramedImageView extends CropImageView {

    private boolean hasFrame;
    private Drawable frameDrawable;

    public FramedImageView(Context context) {
        this(context, null);
    }

    public FramedImageView(Context context, AttributeSet attrs) {
        // Passes defStyle 0 instead of CropImageView's default style, so views built through this
        // constructor do not get R.style.CropImageViewStyle.
        this(context, attrs, 0);
    }

    public FramedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // CropImageView.readAttributes is private, so this is a separate method. It reads only the
        // FramedImageView styleable.
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FramedImageView, 0, 0);

            frameDrawable = typedArray.getDrawable(R.styleable.FramedImageView_frameDrawable);
            // When the attribute is absent, hasFrame is false and drawFrame does nothing.
            hasFrame = frameDrawable != null;
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawImage(canvas);
        // The frame is drawn after the image so that it overlays the image.
        drawFrame(canvas);
    }

    protected void drawImage(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected void drawFrame(Canvas canvas) {
        if (hasFrame && frameDrawable != null) {
            // Bounds are recomputed on every draw, so the frame follows size and padding changes
            // without any separate hook.
            frameDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // Copies the view's pressed, focused and similar states, so a stateful frame shows the
            // matching variant.
            frameDrawable.setState(getDrawableState());
            frameDrawable.draw(canvas);
        }
    }

}
