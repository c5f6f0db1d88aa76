package ru.pelraro.interactor

import ru.pelraro.march.interactor.Interactor

class LoadAccountsInteractorImpl : Interactor(), LoadAccountsInteractor
