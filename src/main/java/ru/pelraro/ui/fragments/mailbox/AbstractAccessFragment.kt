package ru.pelraro.ui.fragments.mailbox

import androidx.fragment.app.Fragment

/** Base of the mail app's fragments that act on an account. */
abstract class AbstractAccessFragment : Fragment()
