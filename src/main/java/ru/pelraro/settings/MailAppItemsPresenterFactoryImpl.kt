package ru.pelraro.settings

import ru.pelraro.settings.items.ItemsInteractorFactory
import ru.pelraro.settings.items.list.ListItemInteractor

/** Presenters of the mail app's list rows over the interactors that [interactorFactory] gives. */
class MailAppItemsPresenterFactoryImpl(private val interactorFactory: ItemsInteractorFactory) {

    fun createListItemPresenter(key: String, defaultValue: String, view: ListItemPresenter.View): ListItemPresenter =
        ListItemPresenter(interactorFactory.createListItemInteractor(key, defaultValue), view)
}

/** Shows a list row's stored value and stores the one the user chooses. */
class ListItemPresenter(private val interactor: ListItemInteractor, view: View) {

    init {
        interactor.channel.observe { view.showValue(it) }
    }

    fun onItemClicked() {
        interactor.click()
    }

    fun onValueChosen(value: String) {
        interactor.setValue(value)
    }

    interface View {

        fun showValue(value: String)
    }
}
