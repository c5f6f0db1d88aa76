/*
 * Carries the address view models found for a taxi plate; the getter returns the very list given
 * to the constructor.
 */
package ru.pelraro.logic.plates.taxi;

import java.util.List;

import ru.pelraro.ui.fragments.view.AddressViewModel;

/**
 * The addresses found for a taxi plate.
 */
public class Result {
    private final List<AddressViewModel> addresses;

    public Result(List<AddressViewModel> addresses) {
        this.addresses = addresses;
    }

    public List<AddressViewModel> getAddresses() {
        return addresses;
    }
}
