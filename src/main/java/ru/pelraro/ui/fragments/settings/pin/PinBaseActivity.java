package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;

/**
 * Base of the screens that ask for a PIN: shows the steps in R.id.fragment_container and swaps the
 * entry step for the attempts-overflow screen (and back) as the lock time comes and goes.
 */
public abstract class PinBaseActivity extends BaseMailActivity implements SnackbarUpdater, SetFragmentInterface,
        TimerPreferenceInterface, PinActivityInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
    }

    protected abstract void initToolbar();

    @Override
    public void onFingerprintStateChanged(boolean available) {
    }

    protected void refreshState() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean overflow = ValidatePinOverflowErrorFragment.isAttemptsOverflow(this, getPinLockTimeKey());
        if (overflow && current instanceof ValidatePinFragment) {
            showFragment(ValidatePinOverflowErrorFragment.newInstance());
        } else if (!overflow && current instanceof ValidatePinOverflowErrorFragment) {
            showFragment(PinValidateFragmentFactory.createFragment(this));
        }
    }

    /** Without the PIN the only way in is to sign out of every account, which removes the PIN too. */
    protected void onForgotPinRequested() {
        CommonDataManager.from(this).logoutAll(call -> finish());
    }

    protected void addFragment(int containerId, Fragment fragment) {
        String tag = fragment instanceof PinFragmentBase ? ((PinFragmentBase) fragment).getFragmentTag() : null;
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    @Override
    public void showFragment(PinFragmentBase fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getFragmentTag())
                .commitAllowingStateLoss();
    }
}
