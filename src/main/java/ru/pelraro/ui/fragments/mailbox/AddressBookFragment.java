/*
 * Shows the device contacts in a list and keeps the last loaded list in a static cache that every
 * instance and the static helpers share. On attach it registers an observer, so any change or
 * invalidation of contact data triggers a new load. onActivityCreated shows the cached list at
 * once and starts a load; onResume and permission results re-check the contacts permission and
 * reload. A load goes through GetContactsEvent, whose listener calls onContactsLoaded, which fills
 * the adapter and replaces the cache. Item decorations draw header dividers and an empty-state
 * view straight onto the list canvas, and destroying a fragment trims the cache to 100 entries.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.Iterator;
import java.util.List;

import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.contact.ContactsProvider;
import ru.pelraro.data.dao.ResourceObserver;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailFeature;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.AddressbookFragmentListener;
import ru.pelraro.ui.CustomToolbar;
import ru.pelraro.ui.fragments.ShowCounter;
import ru.pelraro.ui.fragments.ShowCounters;
import ru.pelraro.ui.fragments.adapter.AddressBookAdapter;
import ru.pelraro.ui.fragments.adapter.MarginItemDecorator;
import ru.pelraro.ui.fragments.adapter.PermissionedAddressBookAdapter;
import ru.pelraro.ui.fragments.mailbox.newmail.FragmentPermissionListener;
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator;
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManager;
import ru.pelraro.uikit.dialog.ProgressDialog;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.reporter.AppReporter;
import ru.pelraro.utils.CastUtils;

@LogConfig(logLevel = Level.V, logTag = "AddressBookFragment")
public class AddressBookFragment extends AbstractAccessFragment {

    private static final Log LOG = Log.getLog(AddressBookFragment.class);

    /**
     * Stays null until the first load finishes, and onActivityCreated relies on that null to
     * choose between showing cached contacts and showing a progress dialog.
     */
    private static List<Contact> contactsCache = null;

    protected AddressbookFragmentListener listener;
    private PermissionedAddressBookAdapter adapter;
    private ShowCounter showCounter;

    /**
     * Watches both contact content types and responds to either event by simply repeating the
     * load; it is registered in onAttach and unregistered in onDetach, so it only fires while the
     * fragment is attached.
     */
    private final ResourceObserver contactsObserver = new ResourceObserver(Contact.CONTENT_TYPE, Contact.CONTENT_ITEM_TYPE) {
        @Override
        public void onChanged() {
            super.onChanged();
            reloadContacts();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            reloadContacts();
        }
    };

    private static void setContactsCache(List<Contact> cache) {
        contactsCache = cache;
    }

    /**
     * Compares each contact's account with login using equals, so contacts that have no account
     * are always kept; while no load has finished the cache is null and nothing happens.
     */
    public static void removeContactsForAccount(String login) {
        if (contactsCache != null) {
            for (Iterator<Contact> iterator = contactsCache.iterator(); iterator.hasNext(); ) {
                Contact contact = iterator.next();
                if (contact.getAccount() != null && contact.getAccount().equals(login)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Keeps at most the first 100 contacts, so 250 become 100 and 40 stay 40; per java.util.List,
     * subList returns a view backed by the previous list, not a copy.
     */
    private static void cropContactsCache() {
        if (contactsCache != null && contactsCache.size() > 0) {
            contactsCache = contactsCache.subList(0, Math.min(contactsCache.size(), 100));
            LOG.v("cropAddressBookCache()");
        }
    }

    public static List<Contact> getContactsCache() {
        return contactsCache;
    }

    private ProgressDialog progressDialog;

    public static AddressBookFragment newInstance() {
        return new AddressBookFragment();
    }

    /**
     * The two arguments are read back by shouldIncludeEmailToMyself and getEmailToMyselfLogin, and
     * each of those is further gated by a server configuration flag.
     */
    public static AddressBookFragment newInstanceForLogin(String login) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("include_email_to_myself", true);
        bundle.putString("email_to_myself_login", login);
        AddressBookFragment addressBookFragment = new AddressBookFragment();
        addressBookFragment.setArguments(bundle);
        return addressBookFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is the listener that both adapters and the email-to-myself section
        // receive in onCreateView.
        listener = CastUtils.checkedCastTo(activity, AddressbookFragmentListener.class);
        getDataManager().registerObserver(contactsObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, so the counter exists by
        // the time the adapter is built with it.
        showCounter = ShowCounters.getShowCounter(getActivity());
    }

    @Override
    public void onDetach() {
        getDataManager().unregisterObserver(contactsObserver);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A cached list is shown at once, and the progress dialog appears only when there is no
        // cache and the contacts can be read. loadContacts runs either way to refresh the data.
        if (getContactsCache() != null) {
            setAdapterContacts(getContactsCache());
        } else if (Permission.READ_CONTACTS.isGranted(getActivity())) {
            showProgressDialog();
        }
        loadContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Trimming happens on every destroy, so the next instance starts from at most 100 cached
        // contacts until its own load replaces them.
        cropContactsCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.address_book, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        // Wraps the plain adapter from createAdapter, which subclasses may override, with
        // permission handling and an optional email-to-myself section built from the fragment
        // arguments.
        adapter = new PermissionedAddressBookAdapter(
                getActivity(),
                createAdapter(),
                new FragmentPermissionListener(this),
                showCounter,
                PermissionedAddressBookAdapter.createEmailToMyselfSection(
                        getActivity(),
                        shouldIncludeEmailToMyself(),
                        getEmailToMyselfLogin(),
                        listener));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Three decorations are added: the first draws dividers and the empty view, the second
        // handles letters, and the third adds padding before the first item and after the last.
        recyclerView.addItemDecoration(new ContactsListDecoration(getActivity(), adapter));
        recyclerView.addItemDecoration(new LetterDecoration(adapter));
        recyclerView.addItemDecoration(MarginItemDecorator.Builder.of(getContext())
                .withMarginForFirst()
                .withMarginTop(R.dimen.list_boundary_padding)
                .withMarginForLast()
                .withMarginBottom(R.dimen.list_boundary_padding)
                .build());

        setupToolbar(rootView);

        return rootView;
    }

    /**
     * Returns true only when the argument flag was set and the server enables the feature; a
     * fragment from newInstance has no arguments and gets false, as does one without a context.
     */
    private boolean shouldIncludeEmailToMyself() {
        Bundle args = getArguments();
        Context context = getContext();
        if (args == null || context == null) {
            return false;
        }

        Configuration config =
                ConfigurationRepository.from(context).getConfiguration();

        return args.getBoolean("include_email_to_myself", false) &&
                config.getEmailToMyselfSuggestionsConfig().getAddressBookEnabledFromServer();
    }

    /**
     * A second server flag, separate from the one in shouldIncludeEmailToMyself, decides whether
     * the login itself is passed on; when it is off, or there are no arguments or context, the
     * result is null.
     */
    private String getEmailToMyselfLogin() {
        Bundle args = getArguments();
        Context context = getContext();
        if (args == null || context == null) {
            return null;
        }

        Configuration config =
                ConfigurationRepository.from(context).getConfiguration();

        if (!config.getEmailToMyselfSuggestionsConfig().getShowingEmailInAddressBookEnabledFromServer()) {
            return null;
        }

        return args.getString("email_to_myself_login", null);
    }

    protected AddressBookAdapter createAdapter() {
        return new AddressBookAdapter(getActivity(), listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on every resume picks up a permission granted while the fragment was paused,
        // for example in system settings.
        checkContactsPermission();
    }

    private void setupToolbar(View rootView) {
        // Enabling the options menu is what routes the home button to onOptionsItemSelected, where
        // it finishes the activity; the up indicator uses the navigation icon from the toolbar
        // manager's configuration.
        setHasOptionsMenu(true);
        View toolbarShadow = rootView.findViewById(R.id.action_bar_shadow);
        CustomToolbar toolbar = (CustomToolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contacts);
        ToolbarManager toolbarManager =
                new ToolbarConfigurator().createTitleToolbarManagerWithView(
                        getActivity(), toolbar, toolbarShadow);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(toolbarManager.getConfiguration().getNavigationIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is requested while the address book feature is disabled, and the progress dialog is
     * hidden.
     */
    void loadContacts() {
        if (getDataManager().getFeatureChecker().isEnabled(MailFeature.ADDRESS_BOOK)) {
            // The access processor runs the event, and its listener ends in either
            // onContactsLoaded or onContactsEmpty, both of which hide the dialog.
            getAccessProcessor().process(createGetContactsEvent());
        } else {
            hideProgressDialog();
        }
    }

    protected GetContactsEvent createGetContactsEvent() {
        return new GetContactsEvent(this);
    }

    /**
     * Hides the dialog first, then hands the same list to the adapter and the cache; an empty list
     * also shows a message, but only while the fragment is added, because the reporter needs its
     * context.
     */
    public void onContactsLoaded(List<Contact> contacts) {
        hideProgressDialog();
        setAdapterContacts(contacts);
        setContactsCache(contacts);
        if (contacts.isEmpty()) {
            if (isAdded()) {
                AppReporter.from(getContext())
                        .createMessage()
                        .withText(R.string.contacts_empty_addressbook)
                        .show();
            }
        }
    }

    public CommonDataManager getDataManager() {
        return CommonDataManager.from(getContext());
    }

    private void showProgressDialog() {
        // Each call creates a new dialog and replaces the stored reference, and hideProgressDialog
        // only dismisses the one stored last.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessageText(getActivity().getString(R.string.mailbox_progress_load_addressbook));
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Safe to call when no dialog was ever created or it has already closed, which happens
        // whenever a cached list made onActivityCreated skip the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setAdapterContacts(List<Contact> contacts) {
        if (contacts != null) {
            adapter.setContacts(contacts);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkContactsPermission();
    }

    private void checkContactsPermission() {
        // When the permission no longer needs to be requested, the adapter is switched to its
        // granted state, the contacts provider is refreshed and the list is loaded again.
        if (!Permission.READ_CONTACTS.shouldBeRequested(getActivity())) {
            adapter.onPermissionGranted();
            getDataManager().refreshProvider(ContactsProvider.CONTACTS_AUTHORITY);
            reloadContacts();
        }
    }

    private void reloadContacts() {
        loadContacts();
    }

    /**
     * Draws dividers under the header rows above the items, and draws an empty-state view beneath
     * them when the adapter holds nothing but headers; it also records that state as a tag on the
     * RecyclerView.
     */
    private static class ContactsListDecoration extends RecyclerView.ItemDecoration {
        private PermissionedAddressBookAdapter adapter;
        private Drawable divider;
        private View emptyView;

        public ContactsListDecoration(Context context, PermissionedAddressBookAdapter adapter) {
            this.adapter = adapter;
            divider = context.getResources().getDrawable(R.drawable.contacts_permission_horizontal_divider);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Headers occupy the first one or two list positions. For example, with both headers
            // shown, dividers go under positions 0 and 1. With only the second header shown, one
            // divider goes under position 0. A header scrolled off screen gets none.
            int firstItemPosition = adapter.isFirstHeaderShown() ? 1 : 0;
            boolean isLast = adapter.isSecondHeaderShown();
            if (firstItemPosition == 1) {
                drawDivider(parent.getLayoutManager().findViewByPosition(0), parent, canvas);
            }
            if (isLast) {
                drawDivider(parent.getLayoutManager().findViewByPosition(firstItemPosition), parent, canvas);
            }
        }

        /**
         * Spans the padded width just below the child's bottom margin; for example, a child bottom
         * of 120 with no margin and a 2-pixel drawable gives bounds from 120 to 122.
         */
        private void drawDivider(View child, RecyclerView parent, Canvas canvas) {
            if (child == null) {
                return;
            }
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if (isEmptyState()) {
                View view = getEmptyView(parent);
                drawCenteredView(c, view, (parent.getHeight() - view.getHeight()) / 2);
                // The tag is rewritten on every frame, so other code reading
                // address_book_recycler_tag_key sees the current empty state.
                setEmptyTag(parent, true);
            } else {
                setEmptyTag(parent, false);
            }
        }

        /**
         * Empty means the item count equals the number of visible headers; for example, with both
         * headers shown a count of 2 is empty and 3 is not.
         */
        private boolean isEmptyState() {
            int expectedItemCount = 0;
            if (adapter.isFirstHeaderShown()) {
                expectedItemCount++;
            }
            if (adapter.isSecondHeaderShown()) {
                expectedItemCount++;
            }
            return adapter.getItemCount() == expectedItemCount;
        }

        private View getEmptyView(RecyclerView parent) {
            // Inflated once and reused, but measured again on every draw at the exact list width
            // with unspecified height, so it follows size changes; layout places it at the origin,
            // and drawCenteredView moves it down.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_contacts_view, parent, false);
            }
            emptyView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED));
            emptyView.layout(0, 0, emptyView.getMeasuredWidth(), emptyView.getMeasuredHeight());
            return emptyView;
        }

        private void drawCenteredView(Canvas canvas, View view, int top) {
            // save and restore keep the translation from shifting anything drawn on the canvas
            // afterwards.
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }

        private void setEmptyTag(RecyclerView parent, boolean value) {
            parent.setTag(R.id.address_book_recycler_tag_key, value);
        }
    }

    /**
     * Connects access processing to the fragment: access asks the data manager for contacts, and
     * getCallHandler builds the listener that forwards the results to the fragment; it is
     * protected so createGetContactsEvent can return a subclass.
     */
    protected static class GetContactsEvent extends FragmentAccessEvent<AddressBookFragment, DataManager.GetContactsListener> {

        private static final long serialVersionUID = 3385749601099385444L;

        GetContactsEvent(AddressBookFragment fragment) {
            super(fragment);
        }

        @Override
        public void access(AccessCallBackHolder holder) throws AccessibilityException {
            getDataManagerOrThrow().getContacts(holder, this);
        }

        @Override
        protected DataManager.GetContactsListener getCallHandler(AddressBookFragment fragment) {
            return new DataManager.GetContactsListener() {

                @Override
                public void onContactsLoaded(List<Contact> contacts) {
                    fragment.onContactsLoaded(contacts);
                }

                // An empty result through this callback leaves the list and cache unchanged, and
                // hides the dialog.
                @Override
                public void onContactsEmpty() {
                    fragment.hideProgressDialog();
                }
            };
        }
    }
}
