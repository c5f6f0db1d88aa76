package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.mail.R;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.interactor.InteractorFactory;
import ru.pelraro.interactor.InteractorFactoryCreator;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.DetachableHolder;
import ru.pelraro.logic.content.MailItemListState;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.MailItemsEventReceiver;
import ru.pelraro.logic.folders.BaseMessagesController;
import ru.pelraro.logic.folders.CommonFolderController;
import ru.pelraro.logic.folders.OrdinaryFolderController;
import ru.pelraro.logic.folders.SearchController;
import ru.pelraro.logic.folders.ThreadMessagesController;
import ru.pelraro.logic.folders.ThreadsController;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.ThreadHeaderInfo;
import ru.pelraro.mailapp.DTOConfiguration;
import ru.pelraro.march.interactor.InteractorObtainers;
import ru.pelraro.presenter.PresenterFactoryCreator;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.fragments.adapter.AdapterParams;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches.AttachesPreviewListPlatePresenter;

/**
 * A folder's mail list: its controller loads the folder's mails into the list, pull-to-refresh asks
 * the server again and the list's end asks for more. The loading events it starts are detached
 * with its view. A click on a mail opens it over the screen, in its fragment container; a click on a
 * thread's row opens the thread's messages there.
 */
public class HeadersAccessorFragment extends AbstractAccessFragment {
    private static final String ARG_FOLDER = "folder";
    private static final String ARG_QUERY = "query";
    private static final String ARG_UNREAD_ONLY = "unread_only";

    private final DetachableHolder detachableHolder = new DetachableHolder();
    private BaseMessagesController<?, ?, ?> controller;
    private AttachesPreviewListPlatePresenter attachesPreviewPresenter;

    public static HeadersAccessorFragment forFolder(long folderId) {
        HeadersAccessorFragment fragment = new HeadersAccessorFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_FOLDER, folderId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The mails of the folder (any folder for a negative id) that match the query. */
    public static HeadersAccessorFragment forSearch(MailboxSearch search) {
        HeadersAccessorFragment fragment = forFolder(search.getFolderId());
        fragment.requireArguments().putString(ARG_QUERY, search.getQuery());
        fragment.requireArguments().putBoolean(ARG_UNREAD_ONLY, search.isUnreadOnly());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mail_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        onListCreated((SwipeRefreshLayout) view, new EditModeController(requireContext()));
    }

    /** Makes the list's controller for the folder or search and starts it. */
    protected void onListCreated(SwipeRefreshLayout swipeRefreshLayout, EditModeController editModeController) {
        MailBoxFolder folder = getFolder();
        String query = requireArguments().getString(ARG_QUERY);
        if (query != null) {
            MailboxSearch search = new MailboxSearch(query, folder.getId(), requireArguments().getBoolean(ARG_UNREAD_ONLY));
            attachController(swipeRefreshLayout, new SearchController(this, swipeRefreshLayout, new RefreshCallback<>(),
                    editModeController, search, editModeController, new SnackbarWrapper(swipeRefreshLayout), folder.getId()));
        } else if (isCommonMailListUsed()) {
            attachController(swipeRefreshLayout, new CommonFolderController(requireActivity(), swipeRefreshLayout,
                    new RefreshCallback<>(), editModeController, this, editModeController, folder,
                    new SnackbarWrapper(swipeRefreshLayout), requireActivity()));
        } else
        if (showsThreads(requireContext(), folder.getId())) {
            attachController(swipeRefreshLayout, new ThreadsController(this, swipeRefreshLayout, editModeController,
                    new RefreshCallback<>(), editModeController, folder, new SnackbarWrapper(swipeRefreshLayout)));
        } else {
            attachController(swipeRefreshLayout, new OrdinaryFolderController(requireActivity(), this, swipeRefreshLayout,
                    editModeController, new RefreshCallback<>(), editModeController, folder,
                    new SnackbarWrapper(swipeRefreshLayout), requireActivity()));
        }
    }

    /** A folder shows its threads where the folder and the current account show threads, else its mails. */
    public static boolean showsThreads(Context context, long folderId) {
        CommonDataManager dataManager = CommonDataManager.from(context);
        return MailBoxFolder.isThreadEnabled(folderId) && dataManager.getThreadManager().isThreadsEnabled(dataManager.getCurrentLogin());
    }

    /** The server's configuration has a folder's list mixed (its `use_common_mail_list`). */
    private boolean isCommonMailListUsed() {
        DTOConfiguration.Config config = ConfigurationRepository.from(requireContext()).getConfiguration().getMailAppConfig();
        return config != null && Boolean.TRUE.equals(config.getUseCommonMailList());
    }

    /** Shows the controller's list: pull-to-refresh asks it again. */
    protected void attachController(SwipeRefreshLayout swipeRefreshLayout, BaseMessagesController<?, ?, ?> controller) {
        this.controller = controller;
        swipeRefreshLayout.setOnRefreshListener(controller::refreshItems);
        controller.attach();
    }

    @Override
    public void onDestroyView() {
        // a thread's list has no controller until its thread is loaded
        if (controller != null) {
            controller.detach();
            controller.detachDecoration();
        }
        detachableHolder.detachAll();
        super.onDestroyView();
    }

    private MailBoxFolder getFolder() {
        long id = requireArguments().getLong(ARG_FOLDER);
        CommonDataManager dataManager = CommonDataManager.from(requireContext());
        MailBoxFolder folder = dataManager.getFolder(new AccessCallBackHolder(null, null), id);
        return folder != null ? folder : new MailBoxFolder(id, dataManager.getCurrentLogin(), "");
    }

    /** Opens a mail (a thread's own list's: in its thread), or a thread's row (outside that list) its messages, over the screen. */
    public void openMail(HeaderInfo info) {
        String login = info.getAccount() != null ? info.getAccount()
                : CommonDataManager.from(requireContext()).getCurrentLogin();
        Fragment screen = info instanceof ThreadHeaderInfo && !(controller instanceof ThreadMessagesController)
                ? ThreadMessagesFragment.newInstance(((ThreadHeaderInfo) info).getThreadId(), info.getFolderId())
                : MailViewFragment.newInstance(login, info.getMailMessageId(), controller instanceof ThreadMessagesController);
        requireActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(R.id.fragment_container, screen).commit();
    }

    public BaseMessagesController<?, ?, ?> getController() {
        return controller;
    }

    public AdapterParams getAdapterParams() {
        return new AdapterParams(true, this::getAttachesPreviewPresenter);
    }

    /** The presenter of the rows' attachments previews, which gets its interactors through this screen. */
    private AttachesPreviewListPlatePresenter getAttachesPreviewPresenter() {
        if (attachesPreviewPresenter == null) {
            BaseMailActivity activity = (BaseMailActivity) requireActivity();
            InteractorFactory interactors = InteractorFactoryCreator.createInteractorFactory(activity,
                    InteractorObtainers.with(this), activity.getInteractorAccessor());
            attachesPreviewPresenter = PresenterFactoryCreator.createPresenterFactory(activity, interactors)
                    .createAttachesPreviewListPlatePresenter();
        }
        return attachesPreviewPresenter;
    }

    public DetachableHolder getDetachableHolder() {
        return detachableHolder;
    }

    @SuppressWarnings("unchecked")
    public <V> MailItemsEventReceiver<V> getEventReceiver() {
        return (MailItemsEventReceiver<V>) controller.getEventReceiver();
    }

    /** The screen has nothing to add to what its list shows. */
    protected static class RefreshCallback<R> implements BaseMessagesController.OnRefreshControllerCallback<R> {
        @Override
        public void onDataLoaded(R items) {
        }

        @Override
        public void onFolderChanged(long folderId) {
        }

        @Override
        public void onStateChanged(MailItemListState state) {
        }
    }
}
