/*
 * Base for JsonWriter implementations, adding nullableValue and a formatted comment on top of the
 * subclass's value, jsonValue and comment.
 */
package ru.ok.android.api.json;

import java.io.IOException;
import java.util.Locale;

public abstract class AbstractJsonWriter implements JsonWriter {

    @Override
    public void nullableValue(String value) throws IOException {
        if (value == null) {
            jsonValue("null");
        } else {
            value(value);
        }
    }

    public void comment(String format, Object... args) throws IOException {
        // Locale.US keeps formatted numbers using a dot as decimal separator, whatever the device
        // locale.
        comment(String.format(Locale.US, format, args));
    }
}
