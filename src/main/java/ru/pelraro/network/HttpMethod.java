package ru.pelraro.network;

/**
 * Where a {@link Param} goes: the query (GET), the form body (POST) or a {name} path segment (URL).
 */
public enum HttpMethod {
    GET, POST, URL
}
