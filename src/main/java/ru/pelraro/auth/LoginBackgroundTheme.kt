/*
 * Each theme holds three colour resource ids for the login background gradient, read back through
 * its three getters. These are resource ids, not colour values, so callers must resolve them.
 */
package ru.pelraro.auth

import com.my.mail.R

/**
 * The login screen's background colours (top, middle, bottom gradient) for a mail service.
 */
enum class LoginBackgroundTheme(private val top: Int, private val middle: Int, private val bottom: Int) {
    DEFAULT(R.color.default_top_gradient, R.color.default_middle_gradient, R.color.default_bottom_gradient),
    GMAIL(R.color.gmail_top_gradient, R.color.gmail_middle_gradient, R.color.gmail_bottom_gradient),
    YANDEX(R.color.yandex_top_gradient, R.color.yandex_middle_gradient, R.color.yandex_bottom_gradient),
    OUTLOOK(R.color.outlook_top_gradient, R.color.outlook_middle_gradient, R.color.outlook_bottom_gradient);

    fun topColorRes() = top

    fun middleColorRes() = middle

    fun bottomColorRes() = bottom
}
