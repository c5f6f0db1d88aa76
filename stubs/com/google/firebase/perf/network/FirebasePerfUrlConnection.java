// Stand-in for Firebase Performance's URLConnection instrumentation (com.google.firebase:firebase-perf,
// not served): hands the connection back as it is.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
