/*
 * Full-screen PIN validation screen drawn over a background image set by
 * BackgroundFromNetworkSetter. On first creation it shows the attempts-overflow fragment when the
 * overflow check reports an overflow for this screen's lock-time key. Otherwise it shows the
 * validation fragment chosen by the factory. Snackbar requests are passed to a SnackbarUpdaterImpl
 * on the coordinator layout.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.my.mail.R;

import ru.pelraro.logic.content.SnackbarUpdaterImpl;
import ru.pelraro.ui.BackgroundFromNetworkSetter;
import ru.pelraro.ui.fragments.mailbox.SnackbarParams;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "PinValidateActivity")
public class PinValidateActivity extends PinBaseActivity {

    private SnackbarUpdaterImpl snackbarUpdater;
    private View forgotPinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the status bar and makes that bar transparent, so the
        // background picture fills the whole screen.
        setupWindow();
        setContentView(R.layout.pin_validate);

        forgotPinButton = findViewById(R.id.forgot_pin_button);
        BackgroundFromNetworkSetter.create(this, (ImageView)findViewById(R.id.picture_background), R.color.bg_placeholder).setBackground();
        setupForgotButton();

        snackbarUpdater = new SnackbarUpdaterImpl((ViewGroup)findViewById(R.id.coordinator_layout), LayoutInflater.from(this), this);
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment already in the container and adding another would stack a second one.
        if (savedInstanceState == null) {
            if (ValidatePinOverflowErrorFragment.isAttemptsOverflow(this, getPinLockTimeKey())) {
                addFragment(R.id.fragment_container, ValidatePinOverflowErrorFragment.newInstance());
            } else {
                addFragment(R.id.fragment_container, PinValidateFragmentFactory.createFragment(this));
            }
        }
    }

    private void setupWindow() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
    }

    @Override
    public void onFingerprintStateChanged(boolean available) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // fingerprint availability changes.
        forgotPinButton.setVisibility(available ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupForgotButton() {
        findViewById(R.id.forgot_pin_button).setOnClickListener(new ForgotClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // refreshState from the base activity runs on every start, including a return from another
        // screen.
        refreshState();
    }

    @Override
    public boolean show(SnackbarParams params) {
        snackbarUpdater.showSnackbar(params);
        return true;
    }

    @Override
    public void dismiss(SnackbarParams params) {
        snackbarUpdater.dismissSnackbar(params);
    }

    @Override
    public void update(SnackbarParams oldParams, SnackbarParams newParams) {
        snackbarUpdater.updateSnackbar(oldParams, newParams);
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    public String getPinLockTimeKey() {
        // Lock-time key for this screen; onCreate also passes it to the overflow check.
        return "pin_lock_time_validate";
    }

    private class ForgotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onForgotPinRequested();
        }
    }
}
