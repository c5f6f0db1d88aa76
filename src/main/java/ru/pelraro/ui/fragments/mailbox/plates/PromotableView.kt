package ru.pelraro.ui.fragments.mailbox.plates

/**
 * Интерфейс для взаимодействия с вью шаблона, которые могут вывести промо баннеры.
 */
interface PromotableView {

    /**
     * Указывает на необходимость отображения баннера промо компании
     *
     * @return true если баннер требуется показать, иначе false
     */
    fun isPromoAvailable(): Boolean

    /**
     * Отображает банер рекламной компании
     */
    fun showPromo()

    /**
     * Скрывает отображенный ранее банер рекламной компании
     */
    fun hidePromo()
}
