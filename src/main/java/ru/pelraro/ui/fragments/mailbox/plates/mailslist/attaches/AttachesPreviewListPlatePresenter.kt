package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches

interface AttachesPreviewListPlatePresenter
