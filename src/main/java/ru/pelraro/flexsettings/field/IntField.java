package ru.pelraro.flexsettings.field;

/** A Integer leaf of the settings tree. */
public class IntField extends Field {
    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = (Integer) value;
    }
}
