/*
 * Supplies the accessor component by asking the given FoldersFragment on every call, so it
 * reflects the fragment's current component rather than a copy taken at construction.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import ru.pelraro.accessevent.ExtendedAccessorComponent;
import ru.pelraro.ui.fragments.mailbox.AbstractDataSourceProvider;
import ru.pelraro.ui.fragments.mailbox.FoldersFragment;

public class NavDrawerDataSourceProvider implements AbstractDataSourceProvider {

    private FoldersFragment foldersFragment;

    public NavDrawerDataSourceProvider(FoldersFragment foldersFragment) {
        this.foldersFragment = foldersFragment;
    }

    @Override
    public ExtendedAccessorComponent getAccessorComponent() {
        return foldersFragment.getExtendedAccessorComponent();
    }
}
