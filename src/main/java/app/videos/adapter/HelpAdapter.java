package app.videos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import app.download.model.HelpItem;

import java.util.ArrayList;

import c.b.a.c_2;

public class HelpAdapter extends RecyclerView.g_2<HelpAdapter.HelpViewHolder> {
    public ArrayList<HelpItem> helpItems;

    public class HelpViewHolder extends RecyclerView.d0 {
        public ImageView helpImage;
        public TextView helpTitle,helpDetails;

        public HelpViewHolder(View v) {
            super(v);
            this.helpImage = v.findViewById(R.id.ivHelp);
            this.helpTitle = v.findViewById(R.id.tvHelp);
            this.helpDetails = v.findViewById(R.id.txthelpdetails);
        }
    }

    public HelpAdapter(ArrayList<HelpItem> items) {
        this.helpItems = items;
    }

    @Override
    public HelpViewHolder u(ViewGroup parent, int viewType) {
        return new HelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_help, parent, false));
    }

    @Override
    public void s(HelpViewHolder holder, int i) {
        HelpItem helpItem = (HelpItem) this.helpItems.get(i);
        c_2.u(MyApplication.getAppContext()).q(Integer.valueOf(helpItem.getImageRes())).C0(holder.helpImage);
        holder.helpTitle.setText(helpItem.getTitle());
        holder.helpDetails.setText(helpItem.getDescription());
    }

    @Override
    public int e() {
        return this.helpItems.size();
    }
}
