/*
 * Places up to two header rows before the rows of a wrapped contacts adapter and translates
 * positions between the two. The first header appears when the email-to-myself section was built
 * as shown, and the second while the contacts permission is not granted. Every position after the
 * headers is the contacts adapter's position plus the header count. Both headers share one layout
 * and differ only in the text and click action bound to them, while contact rows are created and
 * bound by the wrapped adapter.
 */
package ru.pelraro.ui.fragments.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.AddressbookFragmentListener;
import ru.pelraro.ui.fragments.ShowCounter;
import ru.pelraro.ui.fragments.mailbox.newmail.FragmentPermissionListener;

/**
 * The contacts behind up to two header rows: "email to myself" (when its section is included) and,
 * while the contacts permission is missing, a row that asks for it.
 */
public class PermissionedAddressBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type 3 is also handed to the contacts adapter when it creates a contact row.
     */
    private static final int TYPE_EMAIL_TO_MYSELF = 1;
    private static final int TYPE_PERMISSION = 2;
    private static final int TYPE_CONTACT = 3;

    private final Activity activity;
    private final AddressBookAdapter contactsAdapter;
    private final FragmentPermissionListener permissionListener;
    private final ShowCounter showCounter;
    private final EmailToMyselfSection emailToMyselfSection;
    private boolean permissionGranted;

    public PermissionedAddressBookAdapter(Activity activity, AddressBookAdapter contactsAdapter, FragmentPermissionListener permissionListener,
            ShowCounter showCounter, EmailToMyselfSection emailToMyselfSection) {
        this.activity = activity;
        this.contactsAdapter = contactsAdapter;
        this.permissionListener = permissionListener;
        this.showCounter = showCounter;
        this.emailToMyselfSection = emailToMyselfSection;
        // The grant state is read once here; after that it only changes in onPermissionGranted,
        // which only ever sets it to true.
        this.permissionGranted = !Permission.READ_CONTACTS.shouldBeRequested(activity);
    }

    /** The row that writes to the given login, or the current account's when it is null. */
    public static EmailToMyselfSection createEmailToMyselfSection(Activity activity, boolean include, String login, AddressbookFragmentListener listener) {
        // A null login falls back to the active account. If that is null too, the section is
        // hidden even when include is true, and its login stays null.
        String target = login != null ? login : CommonDataManager.from(activity).getActiveLogin();
        return new EmailToMyselfSection(include && target != null, target, listener);
    }

    public boolean isFirstHeaderShown() {
        return emailToMyselfSection.shown;
    }

    public boolean isSecondHeaderShown() {
        return !permissionGranted;
    }

    /**
     * Gives 0, 1 or 2, depending on which headers show; every position-to-index translation below
     * subtracts it.
     */
    private int getHeadersCount() {
        return (isFirstHeaderShown() ? 1 : 0) + (isSecondHeaderShown() ? 1 : 0);
    }

    public void setContacts(List<Contact> contacts) {
        contactsAdapter.setContacts(contacts);
        notifyDataSetChanged();
    }

    /** The contact at a list position, or null for a header. */
    public Contact getContactAt(int position) {
        // With both headers shown, position 2 is contact 0. Positions 0 and 1 give a negative
        // index and so null, as does any position past the last contact.
        int index = position - getHeadersCount();
        return index >= 0 && index < contactsAdapter.getItemCount() ? contactsAdapter.getContact(index) : null;
    }

    public void onPermissionGranted() {
        if (!permissionGranted) {
            permissionGranted = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the email-to-myself row only when that row is shown; otherwise the
        // permission row, if shown, takes position 0.
        if (position == 0 && isFirstHeaderShown()) {
            return TYPE_EMAIL_TO_MYSELF;
        }
        // Any other position below the header count can only be the permission row, because it
        // always comes after the first header.
        return position < getHeadersCount() ? TYPE_PERMISSION : TYPE_CONTACT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTACT) {
            return contactsAdapter.onCreateViewHolder(parent, viewType);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.address_book_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_CONTACT) {
            // The cast relies on the contacts adapter creating a ContactHolder for type 3; the
            // index is shifted back by the header count before it is passed on.
            contactsAdapter.onBindViewHolder((AddressBookAdapter.ContactHolder) holder, position - getHeadersCount());
            return;
        }
        TextView title = holder.itemView.findViewById(R.id.title);
        TextView subtitle = holder.itemView.findViewById(R.id.subtitle);
        if (type == TYPE_EMAIL_TO_MYSELF) {
            title.setText(R.string.email_to_myself);
            subtitle.setText(emailToMyselfSection.login);
            // A tap hands the listener a new contact built from a null first value and the
            // section's login.
            holder.itemView.setOnClickListener(v -> emailToMyselfSection.listener.onContactSelected(
                    new Contact(null, emailToMyselfSection.login)));
        } else {
            title.setText(R.string.contacts_permission_title);
            subtitle.setText(R.string.contacts_permission_request);
            // Each tap is counted before the permission is requested; the header only goes away
            // once onPermissionGranted is called.
            holder.itemView.setOnClickListener(v -> {
                showCounter.increment();
                permissionListener.onRequestPermission(Permission.READ_CONTACTS);
            });
        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + contactsAdapter.getItemCount();
    }

    /** The "email to myself" row: shown or not, and the login it writes to. */
    public static class EmailToMyselfSection {
        final boolean shown;
        final String login;
        final AddressbookFragmentListener listener;

        EmailToMyselfSection(boolean shown, String login, AddressbookFragmentListener listener) {
            this.shown = shown;
            this.login = login;
            this.listener = listener;
        }
    }
}
