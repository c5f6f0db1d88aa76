package ru.pelraro.ui.fragments.mailbox.newmail;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.content.Permission;
import ru.pelraro.ui.RequestCode;

/** Asks for a permission on behalf of a fragment, which hears the answer. */
public class FragmentPermissionListener {

    private final Fragment fragment;

    public FragmentPermissionListener(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onRequestPermission(Permission permission) {
        permission.request(fragment, RequestCode.REQUEST_PERMISSION);
    }
}
