package ru.pelraro.data.entities

import ru.pelraro.logic.content.MailItemTransactionCategory

/**
 * What the thread screen shows of a thread in one folder.
 */
class ThreadModel(
        val account: String,
        val mailThreadId: String,
        val subject: String,
        val folderId: Long,
        val isFlagged: Boolean,
        val isUnread: Boolean,
        val deliveryDate: Long,
        val orderUrl: String?,
        val orderShopUrl: String?,
        val orderItems: List<OrderItemImpl>,
        val paymentsMeta: String?,
        val lastMessageId: String?,
        val hasSmartReply: Boolean,
        val transactionCategory: MailItemTransactionCategory?)
