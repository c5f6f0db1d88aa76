package ru.pelraro.flexsettings.field;

import java.util.Map;

/** An object of the settings tree whose children are fixed when it is built. */
public class StrictObjectField extends Field {
    private final Map<String, Field> fields;

    public StrictObjectField(Map<String, Field> fields) {
        this.fields = fields;
    }

    public Field getField(String name) {
        return fields.get(name);
    }
}
