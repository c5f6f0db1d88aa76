/*
 * Keeps a request body as a byte array with its content type and writes it whole to a stream. The
 * form method builds URL-encoded form bodies using Uri.Builder's query encoding.
 */
package ru.pelraro.network.requestbody;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A body held in memory.
 */
public class BaseRequestBody implements RequestBody {

    /**
     * The array given is kept as is, not copied; the content length is its length.
     */
    private final byte[] content;
    private final String contentType;

    public BaseRequestBody(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    /**
     * An application/x-www-form-urlencoded body of the given fields.
     */
    public static BaseRequestBody form(Map<String, String> fields) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Fields are appended in the map's iteration order, each encoded as name=value and
            // joined by '&'.
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        // A null query becomes an empty body of length 0.
        String query = builder.build().getEncodedQuery();
        return new BaseRequestBody((query == null ? "" : query).getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded");
    }

    public long getContentLength() {
        return content.length;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Writes the whole array in one call and neither flushes nor closes the stream.
        out.write(content);
    }
}
