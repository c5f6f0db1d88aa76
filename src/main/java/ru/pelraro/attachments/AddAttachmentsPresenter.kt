package ru.pelraro.attachments

interface AddAttachmentsPresenter {
    interface View
}
