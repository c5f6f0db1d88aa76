/*
 * Settings screen for app protection: turning the PIN on or off, changing it, choosing the lock
 * timeout, allowing screenshots and enabling fingerprint unlock. It loads the preferences from
 * XML, wires a listener to each, and stores PIN state in the account-manager PIN storage, which
 * the static helpers isPinEnabled and isFingerprintEnabled read. The PIN itself is set in
 * PinChangeActivity, and the PIN checkbox becomes checked only when that activity returns
 * RESULT_OK for SET_PIN. Each change of PIN state refreshes the notification and shows a snackbar
 * that leads to push settings.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import com.my.mail.R;

import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.SnackbarParams;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.settings.ListPreference;
import ru.pelraro.ui.fragments.settings.PushSettingsActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.pin.PinValidationService;
import ru.pelraro.util.push.NotificationHandler;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.SdkUtils;

@LogConfig(logLevel = Level.D, logTag = "ProtectionSettingsActivity")
public class ProtectionSettingsActivity extends BaseSettingsActivity {

    private final static Log LOG = Log.getLog(ProtectionSettingsActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be loaded before any findPreference call below, or those lookups
        // find nothing.
        addPreferencesFromResource(R.xml.protection_preference);
        setTitle(PinProtectionPreference.getTitleResId(this));

        // Shows the stored timeout as soon as the screen opens.
        refreshLockTimeoutPreference();
        // Runs before the fingerprint branch, while the fingerprint checkbox is still on the
        // screen and can be found.
        setupPreferenceListeners();
        setPinEnabledChecked(isPinEnabled(this));

        // When the permission is granted, the checkbox is kept and synced. Below Android M there
        // is no runtime request, so a missing permission removes the checkbox. On M and later the
        // permission is requested, and onRequestPermissionsResult handles the answer.
        if (Permission.USE_FINGERPRINT.isGranted(this)) {
            updateFingerprintPreference(true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            updateFingerprintPreference(false);
        } else {
            Permission.USE_FINGERPRINT.request(this, RequestCode.GET_FINGERPRINT_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCode.GET_FINGERPRINT_PERMISSION.id()) {
            // An empty result array means the request was cancelled, which counts as denied.
            updateFingerprintPreference(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void updateFingerprintPreference(boolean isGranted) {
        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("app_protection_fingerprint_enable");
        // Without the permission or a usable fingerprint sensor the checkbox is removed from the
        // screen; otherwise it shows the stored flag.
        if (!isGranted || !FingerprintHelper.isFingerprintAvailable(this)) {
            getPreferenceScreen().removePreference(checkBoxPreference);
        }  else {
            checkBoxPreference.setChecked(isFingerprintEnabled(getApplicationContext()));
        }
    }

    private AccountManagerPinStorage getPinStorage() {
        return CommonDataManager.from(this).getPinStorage();
    }

    private void setupPreferenceListeners() {
        final CheckBoxPreference screenshotsPreference = (CheckBoxPreference) findPreference("allow_screenshots");
        screenshotsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Checked means screenshots are allowed, so the secure-window flag is the
                // opposite; returning true stores the new value.
                SdkUtils.setScreenSecure(ProtectionSettingsActivity.this, !(Boolean)newValue);
                return true;
            }
        });

        final Preference shouldUsePinPreference = findPreference("app_protection_pin_enable");
        shouldUsePinPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean usePin = (Boolean) newValue;
                // Returning false leaves the checkbox unchecked; onActivityResult checks it only
                // once a PIN has really been set.
                if (usePin) {
                    openSetPinScreen();
                    return false;
                } else {
                    disablePin();
                    // Without a PIN, screenshots are allowed again, as the option then shows.
                    screenshotsPreference.setChecked(true);
                    SdkUtils.setScreenSecure(ProtectionSettingsActivity.this, false);
                    return true;
                }
            }
        });

        findPreference("app_protection_pin_change")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        openChangePinScreen();
                        return true;
                    }
                });

        findPreference("app_protection_pin_lock_timeout").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is a PinExpiredTimeout constant name; it is stored, shown as the
                // summary, and the running timeout is restarted.
                String value = (String) newValue;
                savePinTimeout(value);
                preference.setSummary(getLockTimeoutSummary(value));
                resetPinTimeout();
                return true;
            }
        });

        final CheckBoxPreference fingerprintPreference = (CheckBoxPreference) findPreference("app_protection_fingerprint_enable");
        fingerprintPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Writes only the PIN storage; isFingerprintEnabled and the fragment factory read
                // the flag back from there.
                getPinStorage().setFingerprintEnabled((Boolean) newValue);
                return true;
            }
        });
    }

    /**
     * The result returns under SET_PIN, which onActivityResult handles.
     */
    private void openSetPinScreen() {
        Intent i = new Intent(this, PinChangeActivity.class);
        i.setAction("action_set_pin");
        i.putExtra("pin_change_extra_key_title", R.string.set_pin);
        startActivityForResult(i, RequestCode.SET_PIN.id());
    }

    private void disablePin() {
        getPinStorage().clearPin();
        // The fingerprint checkbox may already have been removed from the screen by
        // updateFingerprintPreference, so the lookup can give null.
        CheckBoxPreference fingerPref = (CheckBoxPreference) findPreference("app_protection_fingerprint_enable");
        if (fingerPref != null) {
            fingerPref.setChecked(false);
        }
        refreshLockTimeoutPreference();
        // true selects the message saying notifications are now public.
        showPrivacyNotification(true);
    }

    /**
     * Uses the same set-PIN action as openSetPinScreen but a different title and the CHANGE_PIN
     * request code, whose result onActivityResult does not act on.
     */
    private void openChangePinScreen() {
        Intent i = new Intent(this, PinChangeActivity.class);
        i.setAction("action_set_pin");
        i.putExtra("pin_change_extra_key_title", R.string.change_pin);
        startActivityForResult(i, RequestCode.CHANGE_PIN.id());
    }

    public static boolean isPinEnabled(Context context) {
        // Reaches the PIN storage through the application context, so every context leads to the
        // same storage.
        Context app = context.getApplicationContext();
        LOG.d( "isPinEnabled, application =" + app);
        AccountManagerPinStorage storage = CommonDataManager.from(app).getPinStorage();
        LOG.d("isPinEnabled, storage =" + storage);
        return storage.hasPin();
    }

    public static boolean isScreenshotsAllowed(Context context) {
        // Defaults to true, so screenshots count as allowed until the checkbox is cleared.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("allow_screenshots", true);
    }

    public static boolean isFingerprintEnabled(Context context) {
        return CommonDataManager.from(context.getApplicationContext()).getPinStorage().isFingerprintEnabled();
    }

    private void refreshLockTimeoutPreference() {
        PinValidationService.PinExpiredTimeout timeout = PinValidationService.getPinExpiredTimeout(this);
        ListPreference lockTimeoutPref = (ListPreference) findPreference("app_protection_pin_lock_timeout");
        // The list stores enum constant names, so the summary is looked up by that same name.
        lockTimeoutPref.setValue(timeout.name());
        lockTimeoutPref.setSummary(getLockTimeoutSummary(lockTimeoutPref.getValue()));
    }

    private String getLockTimeoutSummary(String value) {
        // valueOf throws IllegalArgumentException for any name that is not a PinExpiredTimeout
        // constant.
        return PinValidationService.PinExpiredTimeout.valueOf(value).getSummary(this);
    }

    private void resetPinTimeout() {
        Locator.from(this).locate(PinValidationService.class).resetTimeout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful SET_PIN checks the PIN box, restarts the timeout and reports
        // notifications as secret.
        if (RequestCode.from(requestCode) == RequestCode.SET_PIN && resultCode == Activity.RESULT_OK) {
            setPinEnabledChecked(true);
            resetPinTimeout();
            showPrivacyNotification(false);
        }
    }

    private void showPrivacyNotification(boolean usePublic) {
        NotificationHandler.from(this).refreshNotification();
        // After the notification is refreshed, usePublic picks which privacy message the snackbar
        // shows.
        String message = getString(usePublic ? R.string.notification_privacy_set_to_public : R.string.notification_privacy_set_to_secret);
        showSnackbar(message);
    }

    private void showSnackbar(final String message) {
        // The snackbar action opens the push notification settings.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProtectionSettingsActivity.this, PushSettingsActivity.class);
                intent.putExtra("extra_key", "push");
                intent.putExtra("extra_title", getString(R.string.mapp_set_notif));
                intent.putExtra("extra_default_value", getResources().getBoolean(R.bool.push_preference_default));
                startActivity(intent);
            }
        };
        SnackbarParams snackbarParams = new SnackbarParams()
                .setText(message)
                .setAction(getString(R.string.settings_label), listener)
                .setDuration(1500);
        show(snackbarParams);
    }

    private void setPinEnabledChecked(boolean checked) {
        ((CheckBoxPreference)findPreference("app_protection_pin_enable")).setChecked(checked);
    }

    private void savePinTimeout(String value) {
        getPinStorage().setTimeoutPin(value);
    }
}
