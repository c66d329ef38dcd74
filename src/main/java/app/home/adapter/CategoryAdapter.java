/*
 * Abstract base for a RecyclerView adapter over a public list of CategoryItem2 entries; subclasses
 * supply creation and binding, and the nested holder exposes a container, thumbnail, icon and
 * donut progress view.
 */
package app.home.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryItem2;

import com.lanmefen.international.view.DonutProgress;

import java.util.ArrayList;

public abstract class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<CategoryItem2> items;

    /**
     * Asks the RecyclerView to rebind only the row at this position.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView thumbView;
        public ImageView iconView;
        public DonutProgress progressView;

        protected CategoryViewHolder() {

            super(null);
        }
    }
}
