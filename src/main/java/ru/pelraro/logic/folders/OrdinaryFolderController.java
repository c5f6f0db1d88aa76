/*
 * Sets up the mail list for one ordinary folder, with the folder id as the loading parameter. One
 * MailListSelectionGrouper serves both the RegularMailMessagesAdapter and the base class's
 * meta-threads adapter. The messages adapter is wrapped in a BannersAdapterWrapper that mixes in a
 * PlateAdapter. The adapter and its wrapper then go to attachAdapter together. Loading events come
 * from the located EventFactory.
 */
package ru.pelraro.logic.folders;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Arrays;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.event.EventFactory;
import ru.pelraro.logic.event.MailItemsEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.ui.fragments.adapter.AdapterEventsService;
import ru.pelraro.ui.fragments.adapter.AdmixtureFixedStrategy;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.OutboxPositionInfoFactory;
import ru.pelraro.ui.fragments.adapter.PlateAdapter;
import ru.pelraro.ui.fragments.adapter.PositionInfoFactory;
import ru.pelraro.ui.fragments.adapter.RegularMailMessagesAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;
import ru.pelraro.utils.Locator;

/**
 * Items are MailMessage rows, and the list is keyed by a Long folder id.
 */
public class OrdinaryFolderController extends MailItemsController<MailMessage, Long> {
	private final RegularMailMessagesAdapter messagesAdapter;
	/**
	 * Set by createBannersWrapper during construction; the field is not final because it is
	 * assigned there rather than in the constructor body.
	 */
	private PlateAdapter plateAdapter;

	public OrdinaryFolderController(FragmentActivity dataHolder, HeadersAccessorFragment headers, SwipeRefreshLayout swipeRefreshLayout, OnMailItemSelectedListener listener,
									BaseMessagesController.OnRefreshControllerCallback<MailItemsHolder<MailMessage>> refreshCallback, EditModeController editModeController, MailBoxFolder folder,
									SnackbarUpdater snackbarUpdater, Activity activity) {
		// getContext and getMetaThreadsAdapter are used only after this call, so everything below
		// depends on super having run first.
		super(headers, swipeRefreshLayout, refreshCallback, MailsDecoration.forFolder(), editModeController, folder.getId(), snackbarUpdater, dataHolder);
		// A single grouper serves as the messages adapter's listener (43) and the meta-threads
		// adapter's listener (45). It then receives both as its selections (46), so selection is
		// coordinated across the two lists.
		MailListSelectionGrouper delegate = new MailListSelectionGrouper(listener);
		messagesAdapter = new RegularMailMessagesAdapter(getContext(), delegate, headers.getAdapterParams());
		// Unboxing with longValue throws NullPointerException if the folder id is null. The
		// wrapper is built here, and that call also fills plateAdapter as a side effect.
		attachAdapter(messagesAdapter, createBannersWrapper(messagesAdapter, dataHolder, folder.getId().longValue(), activity));
		getMetaThreadsAdapter().setSelectionListener(delegate);
		// Runs last because both adapters must exist and the meta-threads listener must already
		// point at the grouper.
		delegate.setSelections(Arrays.<ItemsSelection>asList(messagesAdapter, getMetaThreadsAdapter()));
	}

	/**
	 * Builds the wrapper around the messages adapter, a folder-specific BannersAdapter and the
	 * meta-threads adapter, with the plate adapter as the admixed configuration.
	 */
	private BannersAdapterWrapper createBannersWrapper(RegularMailMessagesAdapter strategy, FragmentActivity dataHolder, long folderId, Activity activity) {
		plateAdapter = new PlateAdapter(dataHolder);
		BannersAdapterWrapper.AdapterConfiguration adapterConfiguration = new BannersAdapterWrapper.AdapterConfiguration(plateAdapter);
		adapterConfiguration.setAdmixtureStrategy(new AdmixtureFixedStrategy(0, 0));
		// Outbox folders get an OutboxPositionInfoFactory; every other folder id gets the default
		// PositionInfoFactory.
		PositionInfoFactory positionInfoFactory = MailBoxFolder.isOutbox(folderId) ? new OutboxPositionInfoFactory() : new PositionInfoFactory();
		BannersAdapterWrapper bannersAdapterWrapper = new BannersAdapterWrapper(strategy, new BannersAdapter(getContext(), activity, folderId), getMetaThreadsAdapter(), positionInfoFactory, adapterConfiguration);
		// The wrapper may have no events service; in that case the plate adapter is registered for
		// neither activity-resume nor adapter events.
		if (bannersAdapterWrapper.getEventsService() != null) {
			bannersAdapterWrapper.getEventsService().addActivityResumedListener((AdapterEventsService.OnActivityResumedListener) plateAdapter);
			bannersAdapterWrapper.getEventsService().addAdapterEventsListener(plateAdapter);
		}
		return bannersAdapterWrapper;
	}

	@Override
	protected MailItemsEvent<MailMessage, Long, ?> createEvent(HeadersAccessorFragment headersAccessorFragment, Long param) {
		// Requests a mails event for this folder id, passing true as the factory's flag.
		return Locator.from(getContext()).locate(EventFactory.class).createMailsEvent(headersAccessorFragment, param, true);
	}

	@Override
	public BaseMailMessagesAdapter<MailMessage, ?> getAdapter() {
		// Returns the unwrapped messages adapter, not the banners wrapper built around it.
		return messagesAdapter;
	}

	@Override
	public HeaderInfo getHeaderInfo(MailMessage message) {
		return HeaderInfoBuilder.fromMailMessage(message);
	}

	@Override
	public String getAnalyticsClickName() {
		return "MailClick";
	}
}
