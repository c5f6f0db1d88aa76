/*
 * Part of the play-core 1.x stand-in (play-core 1.x is not served). Installs a module from a local folder: the
 * module named "m" is the folder <modules_dir>/m (the setting "modules_dir" in the SharedPreferences
 * "split_install"; by default files/split_modules). Its files are copied ("downloaded") in chunks, one per main
 * looper turn, into a staging folder with progress updates, then moved ("installed") into app_splits/m, which is what
 * getInstalledModules() lists. A module bigger than the setting "confirm_above_bytes" (10 MiB by default) waits for
 * the user's confirmation: its screen is not drawn, sending the IntentSender handed to the starter stands for the
 * user's consent. A missing module fails the start; an I/O error fails the session; cancelInstall cancels it.
 */
package com.google.android.play.core.splitinstall;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.common.IntentSenderForResultStarter;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class LocalSplitInstallManager implements SplitInstallManager {

    static final String PREFS = "split_install";
    static final String KEY_MODULES_DIR = "modules_dir";
    static final String KEY_CONFIRM_ABOVE = "confirm_above_bytes";
    private static final long DEFAULT_CONFIRM_ABOVE = 10L * 1024 * 1024;
    private static final String ACTION_CONFIRM = "com.google.android.play.core.splitinstall.CONFIRM";
    private static final String EXTRA_SESSION = "session_id";
    private static final int CHUNK = 64 * 1024;

    private static final int PENDING = 1;
    private static final int DOWNLOADING = 2;
    private static final int DOWNLOADED = 3;
    private static final int INSTALLING = 4;
    private static final int INSTALLED = 5;
    private static final int FAILED = 6;
    private static final int CANCELED = 7;
    private static final int REQUIRES_USER_CONFIRMATION = 8;
    private static final int CANCELING = 9;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<SplitInstallStateUpdatedListener> listeners = new LinkedHashSet<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private int lastSessionId;

    LocalSplitInstallManager(Context context) {
        this.context = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Session session = sessions.get(intent.getIntExtra(EXTRA_SESSION, 0));
                if (session != null && session.status == REQUIRES_USER_CONFIRMATION) {
                    session.confirmed = true;
                    session.next();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_CONFIRM);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private File modulesDir() {
        String dir = prefs().getString(KEY_MODULES_DIR, null);
        return dir != null ? new File(dir) : new File(context.getFilesDir(), "split_modules");
    }

    private File installedDir() {
        return context.getDir("splits", Context.MODE_PRIVATE);
    }

    @Override
    public Task<Integer> startInstall(SplitInstallRequest request) {
        List<File> sources = new ArrayList<>();
        long total = 0;
        for (String module : request.getModuleNames()) {
            File dir = new File(modulesDir(), module);
            if (!dir.isDirectory()) {
                // The task fails with a plain IllegalArgumentException, whereas play-core fails it
                // with a SplitInstallException carrying an error code.
                return LocalTask.failed(new IllegalArgumentException("Module unavailable: " + module));
            }
            total += collect(dir, sources);
        }
        Session session = new Session(++lastSessionId, request.getModuleNames(), sources, total);
        sessions.put(session.id, session);
        handler.post(session::next);
        return LocalTask.succeeded(session.id);
    }

    private static long collect(File file, List<File> into) {
        File[] children = file.listFiles();
        if (children == null) {
            into.add(file);
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += collect(child, into);
        }
        return size;
    }

    @Override
    public Task<Void> cancelInstall(int sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null) {
            // As in startInstall, an IllegalArgumentException stands where play-core fails the
            // task with a SplitInstallException.
            return LocalTask.failed(new IllegalArgumentException("No active session " + sessionId));
        }
        session.cancel();
        return LocalTask.succeeded(null);
    }

    @Override
    public synchronized void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Set<String> getInstalledModules() {
        String[] names = installedDir().list();
        return names == null ? Collections.emptySet() : new TreeSet<>(java.util.Arrays.asList(names));
    }

    @Override
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state,
                                                    IntentSenderForResultStarter starter, int requestCode) {
        Session session = sessions.get(state.sessionId());
        if (session == null || session.status != REQUIRES_USER_CONFIRMATION) {
            return false;
        }
        Intent intent = new Intent(ACTION_CONFIRM).setPackage(context.getPackageName())
                .putExtra(EXTRA_SESSION, session.id);
        IntentSender sender = PendingIntent.getBroadcast(context, session.id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
        try {
            starter.startIntentSenderForResult(sender, requestCode, null, 0, 0, 0, null);
            return true;
        } catch (IntentSender.SendIntentException e) {
            return false;
        }
    }

    private void notifyListeners(SplitInstallSessionState state) {
        List<SplitInstallStateUpdatedListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (SplitInstallStateUpdatedListener listener : current) {
            listener.onStateUpdate(state);
        }
    }

    private final class Session {
        final int id;
        final List<String> modules;
        final List<File> sources;
        final long total;
        final File staging;
        int status;
        boolean confirmed;
        long done;
        int fileIndex;
        InputStream in;
        OutputStream out;

        Session(int id, List<String> modules, List<File> sources, long total) {
            this.id = id;
            this.modules = modules;
            this.sources = sources;
            this.total = total;
            this.staging = new File(context.getCacheDir(), "split_staging/" + id);
        }

        void report(int newStatus) {
            status = newStatus;
            if (newStatus >= INSTALLED && newStatus != REQUIRES_USER_CONFIRMATION) {
                sessions.remove(id);
            }
            notifyListeners(new SplitInstallSessionState(id, newStatus, done, total, modules));
        }

        /** One step of the session, run on the main looper; each step posts the next one. */
        void next() {
            if (status == CANCELING || status >= INSTALLED && status != REQUIRES_USER_CONFIRMATION) {
                return;
            }
            try {
                if (status == 0) {
                    report(PENDING);
                } else if (status == PENDING && !confirmed
                        && total > prefs().getLong(KEY_CONFIRM_ABOVE, DEFAULT_CONFIRM_ABOVE)) {
                    report(REQUIRES_USER_CONFIRMATION);
                    return;
                } else if (fileIndex < sources.size()) {
                    copyChunk();
                    report(DOWNLOADING);
                } else if (status != DOWNLOADED) {
                    report(DOWNLOADED);
                } else {
                    report(INSTALLING);
                    install();
                    report(INSTALLED);
                    return;
                }
                handler.post(this::next);
            } catch (IOException e) {
                closeStreams();
                deleteTree(staging);
                report(FAILED);
            }
        }

        private void copyChunk() throws IOException {
            File source = sources.get(fileIndex);
            if (in == null) {
                File target = new File(staging, relative(source));
                File parent = target.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
            }
            byte[] buffer = new byte[CHUNK];
            int read = in.read(buffer);
            if (read > 0) {
                out.write(buffer, 0, read);
                done += read;
            } else {
                closeStreams();
                fileIndex++;
            }
        }

        private String relative(File source) {
            return modulesDir().toURI().relativize(source.toURI()).getPath();
        }

        private void install() throws IOException {
            for (String module : modules) {
                File target = new File(installedDir(), module);
                deleteTree(target);
                File staged = new File(staging, module);
                if (!staged.renameTo(target) && !target.mkdirs()) {
                    throw new IOException("Cannot install " + module);
                }
            }
            deleteTree(staging);
        }

        void cancel() {
            report(CANCELING);
            closeStreams();
            deleteTree(staging);
            handler.post(() -> report(CANCELED));
        }

        private void closeStreams() {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // the staged copy is dropped anyway
            }
            in = null;
            out = null;
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
