package ru.pelraro.config.dto

/**
 * Maps one configuration section (or the whole DTO) to what the app reads.
 */
interface DTOMapper<F, T> {
    fun map(from: F): T
}
