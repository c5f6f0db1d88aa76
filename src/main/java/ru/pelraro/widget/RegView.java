/*
 * A table row for a registration form that carries a label with an error look. The constructor
 * reads styled attributes, inflates a label layout into the row, and applies text, background,
 * minimum height and gravity from those attributes. Afterwards the label supplies the hint text
 * and receives the invalid flag and any error text.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TableRow;

import ru.pelraro.Authenticator.R;
import ru.pelraro.uikit.view.ErrorTextView;

public class RegView extends TableRow implements RegViewInterface {

    private ErrorTextView errorView;

    public RegView(final Context context) {
        this(context, null);
    }

    public RegView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(final AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            // Defaults come from the theme's regViewStyle attribute when the layout sets none.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RegView, R.attr.regViewStyle, 0);
            final String errorText = typedArray.getString(R.styleable.RegView_text);
            // A labelLayout attribute can replace the default; it must contain an ErrorTextView
            // with id label, or the cast or later label calls fail.
            final int errorStyle = typedArray.getResourceId(R.styleable.RegView_labelLayout, R.layout.reg_view_label);
            errorView = (ErrorTextView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(errorStyle, this, true).findViewById(R.id.label);

            if (errorText != null) {
                errorView.setText(errorText);
            }
            // Applied unconditionally, so with no background attribute the row's background
            // becomes null.
            setBackgroundDrawable(typedArray.getDrawable(R.styleable.RegView_background));
            // Defaults to 0, and the dimension is truncated to whole pixels.
            setMinimumHeight((int) typedArray.getDimension(R.styleable.RegView_minHeight, 0));
            setGravity(typedArray.getInt(R.styleable.RegView_gravity, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        } finally {
            if (typedArray != null) {
                // Runs even when inflation or the cast throws, so the typed array is always
                // recycled.
                typedArray.recycle();
            }
        }
    }

    @Override
    public String getHintText() {
        // Returns the label's current text, which setErrorText may have replaced.
        return errorView.getText().toString();
    }

    public void setErrorText(final String text) {
        errorView.setText(text);
    }

    @Override
    public void setInvalid(boolean invalid) {
        errorView.setInvalid(invalid);
    }
}
