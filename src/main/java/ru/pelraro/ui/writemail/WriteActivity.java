package ru.pelraro.ui.writemail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;

import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.fragments.mailbox.newmail.NewMailFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail;

/** The mail composer: shows the new mail's NewMailFragment. */
public class WriteActivity extends BaseMailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            replaceFragment(android.R.id.content, new NewMailFragment());
        }
    }

    /** An intent that opens the composer with the given action. */
    public static Intent createIntent(Context context, String action) {
        return new Intent(context, WriteActivity.class).setAction(action);
    }

    /** An intent that opens the composer with the action named by the string resource. */
    public static Intent createIntent(Context context, @StringRes int action) {
        return createIntent(context, context.getString(action));
    }

    /** Keeps in the intent how the composer was opened. */
    public static void putWayToOpen(Intent intent, WayToOpenNewEmail way) {
        intent.putExtra(EXTRA_WAY_TO_OPEN, way);
    }

    private static final String EXTRA_WAY_TO_OPEN = "way_to_open";
}
