/*
 * Holds the single EditText of one row from the text field layout, looked up once when the holder
 * is created.
 */
package com.lanmefen.international.adapter.textadapter;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;

public class TextEditHolder extends RecyclerView.ViewHolder {
    public EditText editText;

    public TextEditHolder(View itemView) {
        super(itemView);
        editText = itemView.findViewById(R.id.editText);
    }
}
