/*
 * Gathers a request's params, adds keys and a signature according to its scope, and renders them
 * as the query of a GET url or as a form body. collectParams has the request write into an
 * HttpParamsWriter, whose TreeMap keeps names sorted. Signing and encoding therefore both see the
 * params in the same order. The config starts as EMPTY until setConfig replaces it.
 */
package ru.ok.android.api.http;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import ru.ok.android.api.core.ApiConfig;
import ru.ok.android.api.core.ApiRequest;
import ru.ok.android.api.core.ApiRequestException;
import ru.ok.android.api.core.ApiScope;
import ru.ok.android.api.core.ApiUris;
import ru.ok.android.api.json.JsonSerializeException;

/**
 * Turns an ApiRequest into a URL and form params. An "api" request goes to
 * {api uri}/api/{method}; a request of another authority to that authority's uri plus its path.
 * APPLICATION scope adds application_key; SESSION scope also adds session_key and sig, the lower-case
 * hex MD5 of every param as name=value sorted by name, followed by the session secret.
 */
public final class HttpApiRequestBuilder {
    public static final String PARAM_APPLICATION_KEY = "application_key";
    public static final String PARAM_SESSION_KEY = "session_key";
    public static final String PARAM_SIGNATURE = "sig";

    private ApiConfig config = ApiConfig.EMPTY;
    private HttpAway away = HttpAway.NEVER;
    private HttpScreenTag screenTag = HttpScreenTag.NONE;

    public void setConfig(ApiConfig config) {
        this.config = config;
    }

    public void setAway(HttpAway away) {
        this.away = away;
    }

    public void setScreenTag(HttpScreenTag screenTag) {
        this.screenTag = screenTag;
    }

    public String getBaseUrl(ApiRequest request) throws ApiRequestException {
        Uri uri = request.getUri();
        // The base uri is looked up by the request uri's authority; an authority with no
        // configured uri raises ApiRequestException.
        Uri base = config.getUri(uri.getAuthority());
        if (base == null) {
            throw new ApiRequestException("No uri for " + uri.getAuthority());
        }
        String path = "api".equals(uri.getAuthority())
                ? "api/" + ApiUris.parseMethod(uri)
                : uri.getEncodedPath().replaceFirst("^/", "");
        return base.buildUpon().appendEncodedPath(path).build().toString();
    }

    public String createRequestUrl(ApiRequest request) throws ApiRequestException, IOException {
        // Params are collected before the base url is resolved, so a missing key or session is
        // reported first. With no params at all, the url has no question mark.
        String query = encode(collectParams(request));
        String url = getBaseUrl(request);
        return query.isEmpty() ? url : url + "?" + query;
    }

    public void writeRequestParams(OutputStream out, ApiRequest request) throws IOException, ApiRequestException {
        // Writes the same encoded text that createRequestUrl puts in the query, as UTF-8 bytes,
        // for use as a POST body.
        out.write(encode(collectParams(request)).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, String> collectParams(ApiRequest request) throws ApiRequestException, IOException {
        HttpParamsWriter writer = new HttpParamsWriter();
        if (request.willWriteParams()) {
            try {
                request.writeParams(writer);
            } catch (JsonSerializeException e) {
                throw new ApiRequestException(e);
            }
        }
        // The writer's TreeMap already holds the request's own params sorted by name; the keys and
        // the signature are added into that same map.
        TreeMap<String, String> params = writer.params;
        int scope = request.getScope();
        // Scopes are ordered NONE < APPLICATION < SESSION, so a SESSION request passes both checks
        // and gets application_key as well as session_key.
        if (scope >= ApiScope.APPLICATION) {
            if (config.getApplicationKey() == null) {
                throw new ApiRequestException("No application key");
            }
            params.put(PARAM_APPLICATION_KEY, config.getApplicationKey());
        }
        if (scope >= ApiScope.SESSION) {
            if (config.getSessionKey() == null) {
                throw new ApiRequestException("No session");
            }
            params.put(PARAM_SESSION_KEY, config.getSessionKey());
            // The signature is computed last, after application_key and session_key are in the
            // map, so it covers both of them.
            params.put(PARAM_SIGNATURE, sign(params, config.getSessionSecret()));
        }
        return params;
    }

    static String sign(TreeMap<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // An existing sig entry is left out of the signed text. For example, params a=1 and
            // b=x with secret s sign the string a=1b=xs.
            if (!PARAM_SIGNATURE.equals(param.getKey())) {
                sb.append(param.getKey()).append('=').append(param.getValue());
            }
        }
        sb.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 becomes ff rather than a
                // negative number; %02x pads 10 to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must provide, so this branch is not
            // expected to run.
            throw new AssertionError(e);
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // '&' goes only between pairs, never before the first one.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder turns spaces into + and escapes reserved characters, so name a with value
            // b c&d gives a=b+c%26d.
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
