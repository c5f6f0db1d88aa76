package ru.ok.android.api.common;

import android.net.Uri;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.ok.android.api.core.ApiExecutableRequest;
import ru.ok.android.api.core.ApiInvocationException;
import ru.ok.android.api.core.ApiInvocationExceptionParser;
import ru.ok.android.api.core.ApiScope;
import ru.ok.android.api.core.ApiUris;
import ru.ok.android.api.json.JsonParser;
import ru.ok.android.api.json.JsonWriter;

/** An API method call with plain params, built by {@link #methodBuilder}. */
public class BasicApiRequest<T> implements ApiExecutableRequest<T> {
    private final Uri uri;
    private final int scope;
    private final int scopeAfter;
    private final boolean post;
    private final Map<String, String> params;
    private final JsonParser<? extends T> parser;

    BasicApiRequest(Builder builder, JsonParser<? extends T> parser) {
        this.uri = builder.uri;
        this.scope = builder.scope;
        this.scopeAfter = builder.scopeAfter;
        this.post = builder.post;
        // Copies the builder's map, so params added to the builder after build do not reach this
        // request; the LinkedHashMap keeps the order in which param was called.
        this.params = new LinkedHashMap<>(builder.params);
        this.parser = parser;
    }

    /** A session-scoped call of the named method. */
    public static Builder methodBuilder(String method) {
        return new Builder(ApiUris.methodUri(method));
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public int getScope() {
        return scope;
    }

    @Override
    public int getScopeAfter() {
        return scopeAfter;
    }

    @Override
    public boolean isLowPriority() {
        return false;
    }

    @Override
    public boolean canRepeat() {
        return true;
    }

    @Override
    public boolean shouldPost() {
        return post;
    }

    @Override
    public boolean willWriteParams() {
        // Callers such as HttpApiRequestBuilder.collectParams ask this before calling writeParams,
        // so an empty map skips writing entirely.
        return !params.isEmpty();
    }

    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        // Each param is written as a name followed by a string value, even one given to the
        // builder as an int or long.
        for (Map.Entry<String, String> param : params.entrySet()) {
            writer.name(param.getKey());
            writer.value(param.getValue());
        }
    }

    @Override
    public boolean willWriteSupplyParams() {
        return false;
    }

    @Override
    public void writeSupplyParams(JsonWriter writer) {
    }

    @Override
    public JsonParser<? extends T> getOkParser() {
        return parser;
    }

    @Override
    public JsonParser<? extends ApiInvocationException> getFailParser() {
        return ApiInvocationExceptionParser.INSTANCE;
    }

    @Override
    public String toString() {
        // Shows only the param names, never their values.
        return "BasicApiRequest{" + uri + ", " + params.keySet() + "}";
    }

    public static final class Builder {
        private final Uri uri;
        /**
         * Both scopes default to SESSION, so a built call needs a session unless scope is called.
         */
        private int scope = ApiScope.SESSION;
        private int scopeAfter = ApiScope.SESSION;
        private boolean post;
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder(Uri uri) {
            this.uri = uri;
        }

        /** The scope needed and the scope left afterwards (a login goes APPLICATION -> SESSION). */
        public Builder scope(int scope, int scopeAfter) {
            this.scope = scope;
            this.scopeAfter = scopeAfter;
            return this;
        }

        public Builder post() {
            this.post = true;
            return this;
        }

        public Builder param(String name, int value) {
            // Stored as decimal text, so 42 becomes "42".
            return param(name, Integer.toString(value));
        }

        public Builder param(String name, long value) {
            return param(name, Long.toString(value));
        }

        public Builder param(String name, String value) {
            // A repeated name replaces the earlier value but keeps the position of its first put
            // in the LinkedHashMap.
            params.put(name, value);
            return this;
        }

        public <T> BasicApiRequest<T> build(JsonParser<? extends T> parser) {
            // The builder can be built again; each request copies the params as they are at that
            // moment.
            return new BasicApiRequest<>(this, parser);
        }
    }
}
