/*
 * Shows question rows, each with a collapsible panel of step texts and an icon that opens
 * YoutubePlayerActivity with the item's video URI. expandedPosition records the single row to
 * open. Tapping a closed row stores its position and rebinds every row, so onBindViewHolder
 * expands that row and collapses the others. expand and collapse animate the panel height, taking
 * one millisecond per density-independent pixel.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.activityinternational.YoutubePlayerActivity;
import com.lanmefen.international.view.JustifiedTextView;
import com.r15.provideomaker.R;

import java.util.ArrayList;

import app.ads.AdLog;
import com.lanmefen.international.model.HowToUseModel;

public class HowToUseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no row is stored. Any other value is the position that expands on the next bind.
     */
    public int expandedPosition = -1;
    public Context context;
    public ArrayList<HowToUseModel> items;


    public HowToUseAdapter(Context context, ArrayList<HowToUseModel> howToItem) {
        this.context = context;
        this.items = howToItem;
    }

    /**
     * Shrinks the view linearly from its measured height to 0 and sets GONE on the last frame.
     * Example: 300 px at density 2.0 gives 150 ms, and at interpolatedTime 0.5 the height is 150
     * px.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Measures the view for its full height, then makes it visible at 1 px so it grows from almost
     * nothing instead of appearing at full size.
     */
    public static void expand(final View view) {

        // expand runs while a new row is bound, before it has a width; the screen width bounds it.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Frames use a pixel height scaled by progress. The last frame switches to
                // WRAP_CONTENT so the panel can follow later changes in its content size.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same timing rule as collapse: the target height in pixels divided by density, in
        // milliseconds.
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final StepHolder holder = (StepHolder) viewHolder;

        final HowToUseModel item = items.get(position);
        // Kept out of the recycle pool, since the step views added below and any running height
        // animation belong to this row.
        holder.setIsRecyclable(false);

        // Each step string is inflated into its own JustifiedTextView and appended to llSteps in
        // list order.
        for (String s : item.getSteps()) {
            JustifiedTextView text = (JustifiedTextView) LayoutInflater.from(context).inflate(R.layout.justified_textview, holder.stepsContainer, false);
            text.setText(s);
            holder.stepsContainer.addView(text);
        }

        // Every bind runs an animation. The stored row expands and all others collapse, which is
        // how the notifyDataSetChanged from a click closes the row that was open before.
        if (expandedPosition == position) {
            AdLog.error("sadda", ">>>ex");

            expand(holder.expandedView);
        } else {
            AdLog.error("sadda", ">>>cl");
            collapse(holder.expandedView);
        }

        holder.question.setText(item.getDescription());

        holder.question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An open panel is collapsed directly, without a rebind. expandedPosition keeps
                // its value, so a later full rebind opens this row again.
                boolean v = holder.expandedView.getVisibility() == View.VISIBLE;

                if (v) {
                    collapse(holder.expandedView);
                } else {
                    expandedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        // Same toggle as on the question text, so either view opens or closes the panel.
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean v = holder.expandedView.getVisibility() == View.VISIBLE;

                if (v) {
                    collapse(holder.expandedView);
                } else {
                    expandedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        holder.watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's video URI is passed under the key videoUri.
                Intent intent = new Intent(context, YoutubePlayerActivity.class);
                intent.putExtra("videoUri", item.getImageUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.how_to_use_items, parent, false);
        return new StepHolder(view);
    }


    /**
     * Holds the question text, the steps container, the collapsible panel and the two icons wired
     * in onBindViewHolder.
     */
    public class StepHolder extends RecyclerView.ViewHolder {

        public TextView question;
        public LinearLayout stepsContainer;
        public LinearLayout expandedView;
        public ImageView expandIcon,watchVideoButton;

        public StepHolder(View itemView) {
            super(itemView);
            stepsContainer = itemView.findViewById(R.id.llSteps);
            question = itemView.findViewById(R.id.tvQueOne);
            expandedView = itemView.findViewById(R.id.expandedView);
            expandIcon = itemView.findViewById(R.id.ivExpand);
            watchVideoButton = itemView.findViewById(R.id.ivWatchVideo);

        }
    }
}
