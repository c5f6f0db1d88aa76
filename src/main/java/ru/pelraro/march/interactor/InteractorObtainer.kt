package ru.pelraro.march.interactor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.pelraro.march.channel.LiveDataChannelFactory

/**
 * Gives a screen its interactors: each lives in an [InteractorViewModel] of the fragment's ViewModelStore
 * (created once, then the same one after re-creation), with its channels bound to observers of this fragment.
 */
class InteractorObtainer(private val fragment: Fragment) {

    fun <I : Interactor> obtain(clazz: Class<I>, factory: () -> I): I = obtain(clazz, clazz.name, factory)

    fun <I : Interactor> obtain(clazz: Class<I>, key: String, factory: () -> I): I {
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                InteractorViewModel(factory(), LiveDataChannelFactory(fragment)) as T
        }
        @Suppress("UNCHECKED_CAST")
        val viewModel = ViewModelProvider(fragment, viewModelFactory)
            .get(key, InteractorViewModel::class.java) as InteractorViewModel<I>
        val channelFactory = viewModel.getChannelFactory()
        channelFactory.owner = fragment
        val interactor = viewModel.getInteractor()
        interactor.bindChannels(channelFactory)
        return clazz.cast(interactor)!!
    }
}

object InteractorObtainers {

    @JvmStatic
    fun with(fragment: Fragment): InteractorObtainer = InteractorObtainer(fragment)
}
