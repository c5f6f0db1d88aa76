/*
 * Picks the first PIN step from the intent action, then keeps the shown step in line with the lock
 * state each time the screen starts. The key it returns keeps this screen's failed-attempt count
 * and lock end apart from those of other PIN screens. Snackbar requests from the steps go to a
 * wrapper over the fragment container.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.ui.fragments.mailbox.SnackbarParams;
import ru.pelraro.ui.fragments.mailbox.SnackbarWrapper;

/**
 * Sets (or changes) the PIN with action "action_set_pin", or asks for the current one with
 * "action_validate_pin"; it finishes with RESULT_OK when the step succeeds.
 */
public class PinChangeActivity extends PinBaseActivity {

    private SnackbarWrapper snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_change_activity);
        snackbar = SnackbarWrapper.fromView(findViewById(R.id.fragment_container));
        // After recreation the fragment manager restores the shown step, so adding one again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(R.id.fragment_container, createFirstStep());
        }
    }

    private PinFragmentBase createFirstStep() {
        // Any other action, including null, starts the set-PIN flow.
        if (!"action_validate_pin".equals(getIntent().getAction())) {
            return new SetPinFragment();
        }
        if (ValidatePinOverflowErrorFragment.isAttemptsOverflow(this, getPinLockTimeKey())) {
            return ValidatePinOverflowErrorFragment.newInstance();
        }
        return PinValidateFragmentFactory.createFragment(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back while a lock runs, or after it has ended, swaps in the matching step.
        refreshState();
    }

    @Override
    protected void initToolbar() {
        int title = getIntent().getIntExtra("pin_change_extra_key_title", 0);
        // An extra of 0, which is also what a missing extra reads as, leaves the title untouched.
        if (title != 0) {
            setTitle(title);
        }
    }

    @Override
    public String getPinLockTimeKey() {
        return "pin_lock_time_change";
    }

    @Override
    public boolean show(SnackbarParams params) {
        return snackbar.show(params);
    }

    @Override
    public void update(SnackbarParams previousParams, SnackbarParams updatedParams) {
        snackbar.update(previousParams, updatedParams);
    }

    @Override
    public void dismiss(SnackbarParams params) {
        snackbar.dismiss(params);
    }
}
