/*
 * Wraps three runtime permissions by their manifest names. It checks them through ContextCompat
 * and asks for them from a fragment or an activity. The value of requestCode.id() comes back with
 * the result, so the caller can match the reply to the request.
 */
package ru.pelraro.logic.content;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ru.pelraro.ui.RequestCode;

/**
 * The runtime permissions that the app asks for outside the permission interactor.
 */
public enum Permission {
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    USE_FINGERPRINT(Manifest.permission.USE_FINGERPRINT);

    private final String name;

    Permission(String name) {
        this.name = name;
    }

    /** The manifest name. */
    public String getName() {
        return name;
    }

    public boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This is only the negation of isGranted; it does not check whether the user declined before.
     */
    public boolean shouldBeRequested(Context context) {
        return !isGranted(context);
    }

    /**
     * The fragment form of the request is deprecated, hence the suppression; the answer goes to
     * that fragment's onRequestPermissionsResult.
     */
    @SuppressWarnings("deprecation")
    public void request(Fragment fragment, RequestCode requestCode) {
        fragment.requestPermissions(new String[]{name}, requestCode.id());
    }

    /**
     * The answer goes to the activity's onRequestPermissionsResult, carrying requestCode.id().
     */
    public void request(Activity activity, RequestCode requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{name}, requestCode.id());
    }
}
