/*
 * Shows an accordion of how-to entries. Each row has a title, a details panel listing the model's
 * steps as JustifiedTextView lines, an arrow, and a video button that passes the model's imageUrl
 * to YoutubePlayerActivity as "videoUri". expandedPosition records the one row the adapter opens:
 * a tap on a collapsed row sets it and calls notifyDataSetChanged, so every bound row runs expand
 * or collapse again against that value. Collapsing a visible row only animates it shut and leaves
 * expandedPosition as it was. The static expand and collapse helpers animate the panel height at
 * about one dp per millisecond.
 */
package com.lanmefen.international.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.activityinternational.YoutubePlayerActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.HowToUseModel;
import com.lanmefen.international.view.JustifiedTextView;
import com.dorletia.Log;

import java.util.ArrayList;

public class HowToUseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * -1 means no row is expanded; any other value is an adapter position.
     */
    public int expandedPosition=-1;

    public ArrayList<HowToUseModel> items;

    public HowToUseAdapter(Context context, ArrayList<HowToUseModel> items) {
        this.context = context;
        this.items = items;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public boolean expanded = false;
        public LinearLayout stepsContainer, detailsContainer;
        public TextView titleView;
        public ImageView videoButton, arrowView;

        public MyViewHolder(View itemView) {
            super(itemView);
            stepsContainer = itemView.findViewById(2131362822);
            titleView = itemView.findViewById(2131363662);
            detailsContainer = itemView.findViewById(2131362388);
            arrowView = itemView.findViewById(2131362639);
            videoButton = itemView.findViewById(2131362703);
        }
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final HowToUseModel model = items.get(position);
        // The holder is never recycled, so the step views appended below stay with this row
        // instead of being reused for another position.
        holder.setIsRecyclable(false);
        ArrayList<String> models = model.getSteps();
        // Each step string becomes its own inflated JustifiedTextView in stepsContainer; an empty
        // step list leaves the container empty.
        for (String value : models) {
            JustifiedTextView textView = (JustifiedTextView) LayoutInflater.from(context).inflate(2131558720, holder.stepsContainer, false);

            textView.setText(value);
            holder.stepsContainer.addView(textView);
        }
        // Every bind sets the panel state from expandedPosition, so after notifyDataSetChanged the
        // chosen row animates open and every other row animates closed.
        if(expandedPosition==position){
            Log.info("sadda",">>>ex");
            expand(holder.detailsContainer);
        }else {
            Log.info("sadda",">>>cl");
            collapse(holder.detailsContainer);
        }

        holder.titleView.setText(model.getDescription());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Panel visibility, not expandedPosition, decides the action, so tapping the title
                // or the arrow behaves identically.
                if (holder.detailsContainer.getVisibility() == View.VISIBLE) {
                    collapse(holder.detailsContainer);
                } else {
                    // position is the value captured at this bind; the full rebind that follows
                    // recomputes every row's panel from it.
                    expandedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (holder.detailsContainer.getVisibility() == View.VISIBLE) {
                    collapse(holder.detailsContainer);
                } else {
                    expandedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        holder.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Log.info("HowToUse : ", " video : " + model.getImageUrl());
                Intent intent = new Intent(context, YoutubePlayerActivity.class).putExtra("videoUri", model.getImageUrl());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558703, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static void expand(final View v) {
        // Measures the wrapped height first so the final target is known before the view is shrunk
        // to 1px and made visible.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with time, so a 300px target is 150px at 0.5; at exactly 1
                // it switches to WRAP_CONTENT so later content changes still size the panel.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration equals the height in dp: 300px at density 2.0 gives 150 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the last measured height; a view that was never measured gives 0, which also
        // makes the duration zero.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The view is hidden only on the final frame; before that its height shrinks
                    // linearly, so 200px at 0.25 becomes 150px.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

}
