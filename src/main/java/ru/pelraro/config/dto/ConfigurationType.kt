package ru.pelraro.config.dto

/**
 * The configuration sources, each saved in its own file; later ones override earlier ones.
 */
enum class ConfigurationType(val fileName: String) {
    OMICRON("omicron_config.json"),
    RB("rb_config.json"),
    SETTINGS("settings_config.json")
}
