package ru.pelraro

import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.interactor.InteractorFactoryCreator
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.ui.fragments.settings.AboutActivity

/** An opened screen of the app and the interactor factory it gives its presenters (the interactors held by a fragment). */
fun screenInteractors(): Pair<AboutActivity, InteractorFactory> {
    val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    val fragment = Fragment()
    activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
    return activity to InteractorFactoryCreator.createInteractorFactory(activity, InteractorObtainers.with(fragment),
        activity.interactorAccessor)
}
