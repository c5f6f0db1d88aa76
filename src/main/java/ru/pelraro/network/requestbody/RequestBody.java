package ru.pelraro.network.requestbody;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a request: its content type (null for none) and its bytes.
 */
public interface RequestBody {
    String getContentType();

    void writeTo(OutputStream out) throws IOException;
}
