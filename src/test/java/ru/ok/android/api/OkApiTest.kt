package ru.ok.android.api

import android.app.Application
import android.content.Context
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.ok.android.api.common.BasicApiRequest
import ru.ok.android.api.common.StringishApiParam
import ru.ok.android.api.common.VectorApiParam
import ru.ok.android.api.common.VectorApiValue
import ru.ok.android.api.core.ApiConfig
import ru.ok.android.api.core.ApiInvocationException
import ru.ok.android.api.core.ApiRequestException
import ru.ok.android.api.core.ApiScope
import ru.ok.android.api.debug.PrettyApiWriter
import ru.ok.android.api.debug.sensitiveValue
import ru.ok.android.api.http.HttpApiClient
import ru.ok.android.api.http.OkHttpClient
import ru.ok.android.api.http.TcpHttpClient
import ru.ok.android.api.json.org.OrgJsonParsers
import ru.ok.android.api.methods.batch.execute.SupplierApiValue
import ru.ok.android.sdk.api.OkApi
import ru.ok.android.sdk.api.PersistentApiConfigStore
import ru.ok.android.sdk.api.standin.OkApiServer
import ru.pelraro.calleridentification.sdk.Companions
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OkApiTest {

    private val server = OkApiServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.close()

    /**
     * Builds a new request on every call, so one test can execute it several times. The answer is
     * parsed into an org.json JSONObject.
     */
    private fun categories() = BasicApiRequest.methodBuilder("phone.getCategoryMapping").build(OrgJsonParsers.orgJsonObjectParser())

    @Test
    fun tokenLoginSignedRequestAndOneRetryOnSessionExpiry() {
        // Written with commit, which is synchronous, before GsonConfigurationStore is built below.
        app.getSharedPreferences(Companions.GsonConfigurationStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(Companions.GsonConfigurationStore.PREF_BASE_ENDPOINT, server.endpoint).commit()
        // Category 3 is the only one, so it is the first entry of the answer checked below.
        server.putCategory(3, "Spam")
        val tokens = Companions.SimpleTokenProvider()
        val store = Companions.GsonConfigurationStore(app)
        val api = OkApi(store, tokens)
        // No token has been set yet, so the call must end in ApiRequestException; reaching fail
        // means it returned normally.
        try {
            api.apiClient.execute(categories())
            fail("no token, no login")
        } catch (expected: ApiRequestException) {
        }

        // With a token present, the next call logs in first: auth.loginByToken heads the recorded
        // calls checked below.
        tokens.setToken("mail-token")
        val answer: JSONObject = api.apiClient.execute(categories())
        assertEquals("Spam", answer.getJSONArray("categories").getJSONObject(0).getString("name"))
        assertEquals(server.endpoint, store.sessionInfo!!.apiEndpoint)
        assertNotNull(store.sessionInfo!!.sessionKey)

        // Invalidates the current session, so the next call is refused and the client logs in
        // again and retries.
        server.expireSessions()
        api.apiClient.execute(categories())
        // The five calls are: login, first categories call, categories call refused as expired,
        // second login, and the retried categories call. So an expiry costs exactly one re-login
        // and one retry.
        assertEquals(listOf("auth.loginByToken", "phone.getCategoryMapping", "phone.getCategoryMapping",
            "auth.loginByToken", "phone.getCategoryMapping"), server.calls)
        // Both logins sent the same token, read again from the provider.
        assertEquals(listOf("mail-token", "mail-token"), server.tokens)
        // the calls SDK's session store is left alone
        assertEquals(null, app.getSharedPreferences("conf_store", Context.MODE_PRIVATE).getString("state", null))

        // a reset keeps the endpoint from the setting
        api.markSessionExpired()
        // The endpoint survives markSessionExpired, while only the session part is dropped.
        assertEquals(server.endpoint, store.sessionInfo!!.apiEndpoint)
    }

    @Test
    fun httpClientsExecuteAgainstTheServer() {
        // The config has the application and the "api" uri but no session; the session is added
        // once login answers.
        val config = ApiConfig.EMPTY.withApplication("app").withUri("api", Uri.parse(server.endpoint))
        // Login is scoped to both APPLICATION and SESSION, and its answer carries session_key and
        // session_secret_key.
        val login = BasicApiRequest.methodBuilder("auth.loginByToken").scope(ApiScope.APPLICATION, ApiScope.SESSION)
            .param("token", "t").build(OrgJsonParsers.orgJsonObjectParser())
        // The same steps run once over OkHttp and once over the plain TCP client, so both
        // transports must behave alike.
        for (http in listOf(OkHttpClient(okhttp3.OkHttpClient()), TcpHttpClient())) {
            val client = HttpApiClient(http).apply { setConfig(config) }
            val session = client.execute(login)
            // With the session keys in the config, the categories request can be sent for the
            // session.
            client.setConfig(config.withSession(session.getString("session_key"), session.getString("session_secret_key")))
            assertTrue(client.execute(categories()).has("categories"))

            client.setConfig(config.withSession("unknown", "secret"))
            try {
                client.execute(categories())
                fail()
            } catch (e: ApiInvocationException) {
                assertEquals(ApiInvocationException.SESSION_EXPIRED, e.errorCode)
            }
        }
    }

    @Test
    fun paramsAndRequestsPrintReadably() {
        // The writer appends everything to this builder, which is compared as a whole below.
        val out = StringBuilder()
        val writer = PrettyApiWriter(out)
        // The parameters cover a string needing escapes, an empty string, a two-item vector, an
        // empty vector, a one-item vector and a supplier value.
        val params = listOf(
            object : StringishApiParam("query", "a \"b\"") {},
            object : StringishApiParam("empty", "") {},
            VectorApiParam("ids", listOf("1", "2")),
            VectorApiValue().intoParam("none"),
            VectorApiValue("x").intoParam("one"),
            SupplierApiValue("users.getInfo.uid").intoParam("uid"),
        )
        // The expected text has no lines for "empty" or "none", so the empty string and the empty
        // vector must report shouldSkip and be left out.
        params.filterNot { it.shouldSkip() }.forEach {
            writer.name(it.name)
            it.writeValue(writer)
        }
        writer.name("token")
        // A sensitive value prints as "..." instead of the secret.
        writer.sensitiveValue("secret")
        // One "name = value" line per parameter: strings quoted with inner quotes escaped, vectors
        // tagged "(vec)", and the supplier printed as its path string.
        assertEquals("query = \"a \\\"b\\\"\"\nids = (vec) [\"1\", \"2\"]\none = (vec) [\"x\"]\nuid = \"users.getInfo.uid\"\ntoken = ...", out.toString())

        // No scope is set here; the dump shows SESSION as the scope. The integer 0 is printed as
        // the string "0".
        val printed = PrettyApiWriter.toString(BasicApiRequest.methodBuilder("phone.getPhoneList").param("marker", 0)
            .build(OrgJsonParsers.orgJsonObjectParser()))
        // The whole dump is passed as the assertion message, so a mismatch shows what was printed.
        assertTrue(printed, printed.contains("// uri = ok://api/phone.getPhoneList\n// scope = SESSION\nmarker = \"0\""))
    }

    @Test
    fun persistentConfigStoreKeepsTheConfigInItsFile() {
        val file = File(app.filesDir, "api_config.json")
        // The store file is in the app's files dir; the endpoint and application id come from the
        // constructor.
        val store = PersistentApiConfigStore(file, server.endpoint, "app")
        store.setAnonymToken("anonym")
        store.setApiConfig(store.apiConfig.withUser("42", "token").withSession("key", "secret"))

        // The second store is read from the same file but given another endpoint. The expected
        // config takes its uri from this constructor and its application, user and session from
        // the file.
        val reread = PersistentApiConfigStore(file, "http://127.0.0.1:1", "app")
        assertEquals(ApiConfig.EMPTY.withApplication("app").withUser("42", "token").withSession("key", "secret")
            .withUri("api", Uri.parse("http://127.0.0.1:1")), reread.apiConfig)
        // The stored user id "42" is read back as the number 42.
        assertEquals(42L, reread.userId)
        assertEquals("anonym", reread.anonymToken)

        // a fresh store that only sets a new config keeps the stored anonymous token
        PersistentApiConfigStore(file, server.endpoint, "app").setApiConfig(ApiConfig.EMPTY.withApplication("app"))
        // Only setApiConfig was called on the previous store, yet the token written by the first
        // store is still in the file.
        assertEquals("anonym", PersistentApiConfigStore(file, server.endpoint, "app").anonymToken)
    }
}
