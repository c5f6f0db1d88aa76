package ru.pelraro.ui.fragments.view;

/**
 * An address shown in a taxi plate.
 */
public class AddressViewModel {
    private final String address;

    public AddressViewModel(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
