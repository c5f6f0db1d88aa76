/*
 * Turns an ApiExecutableRequest into an HttpRequest, sends it through the injected HttpClient and
 * parses the response into the request's result type. For each call, execute configures a fresh
 * HttpApiRequestBuilder from the current config provider and lets createHttpRequest build the URL,
 * body and headers. It then checks the HTTP status, then checks for an API error with the
 * request's fail parser, and only then gives a JSON reader to the ok parser. Away state, screen
 * tag and the Geo-Position header apply only to requests whose URI authority is "api". Setters
 * affect later calls; only the gzip flag and user agent are volatile.
 */
package ru.ok.android.api.http;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import ru.ok.android.api.core.ApiClient;
import ru.ok.android.api.core.ApiConfig;
import ru.ok.android.api.core.ApiConfigProvider;
import ru.ok.android.api.core.ApiException;
import ru.ok.android.api.core.ApiExecutableRequest;
import ru.ok.android.api.core.ApiRequest;
import ru.ok.android.api.core.ApiRequestException;
import ru.ok.android.api.core.ApiResponseException;
import ru.ok.android.api.core.ApiUris;
import ru.ok.android.api.json.JsonParseException;
import ru.ok.android.api.json.JsonReader;
import ru.ok.android.api.json.JsonReaderJackson;
import ru.ok.android.api.json.JsonSyntaxException;
import ru.ok.android.api.methods.batch.execute.BatchApiRequest;

/**
 * Implementation of ApiClient over Http/Json stack.
 */
public final class HttpApiClient extends ApiClient {

    /**
     * When true, createJsonReader reads the whole body into a string before parsing, and the same
     * flag is passed to ApiInvocationExceptions.throwIfPresent.
     */
    private boolean debugReadString;
    /**
     * Starting size of the debug read buffer, which doubles each time it fills: 8192, then 16384,
     * then 32768.
     */
    private static final int DEBUG_READ_STRING_INITIAL_BUF_LENGTH = 8192;

    private final HttpClient httpClient;
    /**
     * Read once per request into a local in createHttpRequest, so the compressed body and the
     * Content-Encoding header always agree even if the flag changes mid-call.
     */
    private volatile boolean gzipEnabled;
    private volatile String userAgent;
    private HttpAway away = HttpAway.NEVER;
    private HttpScreenTag screenTag = HttpScreenTag.NONE;
    private HttpGeoPosition geoPosition = HttpGeoPosition.NONE;
    /**
     * Wraps ApiConfig.DEFAULT so execute has a config before setConfig or setConfigProvider is
     * called; both setters replace this same field, so the last call wins.
     */
    private ApiConfigProvider configProvider = ApiConfigProvider.wrap(ApiConfig.DEFAULT);

    public HttpApiClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setGzipOutputEnabled(boolean gzipOutput) {
        this.gzipEnabled = gzipOutput;
    }

    public void setConfig(ApiConfig config) {
        this.configProvider = ApiConfigProvider.wrap(config);
    }

    /**
     * Sets User-Agent header for requests.
     * @param userAgent User-Agent header value to use
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAway(HttpAway away) {
        this.away = away;
    }

    public void setScreenTag(HttpScreenTag screenTag) {
        this.screenTag = screenTag;
    }

    public void setGeoPosition(HttpGeoPosition geoPosition) {
        this.geoPosition = geoPosition;
    }

    public void setConfigProvider(ApiConfigProvider provider) {
        this.configProvider = provider;
    }

    /**
     * Sets debug mode to read response as string and then parse json to make possible error debugging.
     *
     * @param enabled true if read as string is enabled
     */
    public void setDebugReadString(boolean enabled) {
        this.debugReadString = enabled;
    }

    /**
     * Executes API request and returns result or throws exception on failure.
     *
     * @param request Request to be executed.
     * @return Result of request execution
     * @throws IOException  on I/O error
     * @throws ApiException on API error
     */
    @Override
    public <T> T execute(ApiExecutableRequest<T> request) throws IOException, ApiException {
        // A new builder per call keeps one request's away state and screen tag from carrying over
        // to the next.
        HttpApiRequestBuilder builder = new HttpApiRequestBuilder();
        builder.setConfig(configProvider.getApiConfig());
        // Requests to any other authority get the neutral NEVER and NONE values instead of the
        // client's current state.
        if (request.getUri().getAuthority().equals("api")) {
            builder.setAway(away);
            builder.setScreenTag(screenTag);
        } else {
            builder.setAway(HttpAway.NEVER);
            builder.setScreenTag(HttpScreenTag.NONE);
        }
        HttpRequest httpRequest = createHttpRequest(builder, request);
        // From here on the response is owned by this method and is closed in the outer finally,
        // whatever is thrown.
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        try {
            // The status is checked before any JSON is read from the body.
            HttpStatusApiExceptions.throwIfNot200(httpResponse);
            try {
                // API-level errors are detected before the ok parser runs; a parse failure while
                // reading them is rethrown as ApiResponseException, the same type used for other
                // malformed responses.
                ApiInvocationExceptions.throwIfPresent(httpResponse, debugReadString, request.getFailParser());
            } catch (JsonParseException ex) {
                throw new ApiResponseException(ex);
            }

            JsonReader reader;
            try {
                reader = createJsonReader(httpResponse);
            } catch (JsonSyntaxException ex) {
                throw new ApiResponseException(ex);
            }
            try {
                return request.getOkParser().parse(reader);
            } catch (JsonSyntaxException | JsonParseException ex) {
                throw new ApiResponseException(ex);
            } finally {
                // Runs whether parsing succeeded or failed, so geoPosition learns what was sent
                // once the exchange is over; the header exists only for "api" requests that had a
                // non-null position.
                String sentGeoPosition = httpRequest.headers.get("Geo-Position");
                if (sentGeoPosition != null) {
                    geoPosition.sentGeoPosition(sentGeoPosition);
                }
                reader.close();
            }
        } finally {
            try {
                // A failure to close is swallowed so it cannot replace the parsed result or an
                // exception already being thrown.
                httpResponse.closeable.close();
            } catch (IOException ex) {
                // ignoring
            }
        }
    }

    private HttpRequest createHttpRequest(HttpApiRequestBuilder builder,
        ApiRequest request) throws ApiRequestException, IOException
    {
        final boolean gzip = gzipEnabled;
        final boolean post = request.shouldPost();
        final String url;
        final byte[] body;
        final String method;
        if (post) {
            // For POST the parameters go in the body and the URL carries only the base; for GET
            // they are encoded into the URL and the body stays null.
            url = builder.getBaseUrl(request);
            ByteArrayOutputStream bai = new ByteArrayOutputStream();
            OutputStream os = bai;
            if (gzip) {
                os = new GZIPOutputStream(os);
            }
            try {
                builder.writeRequestParams(os, request);
                os.flush();
            } finally {
                // Closing the GZIPOutputStream writes the gzip trailer, so toByteArray must come
                // after close or the compressed body would be truncated.
                os.close();
            }
            body = bai.toByteArray();
            method = "POST";
        } else {
            url = builder.createRequestUrl(request);
            body = null;
            method = "GET";
        }
        // Method name for the HttpRequest, derived by extractMethod.
        String apiMethod = extractMethod(request);
        HttpRequest httpRequest = new HttpRequest(url, method, body, apiMethod, request.isLowPriority());
        if (post) {
            if (gzip) {
                httpRequest.headers.put("Content-Encoding", "gzip");
            }
            // Set for every POST, compressed or not.
            httpRequest.headers.put("Content-Type", "application/x-www-form-urlencoded");
        }
        String userAgent = this.userAgent;
        if (userAgent != null) {
            httpRequest.headers.put("User-Agent", userAgent);
        }
        if (request.getUri().getAuthority().equals("api")) {
            String geoPosition = this.geoPosition.getGeoPosition();
            if (geoPosition != null) {
                httpRequest.headers.put("Geo-Position", geoPosition);
            }
        }
        // Sent on every request, GET or POST.
        httpRequest.headers.put("Accept", "application/json");
        return httpRequest;
    }

    private JsonReader createJsonReader(HttpResponse response) throws IOException {
        if (debugReadString) {
            InputStream in = response.inputStream;
            byte[] buf = new byte[DEBUG_READ_STRING_INITIAL_BUF_LENGTH];
            int bufLength = 0;
            try {
                int len;
                do {
                    // The buffer is grown before each read, so read is never called with zero free
                    // space.
                    if (bufLength == buf.length) {
                        byte[] n = new byte[bufLength * 2];
                        System.arraycopy(buf, 0, n, 0, bufLength);
                        buf = n;
                    }
                } while ((len = in.read(buf, bufLength, buf.length - bufLength)) >= 0 && (bufLength += len) >= 0);
            } finally {
                in.close();
            }
            // Only the filled bytes are decoded as UTF-8.
            String json = new String(buf, 0, bufLength, "UTF-8");
            return JsonReaderJackson.create(json);
        }

        // Outside debug mode the body is parsed as it streams in.
        return JsonReaderJackson.create(new BufferedInputStream(response.inputStream));
    }

    public static String extractMethod(ApiRequest request) {
        if (request instanceof BatchApiRequest) {
            String id = ((BatchApiRequest) request).getId();
            return id != null
                    ? "batch.executeV2" + "-" + id
                    : "batch.executeV2";
        } else {
            Uri uri = request.getUri();
            return (uri.getScheme().equals("ok") &&
                uri.getAuthority().equals("api"))
                ? ApiUris.parseMethod(uri)
                : uri.getPath();
        }
    }
}
