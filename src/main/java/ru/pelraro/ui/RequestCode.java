package ru.pelraro.ui;

/**
 * The request codes of the activities and permission requests that screens start for a result.
 */
public enum RequestCode {
    REQUEST_PERMISSION,
    CHOOSE_ACCOUNT,
    CHANGE_PIN,
    SET_PIN,
    VALIDATE_PIN_BEFORE_ENTER_SETTINGS,
    GET_FINGERPRINT_PERMISSION,
    GET_ATTACH_FROM_ANOTHER_APP,
    SAVE_ATTACHMENT,
    OPEN_HELP_SCREEN_WEBVIEW,
    DYNAMIC_FEATURE_DOWNLOADING_REQUEST_USER_CONFIRMATION,
    SCAN_QR_CODE;

    /** Small positive codes, within the lower 16 bits that fragments may use. */
    public int id() {
        return ordinal() + 1;
    }

    /** The code with this id, or null for a code that isn't one of these. */
    public static RequestCode from(int id) {
        for (RequestCode code : values()) {
            if (code.id() == id) {
                return code;
            }
        }
        return null;
    }
}
