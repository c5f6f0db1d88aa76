/*
 * Settings entry for PIN protection whose title mentions fingerprint when that permission is
 * granted and a fingerprint is available. A click opens the protection settings directly when no
 * PIN is set; otherwise it first starts PinChangeActivity for a result to ask for the PIN.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.my.mail.R;

import ru.pelraro.logic.content.Permission;
import ru.pelraro.ui.RequestCode;

public class PinProtectionPreference extends Preference {

    public PinProtectionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PinProtectionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinProtectionPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindView(View view) {
        // The title is set on every bind, before the base class fills the row, so it follows
        // permission or hardware changes.
        setTitle(getTitleResId(getContext()));
        super.onBindView(view);
    }

    public static int getTitleResId(Context context) {
        if (Permission.USE_FINGERPRINT.isGranted(context) && FingerprintHelper.isFingerprintAvailable(context)) {
            return R.string.pin_protection_and_finger;
        }
        return R.string.pin_protection;
    }

    @Override
    protected void onClick() {
        if (ProtectionSettingsActivity.isPinEnabled(getContext())) {
            openValidation();
        } else {
            openSettings();
        }
    }

    private void openSettings() {
        Intent i = new Intent(getContext(), ProtectionSettingsActivity.class);
        ((Activity) getContext()).startActivity(i);
    }

    private void openValidation() {
        // Sends the validate action plus a title resource; the result returns to the hosting
        // activity under VALIDATE_PIN_BEFORE_ENTER_SETTINGS.
        Intent i = new Intent((Activity) getContext(), PinChangeActivity.class);
        i.setAction("action_validate_pin");
        i.putExtra("pin_change_extra_key_title", R.string.pin_protection);
        ((Activity) getContext()).startActivityForResult(i, RequestCode.VALIDATE_PIN_BEFORE_ENTER_SETTINGS.id());
    }
}
