/*
 * Holds the single EditText of a row_zig_item row, used by the two adapters that edit hint lists.
 */
package app.ui.edit;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;

public class EditViewHolder extends RecyclerView.ViewHolder {
    public EditText input;

    public EditViewHolder(View itemView) {
        super(itemView);
        this.input = itemView.findViewById(R.id.et_row_single);
    }
}
