/*
 * Writes strings as JSON string literals into any Appendable.
 */
package ru.ok.android.api.json;

import java.io.IOException;

public final class JsonQuoter {

    private JsonQuoter() {
    }

    /** Appends value as a JSON string literal: quoted, with quotes, backslashes and controls escaped. */
    public static void appendQuoted(Appendable out, String value) throws IOException {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        // Everything else, including non-ASCII letters, is written unchanged.
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}
