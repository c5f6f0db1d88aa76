/*
 * Stand-in for the partner offers SDK (Shopfully, not served): the app starts it with its analytics at start-up
 * (SetUpShopfullySdk); the stand-in keeps that analytics and shows no offers.
 */
package ru.pelraro.util

import ru.pelraro.analytics.MailAppAnalytics

class ShopfullySdk(val analytics: MailAppAnalytics)
