package ru.pelraro.flexsettings.field;

/** A Long leaf of the settings tree. */
public class LongField extends Field {
    private Long value;

    public Long getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = (Long) value;
    }
}
