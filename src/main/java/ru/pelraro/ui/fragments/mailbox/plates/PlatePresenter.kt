package ru.pelraro.ui.fragments.mailbox.plates

import android.os.Bundle
import ru.pelraro.logic.content.MailPaymentsMeta

/**
 * Contract of a payment plate presenter; the host and the plate view drive it through the methods below.
 */
interface PlatePresenter {

    fun markPromoShown()

    fun updatePaymentStatus()

    /**
     * Контракт для отображения состояния шаблона в требуемом View
     */
    interface View {

        fun isExpanded(): Boolean
        fun isPlateViewVisible(): Boolean

        fun openLink(url: String)

        fun showMessage(message: Int)

        fun expand()

        fun collapse()
    }

    /**
     * Контракт с провайдером информации для шаблона, используется чтобы получить данные
     * шаблона, сообщение к которому он относится и так далее
     */
    interface InfoProvider {

        val messageId: String

        val paymentsMeta: MailPaymentsMeta?

        fun refresh()
    }

    /**
     * Назначает видимость шаблона
     */
    fun setPlateVisible(visible: Boolean)

    /**
     * Позволяет экрану с перечислением шаблонов определить какой из шаблона является данным
     */
    val plateId: String

    val view: View

    /**
     * Проверяет сообщение на применимость шаблона
     *
     * @param meta - метаинформация о сообщении
     *
     * @return {@code true} - шаблон должен быть показан для данного сообщения
     *         {@code false} - шаблон не должен быть показан для данного сообщения
     */
    fun isPlateApplicable(meta: MailPaymentsMeta): Boolean

    fun requestPaymentMeta(messageId: String, folderId: Long, threadId: String?)

    fun onPlateShown()

    fun onExpandAreaClicked()
    fun onRefreshStatusClicked()
    fun onPaidReceiptClicked()
    fun onFindOutMoreClicked()


    fun saveState(outState: Bundle)
    fun restoreState(inState: Bundle)
}
