package ru.pelraro.logic.content

interface MailBoxFolderEntry
