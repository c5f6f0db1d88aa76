package ru.pelraro.ui

interface AccountSelectionListener
