/*
 * Downloads a compressed caller list of blacklisted and whitelisted phone numbers and replaces the
 * local database tables with its contents. requestUpdateInfo calls the phone.getPhoneList API
 * method, sending the free disk space and the stored area code and country, and compares the
 * answer with the state in SharedPreferences. download fetches the full-data link into a
 * FileWrapper when that state differs, and update parses the stored file into the blacklist and
 * whitelist DAOs. Callers run download before update, because update reads only the file download
 * stored and reports the size carried by the UpdateInfo that download returned.
 */
package ru.ok.android.callerid.engine.lists.categorized;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.Single;
import io.reactivex.subjects.Subject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import ru.ok.android.api.common.BasicApiRequest;
import ru.ok.android.api.core.ApiClient;
import ru.ok.android.api.core.ApiException;
import ru.ok.android.api.json.org.OrgJsonParsers;
import ru.ok.android.callerid.engine.db.CallerIdDatabase;
import ru.ok.android.callerid.engine.db.blacklist.BlacklistCaller;
import ru.ok.android.callerid.engine.db.whitelist.WhitelistCaller;
import ru.ok.android.callerid.engine.download.ProgressNotification;
import ru.ok.android.callerid.engine.lists.util.FileWrapper;
import ru.ok.android.commons.util.Objects;

public class PhoneListUpdater {

    /**
     * Prefix for the preference keys _version, _area_code and _country, which describe the list
     * currently applied to the database.
     */
    private static final String LIST_PREFS_PREFIX = "callerid_db_list";

    private static final String PHONE_LIST_METHOD = "phone.getPhoneList";

    private static final String FILE_NAME = "list";

    private static final int BYTES_PER_MB = 1024 * 1024;

    /**
     * Whitelist entries are buffered and written whenever the buffer grows past this count, which
     * bounds memory use for large lists.
     */
    public static final int COMMIT_CUTOFF_COUNT = 16384;

    protected final CallerIdDatabase database;

    private final SharedPreferences prefs;

    private final ApiClient apiClient;

    private final OkHttpClient httpClient;

    /**
     * Holds the downloaded compressed list between download and update, and is cleared after every
     * update attempt.
     */
    protected final FileWrapper file;

    @Inject
    PhoneListUpdater(CallerIdDatabase database, ApiClient apiClient,
                            OkHttpClient client, Application context, @Named("callerid") SharedPreferences prefs) {
        this.file = new FileWrapper(FILE_NAME, context);
        this.database = database;
        this.apiClient = apiClient;
        this.httpClient = client;
        this.prefs = prefs;
    }

    // Deflated stream: blacklist (number, category) entries, then whitelist
    // (number, length-prefixed UTF-8 description, category) entries.
    private void loadEntries(InputStream is) throws IOException {
        InflaterInputStream iis = new InflaterInputStream(is);
        DataInputStream dataInput = new DataInputStream(iis);

        List<BlacklistCaller> blacklistInput = new ArrayList<>();
        List<WhitelistCaller> whitelistInput = new ArrayList<>();

        // The old blacklist rows are removed before reading, so afterwards the table holds only
        // this stream's entries.
        database.blacklistDao().removeAllBlacklistInfo();
        int blacklistCount = dataInput.readInt();
        for (int i = 0; i < blacklistCount; i++) {
            long number = dataInput.readLong();
            byte category = dataInput.readByte();

            blacklistInput.add(new BlacklistCaller(number, (short) category));
            // The buffer is flushed once it exceeds 4096 entries, so each batch written inside the
            // loop holds 4097 entries.
            if (blacklistInput.size() > 1024 * 4) {
                database.blacklistDao().putBlacklistEntries(blacklistInput);
                blacklistInput.clear();
            }
        }
        // Writes the remaining partial batch, which is an empty list when the count is 0 or a
        // multiple of 4097.
        database.blacklistDao().putBlacklistEntries(blacklistInput);
        blacklistInput.clear();

        database.whitelistDao().removeAllWhitelistInfo();
        int whitelistCount = dataInput.readInt();

        for (int i = 0; i < whitelistCount; i++) {
            Long number = dataInput.readLong();
            // The description length is one byte masked to an unsigned value, so descriptions are
            // 0 to 255 bytes long; a signed byte of -56 gives a length of 200.
            int descriptionLength = dataInput.read() & 0xff;
            byte[] descriptionBytes = new byte[descriptionLength];
            dataInput.readFully(descriptionBytes);

            String description = new String(descriptionBytes, "UTF-8");
            byte category = dataInput.readByte();

            whitelistInput.add(new WhitelistCaller(number, description, (short) category));

            if (whitelistInput.size() > COMMIT_CUTOFF_COUNT) {
                database.whitelistDao().putWhitelistEntries(whitelistInput);
                whitelistInput.clear();
            }
        }

        database.whitelistDao().putWhitelistEntries(whitelistInput);
        whitelistInput.clear();

        iis.close();
        dataInput.close();
    }

    protected final UpdateInfo download(Subject<ProgressNotification> progressNotificationReporter)
                                                                                    throws IOException {
        UpdateInfo info = requestUpdateInfo();
        // A missing link fails the call even when nothing changed, so the caller gets an
        // IOException instead of an UpdateInfo.
        if (info.fullDataLink == null) {
            throw new IOException("Failed to get whitelist link");
        }
        long size = 0;
        // Only a changed list is fetched; otherwise the file is not written, size stays 0 and
        // update skips parsing.
        if (info.changed) {
            Request request = new Request.Builder()
                                    .url(info.fullDataLink)
                                    .get()
                                    .build();
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            if (!response.isSuccessful()) {
                // The body is closed before throwing so that the connection is released.
                response.body().close();
                throw new IOException("Unexpected response code " + response.code());
            }
            // A missing or malformed Content-Length header leaves size at 0, and that value is
            // passed to file.store together with the progress subject.
            String sizeString = response.header("Content-Length");
            try {
                if (sizeString != null) {
                    size = Long.parseLong(sizeString);
                }
            } catch (NumberFormatException ignored) {}
            InputStream is = response.body().byteStream();

            file.store(is, size, progressNotificationReporter);
        }

        // Copies the checked info and attaches the byte count that update later reports on
        // completion.
        return new UpdateInfo(info, size);
    }

    private UpdateInfo requestUpdateInfo() throws IOException {
        // The defaults are 0 for the version and area code and null for the country, so before any
        // list is applied a nonzero server marker already counts as a change.
        int version = prefs.getInt(LIST_PREFS_PREFIX + "_version", 0);
        int areaCode = prefs.getInt(LIST_PREFS_PREFIX + "_area_code", 0);
        String country = prefs.getString(LIST_PREFS_PREFIX + "_country", null);

        BasicApiRequest.Builder requestBuilder = BasicApiRequest.methodBuilder(PHONE_LIST_METHOD)
                                                                .param("marker", 0);

        StatFs fs = new StatFs(file.getDirectory().getAbsolutePath());
        long availableBytes;
        long blockSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = fs.getAvailableBlocksLong();
            blockSize = fs.getBlockSizeLong();
        } else {
            availableBytes = fs.getAvailableBlocks();
            blockSize = fs.getBlockSize();
        }
        // Free space in whole megabytes, rounded down: 1,000,000 available blocks of 4096 bytes
        // give 4,096,000,000 bytes, which divides to 3906.
        long availableMb = (availableBytes * blockSize) / BYTES_PER_MB;
        requestBuilder.param("freeSpaceMBytes", availableMb);

        // Area code and country are sent only when a stored value exists, that is, a nonzero code
        // or a non-empty country.
        if (areaCode != 0) {
            requestBuilder.param("areaCode", areaCode);
        }
        if (!TextUtils.isEmpty(country)) {
            requestBuilder.param("country", country);
        }

        BasicApiRequest request = requestBuilder.build(OrgJsonParsers.orgJsonObjectParser());
        JSONObject json;
        try {
            json = (JSONObject) apiClient.execute(request);
        } catch (ApiException execution) {
            throw new IOException(execution);
        }

        boolean diff = json.optBoolean("diff", false);
        int marker = json.optInt("currentMarker", 0);
        String jsonCountry = json.optString("country", null);
        int jsonAreaCode = json.optInt("areaCode", 0);

        String fullList = json.optString("fullDataLink", null);

        // The list counts as changed when the server marker differs from the stored version or the
        // server region differs from the stored one; Objects.equals treats two null countries as
        // equal.
        boolean changed = marker != version || areaCode != jsonAreaCode || !Objects.equals(country, jsonCountry);

        return new UpdateInfo(marker, diff, 0, jsonCountry, jsonAreaCode, changed, fullList);
    }

    private long getFreeSpaceMb() throws IOException {
        StatFs fs = new StatFs(file.getDirectory().getAbsolutePath());
        long availableBytes;
        long blockSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = fs.getAvailableBlocksLong();
            blockSize = fs.getBlockSizeLong();
        } else {
            availableBytes = fs.getAvailableBlocks();
            blockSize = fs.getBlockSize();
        }
        return (availableBytes * blockSize) / BYTES_PER_MB;
    }

    public final void update(UpdateInfo updateInfo, Subject<ProgressNotification> progressNotificationReporter)
                                                                                throws IOException {
        try {
            if (updateInfo.changed) {
                // If file.get returns null, the method returns without saving the marker, and the
                // finally block still clears the file and reports completion.
                try (InputStream is = file.get()) {
                    if (is == null) {
                        return;
                    }

                    InflaterInputStream iis = new InflaterInputStream(is);
                    DataInputStream dataInput = new DataInputStream(iis);

                    List<BlacklistCaller> blacklistInput = new ArrayList<>();
                    List<WhitelistCaller> whitelistInput = new ArrayList<>();

                    // Each table is emptied right before its section of the stream is read, so
                    // that the blacklist section is fully consumed before the whitelist count is
                    // read.
                    database.blacklistDao().removeAllBlacklistInfo();
                    int blacklistCount = dataInput.readInt();
                    for (int i = 0; i < blacklistCount; i++) {
                        long number = dataInput.readLong();
                        byte category = dataInput.readByte();

                        blacklistInput.add(new BlacklistCaller(number, (short) category));
                        // Same batching as the whitelist but with a fixed 4096 threshold, so each
                        // mid-loop batch holds 4097 blacklist entries.
                        if (blacklistInput.size() > 1024 * 4) {
                            database.blacklistDao().putBlacklistEntries(blacklistInput);
                            blacklistInput.clear();
                        }
                    }
                    database.blacklistDao().putBlacklistEntries(blacklistInput);
                    blacklistInput.clear();

                    database.whitelistDao().removeAllWhitelistInfo();
                    int whitelistCount = dataInput.readInt();

                    for (int i = 0; i < whitelistCount; i++) {
                        Long number = dataInput.readLong();
                        // The length is one unsigned byte that is followed by that many UTF-8
                        // bytes of description and then a one-byte category.
                        int descriptionLength = dataInput.read() & 0xff;
                        byte[] descriptionBytes = new byte[descriptionLength];
                        dataInput.readFully(descriptionBytes);

                        String description = new String(descriptionBytes, "UTF-8");
                        byte category = dataInput.readByte();

                        whitelistInput.add(new WhitelistCaller(number, description, (short) category));

                        // Mid-loop batches hold COMMIT_CUTOFF_COUNT + 1 entries, which is 16385,
                        // and the rest is written after the loop.
                        if (whitelistInput.size() > COMMIT_CUTOFF_COUNT) {
                            database.whitelistDao().putWhitelistEntries(whitelistInput);
                            whitelistInput.clear();
                        }
                    }

                    database.whitelistDao().putWhitelistEntries(whitelistInput);
                    whitelistInput.clear();

                    iis.close();
                    dataInput.close();
                }
            }
            // The marker is saved only after the lists were applied, so a failure is retried.
            prefs.edit().putInt(LIST_PREFS_PREFIX + "_version", updateInfo.marker).apply();
        } finally {
            // This runs on success and on failure, so a list that failed to apply is not reused
            // and is downloaded again on the next run.
            clearTempFile();
            // Completion is reported with the downloaded size even after an exception or an early
            // return, so progress observers always receive a final event.
            progressNotificationReporter.onNext(ProgressNotification.ofComplete(updateInfo.size));
        }
    }

    public void clearTempFile() throws IOException {
        file.clear();
    }

    protected Single<UpdateInfo> queryUpdateInfo() {
        return Single.fromCallable(this::requestUpdateInfo);
    }

    /**
     * Result of one update check: the server marker and region, whether they differ from the
     * stored state, the download link and the downloaded size.
     */
    static final class UpdateInfo {

        public final long size;
        public final int marker;
        private boolean diff;
        private String country;
        private int areaCode;
        public final boolean changed;
        public final String fullDataLink;
        private Throwable error;

        UpdateInfo(int marker, boolean diff, long size, String country, int areaCode, boolean
                                                                changed, String fullDataLink) {
            this.marker = marker;
            this.diff = diff;
            this.size = 0;
            this.country = country;
            this.areaCode = areaCode;
            this.changed = changed;
            this.fullDataLink = fullDataLink;
            this.error = null;
        }

        /**
         * Marks a failed check with marker -1, no link and changed false; isFailed detects it
         * through the non-null error.
         */
        private UpdateInfo(Throwable error) {
            this.error = error;
            this.size = 0;
            this.marker = -1;
            this.diff = false;
            this.changed = false;
            this.country = null;
            this.areaCode = 0;
            this.fullDataLink = null;
        }

        /**
         * Copies every field except error and sets size to the given byte count.
         */
        public UpdateInfo(UpdateInfo updateInfo, long size) {
            this.marker = updateInfo.marker;
            this.diff = updateInfo.diff;
            this.country = updateInfo.country;
            this.areaCode = updateInfo.areaCode;
            this.changed = updateInfo.changed;
            this.fullDataLink = updateInfo.fullDataLink;
            this.error = null;
            this.size = size;
        }

        private boolean isFailed() {
            return error != null;
        }

        private boolean isSuccess() {
            return !isFailed();
        }
    }
}
