/*
 * Lists languages with a flag image, a name and a checkbox, and writes each checkbox change back
 * into the matching LanguageItem. Tapping anywhere on the row toggles the checkbox. That fires the
 * listener, so the items in the shared list carry what the user ticked. The caller reads the
 * choices from the same list it passed in.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;

import java.util.ArrayList;

import app.media.AppLog;
import com.lanmefen.international.model.LanguageDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    public Context context;
    public ArrayList<LanguageDetails.Languages> languages;

    public LanguageAdapter(Context context, ArrayList<LanguageDetails.Languages> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public void onBindViewHolder(final LanguageHolder holder, int position) {
        AppLog.logDebug("LanguageAdapter", "onBindViewHolder");
        final LanguageDetails.Languages item = languages.get(position);
        // When getFlagUrl() is null no request is made, and the flag view is reset to the default
        // image.
        if (item.getLangImg() != null)
            Glide.with(context).load(item.getLangImg()).apply(new RequestOptions().placeholder(R.drawable.icon_defualt)).into((holder.flagView));
        else {
            Glide.with(context).clear(holder.flagView);
            holder.flagView.setImageResource(R.drawable.icon_defualt);
        }
        holder.nameView.setText(item.getLangTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle() flips the checkbox and so triggers the listener set below, which stores
                // the new state.
                holder.checkBox.toggle();
            }
        });

        // This item's listener replaces the one from any earlier bind before setChecked runs.
        // setChecked then fires it with this row's item, so a recycled holder never writes into
        // the item it showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                item.setSelected(checked);
            }
        });
        holder.checkBox.setChecked(item.isSelected());
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_country_language_item, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView nameView;
        public ImageView flagView;

        public LanguageHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbLanguage);
            nameView = itemView.findViewById(R.id.tvName);
            flagView = itemView.findViewById(R.id.ivImage);

        }
    }
}
