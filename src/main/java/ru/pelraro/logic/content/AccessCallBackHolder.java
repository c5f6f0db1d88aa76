package ru.pelraro.logic.content;

/**
 * Goes with a data operation run under an access check: where its errors are shown and whom its outcome reaches.
 */
public class AccessCallBackHolder {

    final AccessibilityErrorDelegate errorDelegate;
    final AccessCallBack callBack;

    public AccessCallBackHolder(AccessibilityErrorDelegate errorDelegate, AccessCallBack callBack) {
        this.errorDelegate = errorDelegate;
        this.callBack = callBack;
    }
}
