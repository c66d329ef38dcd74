/*
 * Shows the images picked so far as RecyclerView rows, one per slot in the parent fragment's
 * selectedUris list, and lets the user mark a slot or clear it. The adapter reads and writes state
 * owned by ImageFragmentN (selectedUris, lastIndex, hasPending, the static selectedImages list)
 * and by MyApplication (selected images, startIndex, clickCount). Each click changes that shared
 * state and then rebinds every row, so the selection icon and remove button are worked out again
 * from it on each bind.
 */
package com.lanmefen.international.videogalleryinternational.adapter;

import android.content.Context;
import android.util.Log;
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
import com.lanmefen.international.model.ImageData;
import com.lanmefen.international.videogalleryinternational.fragment.ImageFragmentN;
import com.lanmefen.international.videogalleryinternational.listener.OnItemClickListner;

import java.util.ArrayList;

public class SelectedImageAdapterN extends RecyclerView.Adapter<SelectedImageAdapterN.Holder> {
    public final int mode = 0;
    public Context context;
    public LayoutInflater inflater;
    public boolean enabled = false;
    /**
     * Glide request manager tied to the fragment's lifecycle, so image loads follow the fragment's
     * start and stop.
     */
    public RequestManager glide;
    public ImageFragmentN fragment;
    public MyApplication app;
    /**
     * Stays null until setOnItemClickListener is called; the remove click checks for null before
     * using it.
     */
    public OnItemClickListner<Object> itemClickListener;

    public SelectedImageAdapterN(ImageFragmentN fragment) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(fragment.getActivity());
        glide = Glide.with(fragment);
    }



    @Override
    public int getItemCount() {
        // The count follows selectedUris, not the application's selected-image list; a cleared
        // slot holds null, so removing an image leaves the count unchanged.
        return fragment.selectedUris.size();
    }

    @Override
    public int getItemViewType(int i) {
        super.getItemViewType(i);
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for that same position.
        return i;
    }

    /**
     * Reads from the application's list rather than selectedUris, so the two can differ in length;
     * a position past its end gets a new empty ImageData instead of throwing, e.g. a list of size
     * 2 and position 3.
     */
    public ImageData getImageData(int position) {
        ArrayList<ImageData> localImageList = app.getSelectedImages();
        if (localImageList.size() <= position) return new ImageData();
        return localImageList.get(position);
    }

    /**
     * True only while the parent still has pending items and the application holds three or fewer
     * images: 3 images give true, 4 give false.
     */
    public final boolean hasFewItems() {
        return app.getSelectedImages().size() <= 3 && fragment.hasPending;

    }


    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.root.setVisibility(View.VISIBLE);
        final ImageData data = getImageData(position);

        Log.e("Postchk", "::" + fragment.lastIndex + "==" + position);

        // Highlights the row the user last tapped or cleared.
        if(fragment.lastIndex==position) {
            Holder.getSelectedIcon(holder).setSelected(true);
            Holder.getRemoveButton(holder).setVisibility(View.VISIBLE);
        }
        else {
            Holder.getSelectedIcon(holder).setSelected(false);
            Holder.getRemoveButton(holder).setVisibility(View.GONE);
        }

        // The first row, and every row when the selection limit is 50, hides its label; other rows
        // keep whatever visibility the holder already has.
        if (position == 0) {

            Holder.getLabel(holder).setVisibility(View.GONE);
        }

        if (MyApplication.selectionLimit == 50) {

            Holder.getLabel(holder).setVisibility(View.GONE);
        }
        glide.load(fragment.selectedUris.get(position)).apply(new RequestOptions().S(2131231585)).into(Holder.getThumbnail(holder));
        // This check runs after the lastIndex branch and sets the remove button's final state: a
        // non-null slot shows it, a cleared slot hides it.
        if (fragment.selectedUris.get(position)==null) {
            Holder.getRemoveButton(holder).setVisibility(View.GONE);
        } else {
            Holder.getRemoveButton(holder).setVisibility(View.VISIBLE);
        }

        Holder.getThumbnail(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                Log.e("CLickkkkk", "call : " + fragment.lastIndex);
                // position is the value captured when this row was bound; notifyDataSetChanged
                // rebinds all rows so the old highlight is cleared and the new one set.
                fragment.lastIndex = position;
                notifyDataSetChanged();



            }
        });
        Holder.getRemoveButton(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                Log.e("RemoveSizechk", "remove : " +fragment.selectedUris.size());
                if (fragment.hasPending) {
                    // Moves startIndex back to the slot before the removed one, never below 0 and
                    // never forward: startIndex 5 and position 3 give 2; position 0 gives 0.
                    app.startIndex = Math.min(app.startIndex, Math.max(0, position - 1));
                }
                // The bounds check keeps get(position) from throwing when the static list is
                // shorter than the adapter's rows.
                if (ImageFragmentN.pendingReload && position < ImageFragmentN.selectedImages.size()) {
                    if (app.getSelectedImages().contains(ImageFragmentN.selectedImages.get(position).imageData))
                        ImageFragmentN.selectedImages.remove(position);
                }
                // Clearing with null instead of removing keeps every later slot at its index, so
                // positions captured by other rows still match.
                fragment.selectedUris.set(position, null);
                fragment.lastIndex=position;
                if (itemClickListener != null) {
                    // data is the ImageData looked up when the row was bound, not after this
                    // removal.
                    itemClickListener.onItemClick(view, data);
                }
                if(hasFewItems())
                {
                    Toast.makeText(fragment.getActivity(), 2131951819, Toast.LENGTH_LONG).show();

                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Every view type inflates the same layout.
        View view = inflater.inflate(2131558865, viewGroup, false);
        return new Holder(view);
    }

    public void setOnItemClickListener(OnItemClickListner<Object> listner) {
        this.itemClickListener = listner;
    }


    public class Holder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView removeButton;
        public TextView label;
        public ImageView selectedIcon;
        public View root;

        public Holder(View itemView) {
            super(itemView);
            root = itemView;
            thumbnail = itemView.findViewById(2131362691);
            selectedIcon = itemView.findViewById(R.id.imageView);
            removeButton = itemView.findViewById(2131362677);
            // The remove button starts hidden until onBindViewHolder sets its state.
            removeButton.setVisibility(View.GONE);
            label = itemView.findViewById(2131363646);
        }

        /**
         * Static accessors the adapter uses to reach a holder's views.
         */
        public static ImageView getSelectedIcon(Holder holder) {
            return holder.selectedIcon;
        }

        public static ImageView getRemoveButton(Holder holder) {
            return holder.removeButton;
        }

        public static TextView getLabel(Holder holder) {
            return holder.label;
        }

        public static ImageView getThumbnail(Holder holder) {
            return holder.thumbnail;
        }
    }
}
