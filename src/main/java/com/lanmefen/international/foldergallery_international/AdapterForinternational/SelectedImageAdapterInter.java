/*
 * Shows one cell for each entry of the activity's selectedImagePaths (the slots being filled) and
 * lets the user make a slot current or clear it. Thumbnails load from the path strings in that
 * list. The ImageData given to the listener comes from app.getSelectedImages() at the same index,
 * or is a blank ImageData when that list is shorter. activity.selectedPosition is shared with the
 * album grid: tapping a thumbnail moves it here, and clearing a slot sets that path to null and
 * moves the position to the slot. Clearing also lowers app.minRemovedPosition in edit mode and may
 * show a toast; every change is followed by a full redraw.
 */
package com.lanmefen.international.foldergallery_international.AdapterForinternational;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.foldergallery_international.listener.OnItemClickListnerinter;
import com.lanmefen.international.model.ImageData;
import com.lanmefen.international.support.Log;

import java.util.ArrayList;

public class SelectedImageAdapterInter extends RecyclerView.Adapter<SelectedImageAdapterInter.Holder> {
    public final int IMAGE = 0;
    public LayoutInflater inflater;
    public OnItemClickListnerinter<Object> listener;
    public MyApplication app;
    public ImageSelectionActivity activity;
    public Context context;
    public boolean limitReached = false;
    public RequestManager glideManager;


    public SelectedImageAdapterInter(ImageSelectionActivity activity){
        this.context = activity;
        this.activity = activity;
        app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.glideManager=  Glide.with(activity);
    }


    @Override
    public int getItemCount() {
        // The count follows the path list, not app.getSelectedImages(), so the two lists can
        // differ in length.
        return activity.selectedImagePaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Each position is its own view type, so RecyclerView only reuses a holder at the position
        // it was created for; onCreateViewHolder ignores the type.
        return position;
    }

    public ImageData getItem(int position){
        ArrayList<ImageData> selectedList =  app.getSelectedImages();
        // Example: with two selected images, position 4 gets a new blank ImageData instead of
        // throwing.
        if(selectedList.size() > position){
            return selectedList.get(position);
        }else{
           return new ImageData();
        }
    }


    public class Holder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView thumbnail,checkMark,removeButton;
        public TextView countText;

        public Holder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbnail = itemView.findViewById(2131362691);
            this.checkMark = itemView.findViewById(R.id.imageView);
            this.removeButton = itemView.findViewById(2131362677);
            // Hidden by default; onBindViewHolder sets its visibility again on every bind.
            removeButton.setVisibility(View.GONE);
            this.countText = itemView.findViewById(2131363646);

        }
    }

    public final boolean canAddMore(){
        // True only in edit mode with at most 3 selected images: 3 in edit mode gives true, 4
        // gives false.
        return app.getSelectedImages().size() <=3 && activity.isEditMode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(2131558865, parent, false);
        return new Holder(itemView);
    }


    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        final ImageData model = getItem(position);


        Log.debug("Postchk","::"+activity.selectedPosition+"=="+position);

        // Highlights the current slot. The remove button visibility set here is replaced below by
        // the null check on the path.
        if(activity.selectedPosition == position)
        {
            holder.checkMark.setSelected(true);
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkMark.setSelected(false);
            holder.removeButton.setVisibility(View.GONE);
        }


        // Only ever hides the counter, for the first cell or when imageLimit is 50; nothing here
        // makes it visible again.
        if(position == 0)
            holder.countText.setVisibility(View.GONE);

        if(MyApplication.imageLimit == 50)
            holder.countText.setVisibility(View.GONE);


        // Loads the slot's path string with the request options built here; the slot may hold null
        // after a removal.
        this.glideManager.load(activity.selectedImagePaths.get(position))
                .apply(new RequestOptions().S(2131231585))
                .into(holder.thumbnail);


        // Any non-null path, even an empty string, keeps the remove button visible.
        if (activity.selectedImagePaths.get(position) == null) {
            holder.removeButton.setVisibility(View.GONE);
        }
        else
            holder.removeButton.setVisibility(View.VISIBLE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyApplication myApplication =MyApplication.getInstance();
                myApplication.clickCount = myApplication.clickCount + 1;

                Log.debug("CLickkkkk","call : "+activity.selectedPosition);

                // position is the index captured at bind time, so the tapped slot becomes current
                // and the redraw moves the highlight.
                activity.selectedPosition=position;
                notifyDataSetChanged();
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                MyApplication myApplication =MyApplication.getInstance();
                myApplication.clickCount = myApplication.clickCount + 1;

                Log.debug("RemoveSizechk", "remove : "+activity.selectedImagePaths.size());

                // Keeps the lowest index just before any removed slot. Example: removing slot 3
                // gives max(0,2)=2, removing slot 0 gives 0, and min keeps the smallest across
                // removals.
                if (activity.isEditMode)
                    app.minRemovedPosition = Math.min(app.minRemovedPosition, Math.max(0, ( position- 1)));

                // Uses null rather than removing the entry, so the list keeps its length and the
                // other slots keep their indices.
                activity.selectedImagePaths.set(position,null);
                activity.selectedPosition=position;

                if(listener != null){
                    // model was fetched at bind time and may be the blank ImageData when the
                    // selected-image list is shorter.
                    listener.onItemClick(view,model);
                }
                if(canAddMore()){
                    Toast.makeText(activity, 2131951819, Toast.LENGTH_LONG).show();
                }
                // Redraws every cell so the cleared thumbnail and the new highlight show together.
                notifyDataSetChanged();


            }
        });
    }

    public void setOnItemClickListener(OnItemClickListnerinter<Object> onItemClickListener){
        this.listener = onItemClickListener;
    }
}
