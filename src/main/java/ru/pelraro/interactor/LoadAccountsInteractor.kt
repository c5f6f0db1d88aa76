package ru.pelraro.interactor

interface LoadAccountsInteractor
