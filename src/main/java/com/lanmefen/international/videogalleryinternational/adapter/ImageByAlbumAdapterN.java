/*
 * Lists one album's images for picking, with an ad tile fixed at position 0, so each image sits at
 * adapter position minus one. Tapping an image writes its path into the fragment's selectedUris at
 * fragment.lastIndex and moves lastIndex to the next null slot. It then redraws every row so the
 * check marks match selectedUris, and passes the image to the listener. The image list is fetched
 * from the application object by album id on each count and lookup, and the selection slots belong
 * to the fragment.
 */
package com.lanmefen.international.videogalleryinternational.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.ImageData;
import com.lanmefen.international.videogalleryinternational.fragment.ImageFragmentN;
import com.lanmefen.international.videogalleryinternational.listener.OnItemClickListner;
import com.dorletia.dallatia.DallaTiaThirdParty;

public class ImageByAlbumAdapterN extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
   /**
    * Optional callback set through setListener; it is skipped while null.
    */
   public OnItemClickListner<Object> listener;
    public  int selectedCount = 0;
    public LayoutInflater inflater;
    public int adsViewType=1;
    public RequestManager glide;
    public ImageFragmentN fragment;
    public String albumId;
    public MyApplication app=MyApplication.getInstance();
    public ImageByAlbumAdapterN(ImageFragmentN fragment,String abumId){
        inflater=LayoutInflater.from(fragment.getActivity());
        glide=Glide.with(fragment);

        this.fragment=fragment;
        this.albumId=abumId;
    }
    /**
     * The item count adds one to the album size to make room for the ad tile.
     */
    @Override
    public int getItemCount ()
    {
        // first item is the ad icon
        return (app.getImagesByAlbum(albumId).size()+1);

    }
    @Override
    public int getItemViewType(int position) {
    // Only position 0 uses adsViewType (1); all image rows are type 0.
    if(position==0)
        return adsViewType;
    else return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        if(holder.getItemViewType()==adsViewType) {
            AdsIconHolder adsIconHolder = (AdsIconHolder) holder;
            // The ad tile's card, icon and title views are passed to DallaTiaThirdParty on each
            // bind.
            new DallaTiaThirdParty(fragment.getActivity(),adsIconHolder.adIcon,adsIconHolder.adCard,adsIconHolder.adTitle);
        }else{
            final Holder viewHolder = (Holder) holder;
            // Subtracts one for the ad tile: adapter position 3 shows album image index 2.
            final ImageData imageData = getImageData(position-1);
            if (imageData != null) {
                glide.load(imageData.imagePath).into(viewHolder.thumbnail);
            }
            // The check mark is on whenever the path appears in any slot of selectedUris.
            if (!fragment.selectedUris.contains(imageData.imagePath)) {
                viewHolder.checkIcon.setSelected(false);
            } else {
                viewHolder.checkIcon.setSelected(true);
            }
            viewHolder.thumbnail.setOnClickListener (new View.OnClickListener()
            {
                @Override
                @RequiresApi
                public void onClick (View v)
                {

                    MyApplication app = MyApplication.getInstance();
                    app.clickCount = app.clickCount + 1;
                    // Taps are refused with a toast while the thumbnail has no drawable, for
                    // example before Glide has finished.
                    if (viewHolder.thumbnail.getDrawable()==null){
                        Toast.makeText(app,app.getString(R.string.unableLoadimage),Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Example: slots [x, null, y, null] with lastIndex 1 become [x, img, y, null],
                    // and the scan from 1 finds slot 3. With [null, a, b, c] and lastIndex 3, the
                    // forward scan finds nothing, so the wrap scan from 0 picks slot 0. If every
                    // slot is full, lastIndex stays put and the next tap overwrites that slot.
                    fragment.selectedUris.set(fragment.lastIndex,imageData.imagePath);
                    // move lastIndex to the next free slot, wrapping around to the start
                    if (fragment.lastIndex<=fragment.selectedUris.size()-1){
                        int prvlastIndex=fragment.lastIndex;
                        for (int i=fragment.lastIndex; i<fragment.selectedUris.size();i++)
                        {
                            if (fragment.selectedUris.get(i)==null){
                                fragment.lastIndex=i;
                                break;
                            }
                        }
                        if (prvlastIndex == fragment.lastIndex){
                            for(int i=0;i<prvlastIndex;i++)
                            {
                                if (fragment.selectedUris.get(i)==null){
                                    fragment.lastIndex=i;
                                    break;
                                }
                            }
                        }
                    }
                    else{
                        for (int i=0;i<fragment.selectedUris.size();i++)
                        {
                            if (fragment.selectedUris.get(i)==null){
                                fragment.lastIndex=i;
                                break;
                            }
                        }
                    }

                    // A full refresh is needed because the check marks of several rows may change.
                    ImageByAlbumAdapterN.this.notifyDataSetChanged();

                    if (listener != null) {
                        listener.onItemClick(v,imageData);
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if(viewType==adsViewType)
        {
         return new AdsIconHolder(inflater.inflate(R.layout.icon_layout,parent,false));
        }
        else
        return new Holder(inflater.inflate(R.layout.item_image_new,parent,false));
    }

    /**
     * Takes an album index, not an adapter position; callers subtract the ad slot first.
     */
    public final ImageData getImageData(int i){
        return (ImageData) app.getImagesByAlbum(albumId).get(i);
    }

    public void setListener(OnItemClickListner<Object> l){
        listener=l;
    }

    /**
     * Views of one image row; checkIcon's selected state is the selection mark.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView thumbnail;
        public ImageView checkIcon;

        public Holder(View v){
            super(v);
            root=v;
            thumbnail=v.findViewById(R.id.mainImage);
           checkIcon=v.findViewById(R.id.imageView);

        }
    }

    /**
     * Views of the ad tile at position 0.
     */
    public class AdsIconHolder extends RecyclerView.ViewHolder
    {
        public CardView adCard;
        public ImageView adIcon;
        public TextView adTitle;

        public AdsIconHolder(View view)
        {
            super ( view );
            adCard=view.findViewById(R.id.adCard);
            adIcon=view.findViewById(R.id.adIcon);
            adTitle=view.findViewById(R.id.adTxt);
        }
    }
}
