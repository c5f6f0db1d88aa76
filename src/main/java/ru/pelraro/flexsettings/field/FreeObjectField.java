package ru.pelraro.flexsettings.field;

import java.util.LinkedHashMap;
import java.util.Map;

/** An object of the settings tree whose string children are added by key. */
public class FreeObjectField extends Field {
    private final Map<String, Field> fields = new LinkedHashMap<>();

    public Field addField(String name) {
        Field field = new StringField();
        fields.put(name, field);
        return field;
    }

    public Field getField(String name) {
        return fields.get(name);
    }
}
