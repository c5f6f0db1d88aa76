/*
 * Lists account kinds and parses a type string into one of them, falling back to the caller's
 * default for null, blank or unknown input.
 */
package ru.pelraro.auth

enum class AccountType {
    REGULAR, PDD, BIZ, SOCIAL, EXTERNAL, UNKNOWN;

    companion object {

        @JvmStatic
        fun from(typeString: String?, defaultValue: AccountType): AccountType {
            if (typeString.isNullOrBlank()) {
                return defaultValue
            }
            for (type in values()) {
                // Case is ignored, so "biz" and "Biz" both yield BIZ.
                if (type.name.equals(typeString, ignoreCase = true)) {
                    return type
                }
            }
            return defaultValue
        }
    }

}
