/*
 * Builds random strings of letters and digits; one shared SecureRandom draws each character
 * uniformly from the 62-character alphabet.
 */
package ru.pelraro.utils;

import java.security.SecureRandom;

public final class RandomStringGenerator {

    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStringGenerator() {
    }

    public static String generate(int length) {
        // A length of zero gives an empty string; a negative length throws here.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }
}
