package ru.pelraro.logic.content;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

/**
 * One address in RFC 822 form ("Name <email>" or a bare email): its email and display name.
 */
public class ParsedAddress {
    private final String email;
    private final String name;

    public ParsedAddress(String address) {
        Rfc822Token[] tokens = TextUtils.isEmpty(address) ? new Rfc822Token[0] : Rfc822Tokenizer.tokenize(address);
        Rfc822Token token = tokens.length > 0 ? tokens[0] : null;
        this.email = token == null || token.getAddress() == null ? "" : token.getAddress();
        this.name = token == null || TextUtils.isEmpty(token.getName()) ? email : token.getName();
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
