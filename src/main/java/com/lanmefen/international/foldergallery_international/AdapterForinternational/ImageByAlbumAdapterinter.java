/*
 * Shows the images of the album currently selected in the application singleton as a grid, and a
 * tap writes the tapped image's path into the activity's current selection slot. The item count
 * and each item are read again from app.getImageByAlbum(app.getSelectedAlbum()) on every call, so
 * after the selected album changes, a notifyDataSetChanged shows the new album. A tap stores the
 * path in activity.selectedImagePaths at activity.selectedPosition, moves selectedPosition on to
 * an empty slot, redraws, and then informs the listener. Both the path list and the position
 * belong to the activity, and the adapter for the slot strip reads and changes them too.
 */
package com.lanmefen.international.foldergallery_international.AdapterForinternational;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.foldergallery_international.listener.OnItemClickListnerinter;
import com.lanmefen.international.model.ImageData;
import com.lanmefen.international.support.Log;

public class ImageByAlbumAdapterinter extends RecyclerView.Adapter<ImageByAlbumAdapterinter.Holder> {
 public int position = 0;
 public LayoutInflater inflater;
 public OnItemClickListnerinter<Object> listener;
 public ImageSelectionActivity activity;
 /**
  * Taken once when the adapter is created; every album lookup below goes through this instance.
  */
 public MyApplication app = MyApplication.getInstance();
 public ImageButton button;
 public RequestManager glideManager;

 public ImageByAlbumAdapterinter(ImageSelectionActivity activity, ImageButton button) {
     this.inflater = LayoutInflater.from(activity);
     // Glide.with(activity) ties the image loads to the activity's lifecycle.
     this.glideManager =  Glide.with(activity);
     this.activity = activity;
     this.button = button;
 }

 public class Holder extends RecyclerView.ViewHolder {

     public ImageView image;
     public ImageView selectedMark;
     public View rootView;

     public Holder(View view) {
         super(view);
         this.rootView = view;
         // selectedMark shows by its selected state whether this image's path is already in a
         // slot.
         this.image = (ImageView) view.findViewById(2131362535);
         this.selectedMark = (ImageView) view.findViewById(R.id.imageView);
     }
 }

 @Override
 public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
     return new Holder(this.inflater.inflate(2131558718, parent, false));
 }

 @Override
 public int getItemCount() {
     // Asks the singleton for the list again on each call, so the count always follows the album
     // selected at that moment.
     return app.getImageByAlbum(app.getSelectedAlbum()).size();
 }

 public final ImageData getItem(int index) {
     // index must be below getItemCount(); each element is cast to ImageData.
     return (ImageData) app.getImageByAlbum(app.getSelectedAlbum()).get(index);
 }

 @Override
 public void onBindViewHolder(final Holder holder, final int index) {
     final ImageData item = getItem(index);
     this.glideManager.load(item.imagePath).into(holder.image);



     // Uses contains on the whole path list, so an image placed in several slots is marked in
     // every cell that shows it.
     if (!activity.selectedImagePaths.contains(item.imagePath)) {
         holder.selectedMark.setSelected(false);
     } else {
         holder.selectedMark.setSelected(true);
     }

     holder.image.setOnClickListener(new View.OnClickListener() {
         @Override
         @RequiresApi
         public void onClick(View view) {

             MyApplication myApplication =MyApplication.getInstance();
             myApplication.clickCount = myApplication.clickCount + 1;

             Log.debug("RemoveSizechk", "add : "+activity.selectedImagePaths.size());


             // A tap on a cell whose ImageView has no drawable yet shows a long toast and changes
             // no state.
             if (holder.image.getDrawable() == null) {
                 Toast.makeText(app, app.getString(2131952117), Toast.LENGTH_LONG).show();
                 return;
             }

             Log.debug("Checkuu","Click : "+activity.selectedPosition);

             Log.debug("RemoveSizechk", "click pos : "+activity.selectedPosition);


             // selectedPosition must lie in [0, size); the set overwrites whatever path that slot
             // held.
             activity.selectedImagePaths.set(activity.selectedPosition, item.imagePath);
             int selectionPosition = activity.selectedPosition;
             // listSize is the last valid slot index, so the first branch is taken whenever the
             // set above succeeded.
             int listSize = activity.selectedImagePaths.size()-1;

             // move the selection to the next empty slot, wrapping around to the start if none follows
             if (selectionPosition <= listSize) {
                 // ebb keeps the starting slot. Example: slots ["a","","b",""] at position 1; slot
                 // 1 gets "x", the forward search finds "" at 3. With slots ["","x","y"] at
                 // position 2, nothing follows, so the position stays 2.
                 int ebb = activity.selectedPosition;
                 for (int i = activity.selectedPosition; i < activity.selectedImagePaths.size(); i++) {
                     if (activity.selectedImagePaths.get(i).equals("")) {
                         activity.selectedPosition = i;
                         break;
                     }
                 }

                 // An unchanged position means the forward search found nothing, so the slots
                 // before it are searched from 0; in the second example this picks slot 0. With no
                 // empty slot anywhere, the position stays put.
                 if (ebb == activity.selectedPosition) {
                     for (int i = 0; i < ebb; i++) {
                         if (activity.selectedImagePaths.get(i).equals("")) {
                             activity.selectedPosition = i;
                             break;
                         }
                     }
                 }
             }
             else {
                 for (int i = 0; i < activity.selectedImagePaths.size(); i++) {
                     if (activity.selectedImagePaths.get(i).equals("")) {
                         activity.selectedPosition = i;
                         break;
                     }
                 }
             }

             // Full redraw so that every cell's selected mark matches the updated path list.
             notifyDataSetChanged();

             // Called only after the slot and position are updated, so the listener sees the new
             // state.
             if (ImageByAlbumAdapterinter.this.listener != null)
             {
                 ImageByAlbumAdapterinter.this.listener.onItemClick(view, item);
             }



         }

         });
 }

 public void setOnItemClickListener(OnItemClickListnerinter<Object> onItemClickListnerinter) {
     this.listener = onItemClickListnerinter;
 }
}
