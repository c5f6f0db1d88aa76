/*
 * Every write goes to each account of the given type, and every read returns the first non-null
 * value among them. With no such account, writes are lost and reads return null. The PIN is
 * checked by hashing the candidate the same way and comparing the Base64 strings.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the PIN (as a SHA-256 hash), its lock timeout and the fingerprint flag in the user data of
 * the app's accounts in AccountManager, so that removing the accounts removes the PIN too.
 */
public class AccountManagerPinStorage {
    static final String KEY_PIN = "pin_hash";
    static final String KEY_TIMEOUT = "pin_timeout";
    static final String KEY_FINGERPRINT = "pin_fingerprint";

    private final AccountManager accountManager;
    private final String accountType;

    public AccountManagerPinStorage(Context context, String accountType) {
        this.accountManager = AccountManager.get(context);
        this.accountType = accountType;
    }

    public boolean hasPin() {
        return read(KEY_PIN) != null;
    }

    public void setPin(PinCode pin) {
        write(KEY_PIN, hash(pin.getPin()));
    }

    public CheckPinStatus checkPin(PinCode pin) {
        String stored = read(KEY_PIN);
        // With no stored hash, for example when no account of the type exists, the check gives
        // NOT_SET rather than DECLINED.
        if (stored == null) {
            return CheckPinStatus.NOT_SET;
        }
        return stored.equals(hash(pin.getPin())) ? CheckPinStatus.ACCEPTED : CheckPinStatus.DECLINED;
    }

    /**
     * The timeout is left in place; only the hash and the fingerprint flag are cleared.
     */
    public void clearPin() {
        write(KEY_PIN, null);
        write(KEY_FINGERPRINT, null);
    }

    public void setTimeoutPin(String value) {
        write(KEY_TIMEOUT, value);
    }

    public String getTimeoutPin() {
        return read(KEY_TIMEOUT);
    }

    public void setFingerprintEnabled(boolean enabled) {
        write(KEY_FINGERPRINT, String.valueOf(enabled));
    }

    public boolean isFingerprintEnabled() {
        // A missing flag reads as null, which parseBoolean turns into false.
        return Boolean.parseBoolean(read(KEY_FINGERPRINT));
    }

    private String read(String key) {
        // Accounts are tried in the order AccountManager returns them, and the first one with a
        // value wins.
        for (Account account : accountManager.getAccountsByType(accountType)) {
            String value = accountManager.getUserData(account, key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private void write(String key, String value) {
        for (Account account : accountManager.getAccountsByType(accountType)) {
            accountManager.setUserData(account, key, value);
        }
    }

    private static String hash(String pin) {
        try {
            // Takes the PIN's UTF-8 bytes, computes a SHA-256 digest and encodes it as Base64
            // without line breaks, so equal PINs give equal strings.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
