package ru.ok.android.callerid.engine.lists.util;

import android.content.Context;

import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.ok.android.callerid.engine.download.ProgressNotification;

/** A downloaded file kept in the app's files under callerid/, by name. */
public class FileWrapper {
    private final File directory;
    private final File file;

    public FileWrapper(String name, Context context) {
        this.directory = new File(context.getFilesDir(), "callerid");
        this.file = new File(directory, name);
    }

    public File getDirectory() {
        directory.mkdirs();
        return directory;
    }

    /** Copies the stream into the file, reporting the bytes so far against size. */
    public void store(InputStream in, long size, Subject<ProgressNotification> progress) throws IOException {
        getDirectory();
        long stored = 0;
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                stored += n;
                progress.onNext(ProgressNotification.ofDownload(size, stored));
            }
        }
    }

    /** The stored file, or null when there is none. */
    public InputStream get() throws IOException {
        return file.exists() ? new FileInputStream(file) : null;
    }

    public void clear() throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Can't delete " + file);
        }
    }
}
