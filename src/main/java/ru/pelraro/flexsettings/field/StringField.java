package ru.pelraro.flexsettings.field;

/** A String leaf of the settings tree. */
public class StringField extends Field {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = (String) value;
    }
}
