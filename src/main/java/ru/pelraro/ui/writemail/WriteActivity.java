package ru.pelraro.ui.writemail;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The mail composer. */
public class WriteActivity extends AppCompatActivity {

    /** An intent that opens the composer with the given action. */
    public static Intent createIntent(Context context, String action) {
        return new Intent(context, WriteActivity.class).setAction(action);
    }
}
