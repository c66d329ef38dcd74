/*
 * Rows of the contact picker: name, number and a check mark for the contacts in the shared
 * selection list. A tap goes to the listener with the contact's number; the filter keeps the
 * contacts whose name or number contains the query.
 */
package app.video.status.contacts.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.List;

import app.video.status.contacts.listener.ContactCheckListener;
import app.video.status.contacts.model.Contact;

/**
 * allContacts keeps the full list given at construction, while contacts is what the rows show;
 * only the filter replaces contacts.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> implements Filterable {
    public Context context;
    public List<Contact> allContacts;
    public List<Contact> contacts;
    public ArrayList<String> selectedContacts;
    public ContactCheckListener listener;

    public ContactsAdapter(Context context, Uri defaultRingtoneUri, List<Contact> contacts, ArrayList<String> selectedContacts, String songPath, ContactCheckListener listener) {
        this.context = context;
        this.allContacts = contacts;
        this.contacts = contacts;
        // The selection list is held by reference, so changes the host makes to it show once the
        // rows are bound again.
        this.selectedContacts = selectedContacts;
        this.listener = listener;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, int position) {
        final Contact contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getNumber());
        // Selection is matched by number, so two contacts with the same number show the same mark.
        holder.check.setImageResource(selectedContacts.contains(contact.getNumber()) ? R.drawable.icon_check : R.drawable.icon_uncheck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change the selection itself; the listener gets the row view
                // and the number, and the mark changes only when the row is bound again.
                listener.onContactClick(holder.itemView, contact.getNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence query) {
                // A null query becomes empty, which keeps every contact.
                String text = query == null ? "" : query.toString().toLowerCase();
                List<Contact> found = new ArrayList<>();
                // Each run scans allContacts, not the rows now shown, so widening or clearing a
                // query brings back contacts that an earlier query removed.
                for (Contact contact : allContacts) {
                    // Names are compared in lower case; numbers are searched with the lowered
                    // query, which leaves digits unchanged. For example, "ro" keeps a contact
                    // named "Rosa", and "55" keeps any number containing 55.
                    if (text.isEmpty() || (contact.getName() != null && contact.getName().toLowerCase().contains(text))
                            || (contact.getNumber() != null && contact.getNumber().contains(text))) {
                        found.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence query, FilterResults results) {
                // Filter calls this on the main thread after performFiltering has run on a worker
                // thread, so swapping the list and notifying here is allowed.
                contacts = (List<Contact>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView number;
        public ImageView check;

        public ContactHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvContactName);
            number = view.findViewById(R.id.tvContactNumber);
            check = view.findViewById(R.id.checkContact);
        }
    }
}
