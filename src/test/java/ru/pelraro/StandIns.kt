package ru.pelraro

import org.junit.rules.ExternalResource
import ru.pelraro.data.cmd.server.ConfigurationServerRequest
import ru.pelraro.network.MailApiHostProvider
import ru.pelraro.stub.ConfigurationEndpoints
import ru.pelraro.stub.MailApiServer

/**
 * The mail API stand-in, accepting [tokens], with the app pointed at it from the rule's creation: as a @ClassRule
 * (@JvmField in a companion) that is before the test's application is created, as a @get:Rule after.
 */
class MailApi(vararg tokens: String) : ExternalResource() {
    val server: MailApiServer = MailApiServer.start().apply {
        tokens.forEach { addAccessToken(it) }
        System.setProperty(MailApiHostProvider.PREF_URL, baseUrl)
    }

    override fun after() {
        System.clearProperty(MailApiHostProvider.PREF_URL)
        server.close()
    }
}

/** The configuration stand-in on [server] serving [omicron], with the app pointed at it (as [MailApi]). */
class ConfigApi(omicron: String, val server: MailApiServer = MailApiServer.start()) : ExternalResource() {
    val endpoints: ConfigurationEndpoints = ConfigurationEndpoints.install(server).apply { setOmicron(omicron) }

    init {
        System.setProperty(ConfigurationServerRequest.PREF_URL, server.baseUrl)
    }

    override fun after() {
        System.clearProperty(ConfigurationServerRequest.PREF_URL)
        server.close()
    }
}
