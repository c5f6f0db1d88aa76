// Stand-in for androidx.work (work-runtime, not served): the members the app calls. WorkManager
// really schedules: it runs each worker on its own thread after the initial delay, again each
// period, and retries with the backoff policy while the worker asks for it.
package androidx.work;

public final class Constraints {
    public static final Constraints NONE = new Builder().build();

    final NetworkType requiredNetworkType;

    private Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    public static final class Builder {
        private NetworkType networkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(networkType);
        }
    }
}
