package ru.pelraro.ui.fragments.mailbox.plates.taxi

import ru.pelraro.ui.fragments.mailbox.MailViewFragment

/**
 * The taxi plate's part of the message view; the taxi plate itself (its view and what it shows) is not in the tree.
 */
class TaxiDelegate(private val fragment: MailViewFragment) : TaxiPresenter.TaxiView
