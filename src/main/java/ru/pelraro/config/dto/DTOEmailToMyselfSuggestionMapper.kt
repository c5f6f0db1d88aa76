/*
 * Maps the four email-to-myself suggestion flags of the server configuration one to one onto the
 * settings object, whose field names end in FromServer.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOEmailToMyselfSuggestionMapper : DTOMapper<DTOConfiguration.Config, Configuration.EmailToMyselfSuggestionsConfig> {

    override fun map(from: DTOConfiguration.Config): Configuration.EmailToMyselfSuggestionsConfig {
        // The target flags take, in order, the drop-down list flag, the address book flag, the
        // forced drop-down display flag and the address book display flag.
        return Configuration.EmailToMyselfSuggestionsConfig(
            dropDownListEnabledFromServer = from.emailToMyselfSuggestions.isDropDownListEnabled,
            addressBookEnabledFromServer = from.emailToMyselfSuggestions.isAddressBookEnabled,
            forceShowingEmailInDropDownListFromServer = from.emailToMyselfSuggestions.isForceShowingEmailInDropDown,
            showingEmailInAddressBookEnabledFromServer = from.emailToMyselfSuggestions.isShowingEmailInAddressBook
        )
    }
}
