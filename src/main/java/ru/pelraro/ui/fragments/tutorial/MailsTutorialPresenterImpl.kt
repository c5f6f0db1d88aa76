/*
 * Holds its view, both tutorial providers and the tutorial manager as private properties, and
 * declares no other members.
 */
package ru.pelraro.ui.fragments.tutorial

import ru.pelraro.ui.fragments.tutorial.editmode.EditModeTutorialProvider

class MailsTutorialPresenterImpl(
    private val view: MailsTutorialPresenter.View,
    private val editModeProvider: EditModeTutorialProvider,
    private val quickActionsProvider: QuickActionsTutorialProvider,
    private val tutorialManager: TutorialManager
) : MailsTutorialPresenter
