/*
 * Runs the simple sign-in experiment named Experiment_simple_signin for the hotmail domain through
 * Experiment, supplying one Runnable for the experiment branch and one for the default branch. The
 * same setup serves two uses: tagging a login URI with query parameters, or recording the
 * analytics flag and switching the login screen.
 */
package ru.pelraro.logic.experiment;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.ui.auth.MailRuLoginActivity;

public class LoginExperiment {

    public void appendExperimentParams(Context context, Uri.Builder builder) {
        // Both actions append the same ExperimentID; they differ only in isExperiment, which is
        // true for the experiment action and false for the default one.
        runExperiment(context, new AddParamAction(builder, true), new AddParamAction(builder, false));
    }

    public void runSimpleSignInExperiment(MailRuLoginActivity mailRuLoginActivity) {
        runExperiment(mailRuLoginActivity, new ExperimentAction(mailRuLoginActivity), new DefaultAction(mailRuLoginActivity));
    }

    private void runExperiment(Context context, Runnable experimentDomainAction,
                               Runnable defaultDomainAction) {
        // Experiment is built from the application context, not from the activity or context
        // passed in.
        Experiment.from(context.getApplicationContext())
                .setName("Experiment_simple_signin")
                .setDomain("hotmail")
                .setDefaultAction(defaultDomainAction)
                .setExperimentAction(experimentDomainAction)
                .run();
    }

    private static class AddParamAction implements Runnable {
        private Uri.Builder mBuilder;
        private boolean mIsExperiment;

        AddParamAction(Uri.Builder builder, boolean isExperiment) {
            mBuilder = builder;
            mIsExperiment = isExperiment;
        }

        @Override
        public void run() {
            // For the experiment action this adds ExperimentID=Experiment_simple_signin and
            // isExperiment=true to the builder; the builder is changed in place and nothing is
            // returned.
            mBuilder.appendQueryParameter("ExperimentID", "Experiment_simple_signin");
            mBuilder.appendQueryParameter("isExperiment", String.valueOf(mIsExperiment));
        }
    }

    private static class ExperimentAction extends ActivityAction {
        ExperimentAction(MailRuLoginActivity mailRuLoginActivity) {
            super(mailRuLoginActivity);
        }

        @Override
        public void run() {
            // Records the branch in analytics before changing the screen; DefaultAction does the
            // same with false and showDefaultSignIn.
            MailAppDependencies.analytics(mActivity.getApplicationContext()).experimentSimpleSignin(true);
            mActivity.showSimpleSignIn();
        }
    }

    private static class DefaultAction extends ActivityAction {
        DefaultAction(MailRuLoginActivity mailRuLoginActivity) {
            super(mailRuLoginActivity);
        }

        @Override
        public void run() {
            MailAppDependencies.analytics(mActivity.getApplicationContext()).experimentSimpleSignin(false);
            mActivity.showDefaultSignIn();
        }
    }

    private static abstract class ActivityAction implements Runnable {

        MailRuLoginActivity mActivity;

        ActivityAction(MailRuLoginActivity mailRuLoginActivity) {
            mActivity = mailRuLoginActivity;
        }

        Context getContext() {
            // Returns the held activity, which is itself a Context.
            return mActivity;
        }

    }

}
