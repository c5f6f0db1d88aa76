package ru.pelraro.flexsettings.field;

/** A Boolean leaf of the settings tree. */
public class BooleanField extends Field {
    private Boolean value;

    public Boolean getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = (Boolean) value;
    }
}
