/*
 * A vertical panel that lists registration error messages. Callers queue messages with addError,
 * and then showErrors inflates one row per queued message into the inner container and makes it
 * visible. clearErrors empties both the queue and the container and hides it. Messages stay queued
 * after showErrors, so calling it twice without clearErrors adds every row again.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.pelraro.Authenticator.R;

public class RegErrorsView extends LinearLayout implements RegErrorsViewInterface {

    private LinearLayout container;

    /**
     * Created in initViews, which both the two- and three-argument constructors call.
     */
    private ArrayList<String> messages;

    public RegErrorsView(Context context) {
        this(context, null);
    }

    public RegErrorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RegErrorsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void addError(String message) {
        messages.add(message);
    }

    @Override
    public void clearErrors() {
        // With no queued messages nothing is removed or hidden.
        if (!messages.isEmpty()) {
            messages.clear();
            container.removeAllViews();
            container.setVisibility(GONE);
        }
    }

    @Override
    public void showErrors() {
        View last = null;
        for (int i = 0; i < messages.size(); i++) {
            // Inflated with a null parent, so layout params are set by hand on the next line.
            RelativeLayout errorContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.reg_error_item, null);
            errorContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView errorText = (TextView) errorContainer.findViewById(R.id.error_text);
            // Overwritten for each row, so after the loop it holds the divider of the final row.
            last = errorContainer.findViewById(R.id.error_divider);
            errorText.setText(messages.get(i));
            container.addView(errorContainer);
        }
        // No divider below the last error
        if (last != null) {
            last.setVisibility(GONE);
        }
        // Shown even when no messages are queued, in which case the container is empty.
        container.setVisibility(VISIBLE);
    }

    public void initViews() {
        setOrientation(VERTICAL);
        messages = new ArrayList<String>();
        // Attaches reg_errors to this view; the container is then looked up inside it.
        View errors = LayoutInflater.from(getContext()).inflate(R.layout.reg_errors, this);
        container = (LinearLayout) errors.findViewById(R.id.errors_container);
    }
}
