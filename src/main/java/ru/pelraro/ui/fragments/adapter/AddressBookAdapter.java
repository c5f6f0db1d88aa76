/*
 * A RecyclerView adapter over a private copy of a contact list. Each row shows a title and a
 * subtitle, and a tap passes the row's contact to the fragment listener. setContacts replaces the
 * whole list and redraws it.
 */
package ru.pelraro.ui.fragments.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.ui.AddressbookFragmentListener;

/** The address book's contacts, one row each: the name and a subtitle; a tap picks the contact. */
public class AddressBookAdapter extends RecyclerView.Adapter<AddressBookAdapter.ContactHolder> {

    private final Activity activity;
    private final AddressbookFragmentListener listener;
    /**
     * Starts empty, so the list shows no rows until setContacts is called.
     */
    private List<Contact> contacts = new ArrayList<>();

    public AddressBookAdapter(Activity activity, AddressbookFragmentListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setContacts(List<Contact> contacts) {
        // Copies the list, so later changes to the caller's list do not change the rows without a
        // redraw.
        this.contacts = new ArrayList<>(contacts);
        notifyDataSetChanged();
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    /**
     * Subclasses override this to show something other than the email.
     */
    protected String getContactSubtitle(Contact contact) {
        return contact.getEmail();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(activity).inflate(R.layout.address_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        final Contact contact = contacts.get(position);
        // TextUtils.isEmpty treats null and "" the same, so a contact with no display name is
        // titled by its email.
        holder.title.setText(TextUtils.isEmpty(contact.getDisplayName()) ? contact.getEmail() : contact.getDisplayName());
        holder.subtitle.setText(getContactSubtitle(contact));
        // Captures the contact bound at this moment, so a tap reports that contact even if the
        // list has been replaced since.
        holder.itemView.setOnClickListener(v -> listener.onContactSelected(contact));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        ContactHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
