package ru.pelraro

import org.robolectric.Robolectric
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.fragments.settings.AboutActivity

/** An opened screen of the app and the interactor factory it gives its presenters (the interactors held by a fragment). */
fun screenInteractors(): Pair<AboutActivity, InteractorFactory> {
    val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    return activity to activity.createInteractorFactory("f")
}
