/*
 * Shows the messages of one thread, using the thread's String mail thread id as the loading
 * parameter. The ThreadModel feeds the messages adapter, a smart-reply delegate tied to the
 * thread's last message id, and a header adapter for the thread. The messages adapter is wrapped
 * with the header adapter both as the configuration and as an extra admixture with custom ids; the
 * wrapper is prepared, then attached. Header info for each message is tagged with the thread id.
 */
package ru.pelraro.logic.folders;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.event.EventFactory;
import ru.pelraro.logic.event.MailItemsEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.ui.fragments.adapter.AdmixtureFixedStrategy;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.SmartReplyActionDelegate;
import ru.pelraro.ui.fragments.adapter.StrategyPositionConverter;
import ru.pelraro.ui.fragments.adapter.ThreadMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.ThreadMessagesHeaderAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment;
import ru.pelraro.ui.fragments.view.toolbar.base.FastReplyResolver;
import ru.pelraro.utils.Locator;

/**
 * Unlike the folder controllers, this one builds no selection grouper and does not set a selection
 * listener on the meta-threads adapter.
 */
public class ThreadMessagesController extends MailItemsController<MailMessage, String> {
	private final ThreadMessagesAdapter messagesAdapter;
	private final ThreadModel threadModel;
	private final ThreadMessagesHeaderAdapter headerAdapter;

	public ThreadMessagesController(ThreadMessagesFragment headers, SwipeRefreshLayout swipeRefreshLayout, BaseMessagesController.OnRefreshControllerCallback<MailItemsHolder<MailMessage>> refreshCallback,
									OnMailItemSelectedListener listener, EditModeController editModeController, ThreadModel threadModel, SnackbarUpdater snackbarUpdater, FastReplyResolver fastReplyResolver) {
		// headers serves both as the base fragment and as the source of the activity. The thread
		// id from the model becomes the base class's loading parameter.
		super(headers, swipeRefreshLayout, refreshCallback, MailsDecoration.forThreadMessages(), editModeController, threadModel.getMailThreadId(), snackbarUpdater, headers.getActivity());
		// Assigned before the adapters are built, because they read this.threadModel.
		this.threadModel = threadModel;

		// Access errors from the adapter are routed to the base class's error delegate.
		final AccessCallBackHolder accessCallBackHolder = new AccessCallBackHolder(getErrorDelegate(), null);
		// The listener goes straight to the adapter here, with no grouper in between.
		messagesAdapter = new ThreadMessagesAdapter(getContext(), listener, accessCallBackHolder,
				new SmartReplyActionDelegate<>(headers, this.threadModel.getLastMessageId()), this.threadModel, fastReplyResolver, headers.getAdapterParams());
		headerAdapter = new ThreadMessagesHeaderAdapter(getContext(), this.threadModel, headers);
		// Banners are scoped to the folder that contains the thread.
		attachAdapter(messagesAdapter, createBannersWrapper(messagesAdapter, headerAdapter, headers.getActivity(), this.threadModel.getFolderId()));
	}

	private BannersAdapterWrapper createBannersWrapper(ThreadMessagesAdapter messagesAdapter, ThreadMessagesHeaderAdapter headerAdapter, Activity activity, long folderId) {
		// The header adapter, not a PlateAdapter, is the admixed adapter in this configuration.
		BannersAdapterWrapper.AdapterConfiguration adapterConfiguration = new BannersAdapterWrapper.AdapterConfiguration(headerAdapter);
		BannersAdapterWrapper bannersAdapterWrapper = new BannersAdapterWrapper(messagesAdapter, new BannersAdapter(getContext(), activity, folderId), getMetaThreadsAdapter(), adapterConfiguration);
		// Registers the header adapter a second time, as an admixture whose rows carry custom ids,
		// using a fixed admixture strategy.
		bannersAdapterWrapper.addAdmixture(3, new StrategyPositionConverter.AdapterCustomIdDecorator(headerAdapter) {
			@Override
			public Comparable getCustomId(int position) {
				// Delegates to getItemCustomId, so the custom id of header row p is the boxed Long
				// of headerAdapter.getItemId(p).
				return getItemCustomId(position);
			}

			public Long getItemCustomId(int position) {
				return headerAdapter.getItemId(position);
			}
		}
				, new AdmixtureFixedStrategy(0, 0));
		// Called only after the admixture is added, so the wrapper is prepared with the header
		// admixture in place; the folder controllers never call prepare.
		bannersAdapterWrapper.prepare();
		return bannersAdapterWrapper;
	}

	@Override
	protected MailItemsEvent<MailMessage, String, ?> createEvent(HeadersAccessorFragment headersAccessorFragment, String param) {
		// Requests a thread-messages event for the mail thread id; unlike the mails and search
		// events, no flag is passed.
		return Locator.from(getContext()).locate(EventFactory.class).createThreadMessagesEvent(headersAccessorFragment, param);
	}

	@Override
	public BaseMailMessagesAdapter<MailMessage, ?> getAdapter() {
		return messagesAdapter;
	}

	@Override
	public HeaderInfo getHeaderInfo(MailMessage message) {
		// Builds the usual per-message header info, then tags it with this thread's id.
		return HeaderInfoBuilder.forThread(HeaderInfoBuilder.fromMailMessage(message), threadModel.getMailThreadId());
	}

	/**
	 * Gives callers the same header adapter instance that is admixed into the list.
	 */
	public ThreadMessagesHeaderAdapter getHeaderAdapter() {
		return headerAdapter;
	}

	@Override
	public String getAnalyticsClickName() {
		return "ThreadMailClick";
	}
}
