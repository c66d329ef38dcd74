/*
 * Lists one editable field for each slideshow text, using each string as its field's hint and
 * writing typed text back into that slot of the shared texts list. Unlike TextEditAdpter, it
 * clears focus on every bind and gives focus back only to position 0. It also stores a change only
 * while the field has focus, and Next calls the dialog's focusItem. The last field's Done action
 * calls submit on the dialog.
 */
package com.lanmefen.international.adapter.textadapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.dilogview.edittextdilog.EditTextDialogSlidShow;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class TextEditSlideshowAdpter extends RecyclerView.Adapter<TextEditHolder> {
    /**
     * Static, so every instance sees the context given to the most recently constructed adapter.
     */
    public static Context context;
    public ArrayList<String> texts;
    public EditTextDialogSlidShow dialog;
    private final Map<View, TextWatcher> watchers = new WeakHashMap<View, TextWatcher>();

    public TextEditSlideshowAdpter(ArrayList<String> texts, Context context, EditTextDialogSlidShow dialog) {
        this.texts = texts;
        TextEditSlideshowAdpter.context = context;
        this.dialog = dialog;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public TextEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview, null);
        return new TextEditHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextEditHolder holder, final int position) {
        // Focus is cleared first so that a recycled field does not stay focused; only position 0
        // then asks for focus, which makes the first field the focused one after binding.
        holder.editText.clearFocus();
        holder.editText.setHint(texts.get(position));
        if (position == 0)
            holder.editText.requestFocus();
        if (position == texts.size() - 1) {
            holder.editText.setImeOptions((EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE));
        } else {
            // Only the Done field gets NO_EXTRACT_UI here, so the Next fields may show the
            // keyboard's full-screen edit box.
            holder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        // Removing the earlier watcher stops a rebound field from running a second watcher that
        // still writes to its old position.
        TextWatcher oldWatcher = watchers.get(holder.editText);
        if (oldWatcher != null) {
            holder.editText.removeTextChangedListener(oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes made while the field is unfocused, such as text set from code, are
                // not written back; only edits made while this field has focus update texts at
                // this position.
                if (holder.editText.hasFocus())
                    texts.set(position, holder.editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        watchers.put(holder.editText, watcher);
        holder.editText.addTextChangedListener(watcher);
        holder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    onNextAction(position);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onDoneAction();
                    return true;
                } else
                    return false;
            }
        });
        holder.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (holder.editText.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

    }

    public void onNextAction(int position) {
        // Passes the current position; the dialog decides which field gets focus next.
        dialog.focusItem(position);
    }

    public void onDoneAction() {
        dialog.submit();
    }
}
