/* Stand-in for play-core 1.x's IntentSenderForResultStarter (play-core 1.x is not served). */
package com.google.android.play.core.common;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public interface IntentSenderForResultStarter {
    void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
                                    int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException;
}
