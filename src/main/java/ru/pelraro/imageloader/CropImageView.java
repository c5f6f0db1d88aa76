/*
 * An ImageView that, in MATRIX scale type, scales its drawable to cover the view on both axes and
 * centres it, cutting the overflow equally from each side. When cropping is enabled, the cover
 * scale is multiplied by a crop factor taken from XML, else from a shared preference, else 1.35.
 * The matrix is rebuilt in setFrame on every layout pass, and in setImageDrawable when a drawable
 * arrives after the view has been measured. All instances share one static Matrix, which
 * updateMatrix resets before each computation and then hands to setImageMatrix.
 */
package ru.pelraro.imageloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import ru.pelraro.uikit.view.RecyclingImageView;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "CropImageView")
public class CropImageView extends RecyclingImageView {

    private static final Log LOG = Log.getLog(CropImageView.class);

    /**
     * Static, so there is a single Matrix for every CropImageView. Each rebuild resets it first,
     * so nothing from a previous view's computation is kept.
     */
    private static final Matrix imageMatrix = new Matrix();

    private boolean cropEnabled = false;
    /**
     * Stays 1 unless readAttributes runs, which happens only for MATRIX scale type.
     */
    private float cropFactor = 1f;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.CropImageViewStyle);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getScaleType already reflects the attrs and style applied by the super constructor. In
        // any other scale type, cropEnabled stays false and cropFactor stays 1.
        if (isMatrixScaleType()) {
            readAttributes(attrs);
        }
    }

    protected boolean isMatrixScaleType() {
        return getScaleType() == ImageView.ScaleType.MATRIX;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
            cropEnabled = typedArray.getBoolean(R.styleable.CropImageView_cropEnabled, false);
            // The fallback order is the XML cropFactor attribute, then the preference value, then
            // 1.35 if the preference cannot be parsed.
            cropFactor = typedArray.getFloat(R.styleable.CropImageView_cropFactor, readCropFactor(getContext()));
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    private float readCropFactor(Context context) {
        try {
            // The preference is stored as a string. A value that does not parse as a float falls
            // to the catch below rather than failing construction.
            String cropStringFactor = PreferenceManager.getDefaultSharedPreferences(context).getString("avatar_crop_factor", "1.35");
            return Float.parseFloat(cropStringFactor);
        } catch (NumberFormatException e) {
            return 1.35f;
        }
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        // Forces a layout pass, and setFrame then rebuilds the matrix with the new flag. The
        // current matrix is not touched here.
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first measure, width and height are 0, so this is skipped; setFrame builds
        // the matrix once the view is laid out.
        if (isMatrixScaleType() && getDrawable() != null && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            updateMatrix(getDrawable(), getMeasuredWidth(), getMeasuredHeight());
            setImageMatrix(getCropMatrix());
        }
    }

    protected void updateMatrix(Drawable drawable, int width, int height) {
        int drawableWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int drawableHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();

        getCropMatrix().reset();
        // When cropping is disabled, the factor is 1, which gives plain cover-and-centre scaling.
        computeCrop(width, height, drawableWidth, drawableHeight, (cropEnabled) ? cropFactor : 1f);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (isMatrixScaleType()) {
            // Uses the incoming frame size (r - l, b - t) rather than the measured size, so the
            // matrix matches the bounds the view is about to take.
            updateMatrix(getDrawable(), width, height);
            setImageMatrix(getCropMatrix());
        }
        return super.setFrame(l, t, r, b);
    }

    /**
     * Example: a 100x100 view with factor 1.35 gives wr = hr = 135. A 200x100 drawable gives
     * scaleX 0.675 and scaleY 1.35, and the larger, 1.35, is chosen. The drawable grows to 270x135
     * and is shifted by (-85, -17.5). If any size is 0 or negative, the method returns without
     * scaling; a null drawable gives 0, and intrinsic sizes can be -1.
     */
    public void computeCrop(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight, float cropFactor) {
        float wr = viewWidth * cropFactor;
        float hr = viewHeight * cropFactor;

        if (!(wr > 0 && drawableWidth > 0 && hr > 0 && drawableHeight > 0)) {
            return;
        }

        RectF drawableRect = new RectF(0f, 0f, drawableWidth, drawableHeight);
        float scaleX = wr / drawableRect.width();
        float scaleY = hr / drawableRect.height();
        // Scale to cover the view on both axes
        float scale = scaleX >= scaleY ? scaleX : scaleY;

        applyCropTransform(viewWidth, viewHeight, drawableRect, scale);
    }

    protected void applyCropTransform(int viewWidth, int viewHeight, RectF drawableRect, float scale) {
        getCropMatrix().postScale(scale, scale);
        // Rewrites drawableRect to its scaled size, so the translation below centres the scaled
        // image rather than the original one.
        getCropMatrix().mapRect(drawableRect);
        // When the scaled image is larger than the view, the offsets are negative, so equal
        // amounts are cut from opposite edges.
        getCropMatrix().postTranslate((viewWidth - drawableRect.width()) / 2, (viewHeight - drawableRect.height()) / 2);
    }

    protected Matrix getCropMatrix() {
        return imageMatrix;
    }

}
