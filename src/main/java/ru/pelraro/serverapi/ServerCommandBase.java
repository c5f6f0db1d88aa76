/*
 * Base of the mail API commands: subclasses supply the method and the params, and the base builds
 * the request and reads the answer. prepareRequest runs prepareRestRequest, which collects the
 * params' annotated fields by reflection and builds the URL from the host, the UrlPath and the
 * query. It then sets the method, timeouts and headers, and adds a form body for any method other
 * than GET. The access token is looked up in the account manager by the params' login, and every
 * response goes to a TornadoResponseProcessor.
 */
package ru.pelraro.serverapi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.cmd.server.TrustedUrlHostProvider;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.HostProvider;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.MailApiHostProvider;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.network.ResponseProcessor;
import ru.pelraro.network.ServerApi;
import ru.pelraro.network.UrlPath;
import ru.pelraro.network.requestbody.BaseRequestBody;
import ru.pelraro.network.service.NetworkService;

/**
 * A request to the mail API. The URL is the host's, then the class's {@link UrlPath} with its
 * "{name}" segments filled, then the query; the params' {@link Param} fields give the query (GET),
 * the form body (POST) and the path segments (URL).
 */
public abstract class ServerCommandBase<P, R> extends NetworkCommand<P, R> {

    /**
     * The account type under which accounts and their tokens are looked up; DependentStatusCmd
     * also invalidates tokens under this type.
     */
    public static final String ACCOUNT_TYPE = "com.my.mail";
    public static final String ACCESS_TOKEN_TYPE = "access_token";
    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 30_000;

    /**
     * Holds no state, so one instance serves every command.
     */
    private static final ServerApi<ServerCommandBase<?, ?>> REST_API = ServerCommandBase::prepareRestRequest;

    public ServerCommandBase(Context context, P params) {
        super(context, params);
    }

    public static boolean statusOK(Object result) {
        // True for OK and any subclass of it, and false for null.
        return result instanceof CommandStatus.OK;
    }

    public static boolean statusNotModified(Object result) {
        return result instanceof CommandStatus.NOT_MODIFIED;
    }

    protected abstract NetworkService.RequestMethod getRequestMethod();

    public MailAuthorizationApiType getAuthorizationApiType() {
        return MailAuthorizationApiType.TORNADO;
    }

    public HostProvider getHostProvider() {
        return new MailApiHostProvider(getContext());
    }

    /**
     * The account's access token, when it has one, as "Bearer TOKEN".
     */
    protected void addRequestHeaders(NetworkService networkService) {
        String token = getAccessToken();
        // With no login, or no stored token, no Authorization header is sent.
        if (token != null) {
            networkService.setHeader("Authorization", "Bearer " + token);
        }
    }

    /**
     * Runs after the query params and the platform params, so a subclass adds its URL parts last.
     */
    protected void appendUriParams(Uri.Builder builder) {
    }

    /**
     * Whether the query carries the platform and the OS version.
     */
    protected boolean needPlatformParams() {
        return true;
    }

    protected String getLogin() {
        P params = getParams();
        // Params of another type, or null params, give no login and therefore no token.
        return params instanceof ServerCommandBaseParams ? ((ServerCommandBaseParams) params).getLogin() : null;
    }

    /**
     * The account's access token as the account manager keeps it, or null.
     */
    protected String getAccessToken() {
        String login = getLogin();
        if (login == null) {
            return null;
        }
        // peekAuthToken reads only the cached token and does not ask the authenticator, so it
        // returns null when no token is stored.
        return AccountManager.get(getContext()).peekAuthToken(new Account(login, ACCOUNT_TYPE), ACCESS_TOKEN_TYPE);
    }

    @Override
    protected ServerApi<? extends NetworkCommand<?, ?>> getServerApi() {
        return REST_API;
    }

    @Override
    protected void prepareRequest(NetworkService service) throws IOException {
        REST_API.prepare(this, service);
    }

    @Override
    protected ResponseProcessor getResponseProcessor(Response response,
            ServerApi<? extends NetworkCommand<?, ?>> serverApi, NetworkCommandBaseDelegate delegate) {
        // Every response is read by its HTTP status, whatever server API is passed in.
        return new TornadoResponseProcessor(response, delegate);
    }

    private static void prepareRestRequest(ServerCommandBase<?, ?> command, NetworkService service) {
        Map<HttpMethod, Map<String, String>> params = command.collectParams();
        Uri.Builder builder = command.getHostProvider().getUrlBuilder();
        UrlPath path = command.getClass().getAnnotation(UrlPath.class);
        if (path != null) {
            for (String segment : path.pathSegments()) {
                // A segment such as "{id}" takes the URL param "id": pathSegments {"folders",
                // "{id}"} with id 5 give ".../folders/5". Other segments are appended as written.
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    String value = params.get(HttpMethod.URL).get(segment.substring(1, segment.length() - 1));
                    // A missing or null URL param fails here, before anything is sent.
                    if (value == null) {
                        throw new IllegalArgumentException("no URL param for " + segment + " in " + command.getClass().getName());
                    }
                    segment = value;
                }
                builder.appendPath(segment);
            }
        }
        // Query params follow the field order from collectParams, because the maps are
        // LinkedHashMaps.
        for (Map.Entry<String, String> e : params.get(HttpMethod.GET).entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        if (command.needPlatformParams()) {
            // Platform params are appended after the command's own query params.
            new TrustedUrlHostProvider(command.getContext()).getPlatformSpecificParams(builder);
        }
        command.appendUriParams(builder);

        service.setUrl(builder.build().toString());
        NetworkService.RequestMethod method = command.getRequestMethod();
        service.setMethod(method);
        service.setConnectTimeout(TIMEOUT_MS);
        service.setReadTimeout(TIMEOUT_MS);
        // Headers are added once the URL and method are set, and a subclass override may add more.
        command.addRequestHeaders(service);
        if (method != NetworkService.RequestMethod.GET) {
            // Only POST params go into the form body; GET and URL params never enter it.
            BaseRequestBody body = BaseRequestBody.form(params.get(HttpMethod.POST));
            service.setBody(body);
            service.setContentLength(service.measureContentLength(body));
        }
    }

    /**
     * The params' {@link Param} fields by where they go, the subclass's fields first.
     */
    private Map<HttpMethod, Map<String, String>> collectParams() {
        // Every HttpMethod gets its own map, even if it stays empty, so the get calls in
        // prepareRestRequest never return null.
        Map<HttpMethod, Map<String, String>> result = new HashMap<>();
        for (HttpMethod m : HttpMethod.values()) {
            result.put(m, new LinkedHashMap<>());
        }
        Object params = getParams();
        List<Field> fields = new ArrayList<>();
        // Walks from the params' class up to, but not including, Object, so subclass fields come
        // first. Null params yield no fields.
        for (Class<?> c = params == null ? Object.class : params.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        for (Field f : fields) {
            Param param = f.getAnnotation(Param.class);
            if (param == null) {
                continue;
            }
            try {
                // The fields are private, so access has to be opened before they can be read.
                f.setAccessible(true);
                Object value = f.get(params);
                // Null fields are left out, as with a null phone in ConfirmSignUpCmd. Other values
                // go in through String.valueOf, so 5L becomes "5". A later field with the same
                // name and method overwrites an earlier one, so a superclass field wins.
                if (value != null) {
                    result.get(param.method()).put(param.name(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }
}
