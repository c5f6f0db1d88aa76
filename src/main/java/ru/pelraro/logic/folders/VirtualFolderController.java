/*
 * Lists messages matching a MailboxSearch, using the search object as the loading parameter. The
 * search is also kept to gate attach and to build header info. attach runs the base loading only
 * when the query is non-empty; otherwise it turns off load-more. Subclasses can replace the
 * banners wrapper and switch the search header flag, and updates go through a
 * SearchHeadersEventReceiver.
 */
package ru.pelraro.logic.folders;

import android.app.Activity;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.event.EventFactory;
import ru.pelraro.logic.event.MailItemsEvent;
import ru.pelraro.logic.event.MailItemsEventReceiver;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.SearchMailMessagesAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.SearchHeadersEventReceiver;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;
import ru.pelraro.utils.Locator;

public class VirtualFolderController extends MailItemsController<MailMessage, MailboxSearch> {
	private final SearchMailMessagesAdapter searchAdapter;
	/**
	 * The same object passed to super as the loading parameter; it is read again in attach and
	 * getHeaderInfo.
	 */
	private final MailboxSearch search;

	public VirtualFolderController(HeadersAccessorFragment headers, SwipeRefreshLayout swipeRefreshLayout, BaseMessagesController.OnRefreshControllerCallback<MailItemsHolder<MailMessage>> refreshCallback,
								   OnMailItemSelectedListener listener, MailsDecoration decoration, MailboxSearch search, EditModeController editModeController,
								   SnackbarUpdater updater, long folderId) {
		// The search object itself serves as the base class's key, in place of a folder or thread
		// id.
		super(headers, swipeRefreshLayout, refreshCallback, decoration, editModeController, search, updater, headers.getActivity());
		this.search = search;
		final AccessCallBackHolder accessCallBackHolder = new AccessCallBackHolder(getErrorDelegate(), null);
		searchAdapter = new SearchMailMessagesAdapter(getContext(), listener, accessCallBackHolder, headers.getAdapterParams());
		// createBannersWrapper is overridable and called from this constructor, so an override
		// runs before its subclass's constructor body.
		attachAdapter(searchAdapter, createBannersWrapper(searchAdapter, headers.getActivity(), folderId));
	}

	/**
	 * Default wrapper: the results adapter, a BannersAdapter for folderId, and the meta-threads
	 * adapter.
	 */
	protected BannersAdapterWrapper createBannersWrapper(SearchMailMessagesAdapter searchAdapter, Activity activity, long folderId) {
		return new BannersAdapterWrapper(searchAdapter, new BannersAdapter(getContext(), activity, folderId), getMetaThreadsAdapter());
	}

	@Override
	MailItemsEventReceiver<MailItemsHolder<MailMessage>> createEventReceiver() {
		// Search results are delivered through a SearchHeadersEventReceiver bound to this
		// controller.
		return new SearchHeadersEventReceiver<>(this);
	}

	@Override
	public void attach() {
		// TextUtils.isEmpty is true for both null and "". A query of "" therefore skips
		// showRefreshing and super.attach entirely and only disables load-more.
		if (!TextUtils.isEmpty(search.getQuery())) {
			// The refresh indicator is shown before super.attach runs.
			showRefreshing();
			super.attach();
		} else {
			getEndlessAdapter().setLoadMoreEnabled(false);
		}
	}

	@Override
	protected MailItemsEvent<MailMessage, MailboxSearch, ?> createEvent(HeadersAccessorFragment headersAccessorFragment, MailboxSearch param) {
		// Requests a search event for this search, passing true as the factory's flag.
		return Locator.from(getContext()).locate(EventFactory.class).createSearchEvent(headersAccessorFragment, param, true);
	}

	@Override
	public BaseMailMessagesAdapter<MailMessage, ?> getAdapter() {
		return searchAdapter;
	}

	@Override
	public HeaderInfo getHeaderInfo(MailMessage message) {
		// Wraps the per-message header info with the search and the shouldShowSearchHeader flag.
		return HeaderInfoBuilder.forSearch(HeaderInfoBuilder.fromMailMessage(message), search, shouldShowSearchHeader());
	}

	@Override
	public String getAnalyticsClickName() {
		return "MailClick";
	}

	/**
	 * Defaults to false; SearchController overrides it to return true.
	 */
	protected boolean shouldShowSearchHeader() {
		return false;
	}
}
