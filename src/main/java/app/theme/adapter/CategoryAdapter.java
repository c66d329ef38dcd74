/*
 * Shows the activity's template keys as a list of selectable text rows. The list and the current
 * choice are read from MainUnityPlayerActivity on every count and bind. A click passes the row's
 * key to the CategoryListener and then redraws every row, so the highlight follows whatever
 * currentTemplate the listener leaves on the activity.
 */
package app.theme.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;

import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public CategoryListener listener;
    /**
     * The adapter keeps no copy of the data, so changes to templateKeys or currentTemplate only
     * show after a notify call.
     */
    public MainUnityPlayerActivity activity;


    public CategoryAdapter(MainUnityPlayerActivity mainUnityPlayerActivity, CategoryListener categoryListener) {
        this.activity = mainUnityPlayerActivity;
        this.listener = categoryListener;
    }

    @Override
    public int getItemCount() {
        // Logs the count at error level each time RecyclerView asks; the list counted here is the
        // same one the bind step indexes.
        AppLog.logError("catSize", "" + this.activity.templateKeys.size());
        return this.activity.templateKeys.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CategoryHolder categoryHolder = (CategoryHolder) viewHolder;
        categoryHolder.title.setText(this.activity.templateKeys.get(position));
        AppLog.logDebug("loadParticleData", "name : " + categoryHolder.title.getText());
        // String equality with currentTemplate decides the highlight, and the row background and
        // the indicator share that one flag.
        boolean selected = this.activity.currentTemplate.equals(this.activity.templateKeys.get(position));
        categoryHolder.layoutMain.setSelected(selected);
        categoryHolder.indicator.setSelected(selected);
        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // position is the index captured when the row was bound. The listener runs before
               // the full refresh, so any selection it stores is seen when the rows rebind.
               CategoryAdapter.this.listener.onCategorySelected(CategoryAdapter.this.activity.templateKeys.get(position));
                CategoryAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new CategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.particle_category_items, viewGroup, false));
    }

    public interface CategoryListener {
        void onCategorySelected(String category);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        public LinearLayout indicator;
        public LinearLayout layoutMain;
        public TextView title;

        /**
         * Looks up the three views once per holder, so binding only sets text and selection state.
         */
        public CategoryHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.textView1);
            this.layoutMain = view.findViewById(R.id.llMain);
            this.indicator = view.findViewById(R.id.indictor);
        }

    }
}
