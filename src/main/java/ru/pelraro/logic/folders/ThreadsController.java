/*
 * Lists thread representations for one folder, keyed by the folder's Long id. Selection flows
 * through one MailListSelectionGrouper shared by the ThreadsAdapter and the meta-threads adapter,
 * as in the ordinary folder list. The BannersAdapterWrapper is built inline with a PlateAdapter
 * configuration and a position converter that identifies rows by their thread's last message id.
 * The adapter and its wrapper then go to attachAdapter.
 */
package ru.pelraro.logic.folders;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Arrays;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailThreadRepresentation;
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
import ru.pelraro.ui.fragments.adapter.PlateAdapter;
import ru.pelraro.ui.fragments.adapter.StrategyPositionConverter;
import ru.pelraro.ui.fragments.adapter.ThreadsAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;
import ru.pelraro.utils.Locator;

public class ThreadsController extends MailItemsController<MailThreadRepresentation, Long> {
	private final ThreadsAdapter threadsAdapter;
	/**
	 * Assigned once in the constructor and registered with the wrapper's events service when one
	 * exists.
	 */
	private PlateAdapter plateAdapter;

	public ThreadsController(HeadersAccessorFragment headers, SwipeRefreshLayout swipeRefreshLayout, OnMailItemSelectedListener listener,
							 BaseMessagesController.OnRefreshControllerCallback<MailItemsHolder<MailThreadRepresentation>> updateDataCallback,
							 EditModeController editModeController, MailBoxFolder selectedFolder, SnackbarUpdater snackbarUpdater) {
		// getContext, the activity and getMetaThreadsAdapter are used only after this call.
		super(headers, swipeRefreshLayout, updateDataCallback, MailsDecoration.forThreads(), editModeController, selectedFolder.getId(), snackbarUpdater, headers.getActivity());
		// A single grouper listens on both adapters (247, 258) and receives both as its selections
		// (259).
		MailListSelectionGrouper delegate = new MailListSelectionGrouper(listener);
		threadsAdapter = new ThreadsAdapter(getContext(), delegate, headers.getAdapterParams());
		plateAdapter = new PlateAdapter(headers.getActivity());
		BannersAdapterWrapper.AdapterConfiguration adapterConfiguration = new BannersAdapterWrapper.AdapterConfiguration(plateAdapter);
		adapterConfiguration.setAdmixtureStrategy(new AdmixtureFixedStrategy(0, 0));
		BannersAdapter bannersAdapter = new BannersAdapter(getContext(), headers.getActivity(), selectedFolder.getId());
		// This wrapper constructor takes a position converter and, unlike the ordinary folder
		// list, no PositionInfoFactory, so outbox folders get no special position handling here.
		BannersAdapterWrapper bannersAdapterWrapper = new BannersAdapterWrapper(threadsAdapter, createPositionConverter(threadsAdapter), bannersAdapter, getMetaThreadsAdapter(), adapterConfiguration);
		// With no events service, the plate adapter is registered for neither activity-resume nor
		// adapter events.
		if (bannersAdapterWrapper.getEventsService() != null) {
			bannersAdapterWrapper.getEventsService().addActivityResumedListener((AdapterEventsService.OnActivityResumedListener) plateAdapter);
			bannersAdapterWrapper.getEventsService().addAdapterEventsListener(plateAdapter);
		}
		// Attached before the meta-threads listener and the grouper's selections are set, so these
		// last two steps come after the adapters are wired into the base class.
		attachAdapter(threadsAdapter, bannersAdapterWrapper);
		getMetaThreadsAdapter().setSelectionListener(delegate);
		delegate.setSelections(Arrays.<ItemsSelection>asList(threadsAdapter, getMetaThreadsAdapter()));
	}

	/**
	 * Wraps the threads adapter so the wrapper can compare rows by a custom id instead of by
	 * position.
	 */
	private StrategyPositionConverter.AdapterCustomIdDecorator createPositionConverter(final ThreadsAdapter threadsAdapter) {
		return new StrategyPositionConverter.AdapterCustomIdDecorator(threadsAdapter) {
			@Override
			public Comparable getCustomId(int position) {
				// The custom id is the thread's last message id as a String, so two threads with
				// the same last message id get equal ids.
				return getItemCustomId(position);
			}

			public String getItemCustomId(int position) {
				// Reads the row through getWrappedAdapter and casts it back to ThreadsAdapter and
				// then to MailThreadRepresentation, so the wrapped adapter must hold thread items.
				return ((MailThreadRepresentation) ((ThreadsAdapter) getWrappedAdapter()).getItemAt(position)).getLastMessageId();
			}
		};
	}

	@Override
	public HeaderInfo getHeaderInfo(MailThreadRepresentation message) {
		// Header info is built from the thread representation itself, not from one of its
		// messages.
		return HeaderInfoBuilder.fromThread(message);
	}

	@Override
	public BaseMailMessagesAdapter<MailThreadRepresentation, ?> getAdapter() {
		return threadsAdapter;
	}

	@Override
	protected MailItemsEvent<MailThreadRepresentation, Long, ?> createEvent(HeadersAccessorFragment headersAccessorFragment, Long id) {
		// Requests a threads event for the folder id, without the flag passed by the mails and
		// search events.
		return Locator.from(getContext()).locate(EventFactory.class).createThreadsEvent(headersAccessorFragment, id);
	}

	@Override
	public String getAnalyticsClickName() {
		return "ThreadClick";
	}
}
