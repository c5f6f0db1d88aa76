package ru.pelraro.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete text view whose drop-down shows the adapter's filtered suggestions.
 */
public class FilteredAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public FilteredAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
