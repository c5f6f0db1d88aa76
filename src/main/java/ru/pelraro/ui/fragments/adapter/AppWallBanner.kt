package ru.pelraro.ui.fragments.adapter

import ru.pelraro.logic.mytarget.AppwallAdWrapper

/**
 * One app-wall ad as the cross-promo list shows it: the ads SDK's banner and the section it is in.
 */
class AppWallBanner(val nativeBanner: AppwallAdWrapper, val section: MyTargetSection)
