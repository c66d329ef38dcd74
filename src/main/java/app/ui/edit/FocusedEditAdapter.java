/*
 * Shows one EditText per entry of hints for SlideshowTextEntryDialog and writes each typed text
 * back into hints at that row's position, so the list ends up holding the user's entries. The
 * first row takes focus when bound. The keyboard's Next action asks the dialog to move focus, and
 * Done on the last row calls onDoneClicked.
 */
package app.ui.edit;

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

import app.ui.textentry.SlideshowTextEntryDialog;

import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class FocusedEditAdapter extends RecyclerView.Adapter<EditViewHolder> {

    public SlideshowTextEntryDialog callback;
    public ArrayList<String> hints;
    /**
     * One watcher per EditText; weak keys let an entry disappear together with its view.
     */
    private final Map<View, TextWatcher> watchers = new WeakHashMap<View, TextWatcher>();

    public FocusedEditAdapter(ArrayList<String> hints, Context context, SlideshowTextEntryDialog callback) {
        this.hints = hints;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(final EditViewHolder holder, final int position) {
        holder.input.setHint(hints.get(position));

        // Focus is requested each time row 0 is bound, not only the first time.
        if (position == 0) {
            holder.input.requestFocus();
        }

        // Only the last row gets Done; the other rows get Next without IME_FLAG_NO_EXTRACT_UI.
        if (position == (hints.size() - 1)) {
            holder.input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            holder.input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        // Removing the earlier watcher stops a reused field from also writing into the row it was
        // bound to before.
        TextWatcher oldWatcher = watchers.get(holder.input);
        if (oldWatcher != null) {
            holder.input.removeTextChangedListener(oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaces the hint at this position with the typed text, so a later rebind shows
                // that text as the hint.
                hints.set(position, holder.input.getText().toString());
            }
        };
        watchers.put(holder.input, watcher);
        holder.input.addTextChangedListener(watcher);

        holder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 5 and 6 are EditorInfo.IME_ACTION_NEXT and IME_ACTION_DONE.
                if (actionId == 5) {
                    onNext(position);
                    return true;
                } else if (actionId == 6) {
                    onDone();
                    return true;
                } else {
                    return false;
                }
            }
        });

        holder.input.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (holder.input.hasFocus()) {
                    // While the field has focus, the parent is kept from taking its touches, so
                    // the field can scroll its own text; a scroll action gives them back and is
                    // consumed.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout_ attributes on the row's root.
        return new EditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_zig_item, null));
    }

    public void onDone() {
        callback.onDoneClicked();
    }

    public void onNext(int position) {
        callback.focusEditText(position);
    }

    @Override
    public int getItemCount() { return hints.size(); }

    /**
     * Giving each position its own type keeps RecyclerView from sharing holders between positions.
     */
    @Override
    public int getItemViewType(int position) { return position; }
}
