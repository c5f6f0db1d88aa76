/*
 * Adapts VirtualFolderController to search results. It uses search decoration, keeps only a
 * banner-less wrapper around the results adapter, and turns on the search header in the header
 * info.
 */
package ru.pelraro.logic.folders;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.SearchMailMessagesAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;

public class SearchController extends VirtualFolderController {
	
	public SearchController(HeadersAccessorFragment headers, SwipeRefreshLayout swipeRefreshLayout, BaseMessagesController.OnRefreshControllerCallback<MailItemsHolder<MailMessage>> refreshCallback,
							OnMailItemSelectedListener listener, MailboxSearch search, EditModeController editModeController,
							SnackbarUpdater snackbarUpdater, long selectedFolder) {
		// selectedFolder is passed as the folder id, but the override below ignores it.
		super(headers, swipeRefreshLayout, refreshCallback, listener, MailsDecoration.forSearch(), search, editModeController, snackbarUpdater, selectedFolder);
	}

	/**
	 * Runs from VirtualFolderController's constructor before this class's constructor body, so it
	 * must not rely on fields of this class. It returns a wrapper holding only the results
	 * adapter, with no BannersAdapter or meta-threads adapter.
	 */
	@Override
	protected BannersAdapterWrapper createBannersWrapper(SearchMailMessagesAdapter strategy, Activity activity, long folderId) {
		return new BannersAdapterWrapper(strategy);
	}

	@Override
	protected boolean shouldShowSearchHeader() {
		// Makes VirtualFolderController.getHeaderInfo pass true to HeaderInfoBuilder.forSearch.
		return true;
	}
}
