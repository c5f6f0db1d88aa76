/*
 * Shared base for the PIN entry steps: it inflates a four-dot, ten-key pad, keeps the dots in step
 * with typed and deleted digits, and receives the finished PIN through onPinEntered, which
 * subclasses implement. A subclass verifies a PIN with checkPin, which sends a CheckPinEvent
 * through the access processor and shows a delayed progress view until onPinChecked hides it. The
 * host activity, cast to three interfaces on attach, supplies fragment switching, the lock-time
 * key and the PIN activity. On success onPinAccepted resets the PIN timeout and finishes the
 * activity with RESULT_OK.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.translations.TextSetterCompat;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment;
import ru.pelraro.util.pin.PinValidationService;
import ru.pelraro.util.reporter.AppReporter;
import ru.pelraro.utils.CastUtils;
import ru.pelraro.utils.Locator;

public abstract class PinFragmentBase extends AbstractAccessFragment implements NumPad.CompletePinEnteredListener {
    private NumPad numPad;
    private PinDots pinDots;

    private TextView titleView;
    private TextView errorView;
    private TextView titleErrorView;
    private View progressView;

    /**
     * Runs the delayed progress runnable; onStop and setProgressVisible(false) remove any pending
     * post.
     */
    private final Handler handler = new Handler();
    private final Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The post can fire after the fragment is detached, and its views must not be touched
            // then.
            if (isAdded()) {
                progressView.setVisibility(View.VISIBLE);
            }
        }
    };

    private TimerPreferenceInterface timerPreference;
    private SetFragmentInterface setFragment;
    private PinActivityInterface pinActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pin_change_fragment, container, false);
        // The four dot ids set how many digits addDot can mark.
        pinDots = new PinDots(view, new int[]{R.id.pin_dot1, R.id.pin_dot2, R.id.pin_dot3, R.id.pin_dot4});
        numPad = new NumPad(view, new int[]{R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9});

        // Each digit key press fills one more dot, while the pad keeps the digits themselves.
        numPad.setUserClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDots.addDot();
            }
        });
        view.findViewById(R.id.delete_button).setOnClickListener(new DeleteButtonOnClickListener());

        numPad.setCompleteListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        errorView = (TextView) view.findViewById(R.id.error);
        titleErrorView = (TextView) view.findViewById(R.id.title_error);
        progressView = view.findViewById(R.id.progress);

        // After recreation the digits typed so far go back into the pad and the same number of
        // dots is filled; for example, a saved "12" fills dots one and two.
        if (savedInstanceState != null) {
            String enteredPinCode = savedInstanceState.getString("extra_entered_pin_code");
            if (!TextUtils.isEmpty(enteredPinCode)) {
                numPad.appendPin(enteredPinCode);
                pinDots.setDotCount(enteredPinCode.length());
            }
        }
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement all three interfaces; onDetach clears these references
        // again.
        setFragment = CastUtils.checkedCastTo(activity, SetFragmentInterface.class);
        timerPreference = CastUtils.checkedCastTo(activity, TimerPreferenceInterface.class);
        pinActivity = CastUtils.checkedCastTo(activity, PinActivityInterface.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setFragment = null;
        timerPreference = null;
        pinActivity = null;
    }

    @Override
    public void onStop() {
        // Drops a pending progress post so that it cannot run while the fragment is stopped.
        cancelShowProgress();
        super.onStop();
    }

    public abstract String getFragmentTag();

    public PinActivityInterface getPinActivity() {
        return pinActivity;
    }

    protected String getLockTimeKey() {
        return timerPreference.getPinLockTimeKey();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveEnteredPin(outState);
    }

    /**
     * Stores the pad's current digits under the key that onCreateView reads back.
     */
    protected void saveEnteredPin(Bundle outState) {
        outState.putString("extra_entered_pin_code", numPad.getPin());
    }

    protected void openNextStep(PinFragmentBase nextStepFragment) {
        // setFragment is null between onDetach and the next onAttach, so a late callback opens
        // nothing.
        if (setFragment != null) {
            setFragment.showFragment(nextStepFragment);
        }
    }

    /**
     * Showing is delayed, while hiding cancels any pending show and hides the view at once, so a
     * result within 300 ms never flashes the progress view.
     */
    protected void setProgressVisible(boolean visible) {
        if (visible) {
            scheduleShowProgress();
        } else {
            cancelShowProgress();
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    // The progress view appears only if the operation takes longer than 300 ms.
    private void scheduleShowProgress() {
        handler.postDelayed(showProgressRunnable, 300);
    }

    private void cancelShowProgress() {
        handler.removeCallbacks(showProgressRunnable);
    }

    /**
     * Resets the validation service's PIN timeout, reports RESULT_OK to the starting activity,
     * finishes it and logs a success event.
     */
    protected void onPinAccepted() {
        Locator.from(getActivity()).locate(PinValidationService.class).resetTimeout();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        MailAppDependencies.analytics(getContext()).pinEnterResultSuccess();
    }

    /**
     * Shows the validation error and logs a failure; the activity stays open for another try.
     */
    protected void onPinRejected() {
        AppReporter.from(getContext()).error()
                .withText(getString(R.string.pin_validating_error))
                .show();
        MailAppDependencies.analytics(getContext()).pinEnterResultFailed();
    }

    /**
     * Carries the PIN to the data manager; getCallHandler builds the listener that forwards the
     * resulting status to the fragment's onPinChecked.
     */
    private static class CheckPinEvent extends FragmentAccessEvent<PinFragmentBase, DataManager.CheckPinListener> {

        private static final long serialVersionUID = 143423524246214256L;

        private final PinCode mPin;

        protected CheckPinEvent(PinFragmentBase base, PinCode pinCode) {
            super(base);
            mPin = pinCode;
        }

        @Override
        public void access(AccessCallBackHolder callBackHolder) throws AccessibilityException {
            getDataManagerOrThrow().checkPin(mPin, this);
        }

        @Override
        protected DataManager.CheckPinListener getCallHandler(PinFragmentBase fragment) {
            return new DataManager.CheckPinListener() {
                @Override
                public void onPinChecked(CheckPinStatus accepted) {
                    fragment.onPinChecked(accepted);
                }
            };
        }
    }

    protected void showTitle(int textResId) {
        titleView.setVisibility(View.VISIBLE);
        TextSetterCompat.setText(titleView, textResId);
    }

    protected void showTitleError(int textResId) {
        showTitleErrorOnly();
        TextSetterCompat.setText(titleErrorView, textResId);
    }

    protected void showError(int textResId) {
        errorView.setVisibility(View.VISIBLE);
        TextSetterCompat.setText(errorView, textResId);
    }

    protected void setErrorVisibility(int visibility) {
        errorView.setVisibility(visibility);
    }

    /**
     * Swaps the normal title for the error title and leaves the error title's text as it is.
     */
    protected void showTitleErrorOnly() {
        titleView.setVisibility(View.GONE);
        titleErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * The status arrives later in onPinChecked, whose base version hides the progress view again.
     */
    protected void checkPin(PinCode pin) {
        getAccessProcessor().processAccess(new CheckPinEvent(this, pin));
        setProgressVisible(true);
    }

    protected void onPinChecked(CheckPinStatus status) {
        setProgressVisible(false);
    }

    /**
     * Removes the last digit from the pad and empties the last dot; removeDot does nothing when no
     * dot is filled.
     */
    private class DeleteButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            numPad.deleteLastDigit();
            pinDots.removeDot();
        }
    }

}
