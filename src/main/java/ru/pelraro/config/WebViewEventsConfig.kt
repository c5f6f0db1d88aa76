package ru.pelraro.config

/**
 * The configuration's "webview_event": whether the events that web pages post to the app are logged,
 * and the pattern of the events meant for analytics.
 */
class WebViewEventsConfig(val isLoggingEnabled: Boolean, val analyticsRegex: String)
