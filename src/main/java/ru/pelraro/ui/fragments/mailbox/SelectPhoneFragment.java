/*
 * Address book screen for picking a phone number. It loads only contacts with phones through its
 * own event and lists one row per phone number rather than one per contact. The adapter splits
 * each contact into copies that each hold a single phone, so a row's subtitle is that phone,
 * formatted.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.contact.Phone;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.ui.fragments.adapter.AddressBookAdapter;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.PhoneUtils;

@LogConfig(logLevel = Level.D, logTag = "SelectPhoneFragment")
public class SelectPhoneFragment extends AddressBookFragment{

    public static SelectPhoneFragment newInstance() {
        return new SelectPhoneFragment();
    }

    @Override
    protected GetContactsEvent createGetContactsEvent() {
        return new GetContactsWithPhones(this);
    }

    @Override
    protected AddressBookAdapter createAdapter() {
        return new AddressBookAdapter(getActivity(), listener) {
            @Override
            public void setContacts(List<Contact> contacts) {
                // Splitting happens before the base adapter stores the list, so every stored entry
                // holds exactly one phone.
                super.setContacts(expandContactsByPhone(contacts));
            }

            // For example, a contact with two phones becomes two copies, each holding one of the
            // numbers, and a contact with no phones is dropped. Copies follow the input order and
            // each contact's phone iteration order.
            private List<Contact> expandContactsByPhone(List<Contact> contacts) {
                ArrayList<Contact> contactList = new ArrayList<>();
                for (Contact contact : contacts){
                    if(!contact.getPhones().isEmpty()) {
                        for (Phone phone : contact.getPhones()) {
                            Contact copy = contact.copy();
                            copy.setPhones(Collections.singletonList(phone));
                            contactList.add(copy);
                        }
                    }
                }
                return contactList;
            }

            @Override
            protected String getContactSubtitle(Contact contact) {
                // A contact without phones gets an empty subtitle. After splitting, the first
                // phone is the only one.
                if(!contact.getPhones().isEmpty()) {
                    Phone phone = contact.getPhones().iterator().next();
                    return PhoneUtils.formatPhoneNumber(phone.getPhoneNumber());
                }
                return "";
            }
        };
    }

    private static class GetContactsWithPhones extends GetContactsEvent {

        GetContactsWithPhones(AddressBookFragment callBackHolder) {
            super(callBackHolder);
        }

        @Override
        public void access(AccessCallBackHolder callbackHolder) throws AccessibilityException {
            // Replaces the base loading with the data manager's query for contacts that have
            // phones.
            getDataManagerOrThrow().loadContactsWithPhones(callbackHolder, this);
        }
    }
}
