/*
 * Binds a list of AppsItem entries to cards in a RecyclerView, each showing a title and an image
 * loaded with Glide. Item taps go to a listener set through setOnItemClickListener. The type given
 * to the constructor picks which card variant of album_card every row uses.
 */
package hd.crush.downloader.moreApps;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hd.crush.downloader.R;

import java.util.ArrayList;

class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<AppsItem> data = new ArrayList<AppsItem>();
    private OnItemClickListener onItemClickListener;

    /**
     * A value of 1 selects the second card; any other value selects the first.
     */
    private int type;

    public AppsAdapter(Context mContext, ArrayList<AppsItem> data, int type) {
        this.mContext = mContext;
        // Stores a reference to the caller's list rather than a copy, so later changes to that
        // list show once the adapter is notified.
        this.data = data;
        this.type = type;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail, overflow;

        public MyViewHolder(View view) {
            super(view);
            // Every row inflates the same layout with three cards. The holder hides the two it
            // does not use and takes its title and thumbnail from the card left visible.
            if (type != 1) {
                CardView cardView2 = (CardView) view.findViewById(R.id.card_view2);
                CardView cardView3 = (CardView) view.findViewById(R.id.card_view3);
                cardView2.setVisibility(View.GONE);
                cardView3.setVisibility(View.GONE);
                title = (TextView) view.findViewById(R.id.title);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            } else {
                CardView cardView1 = (CardView) view.findViewById(R.id.card_view1);
                CardView cardView3 = (CardView) view.findViewById(R.id.card_view3);
                cardView1.setVisibility(View.GONE);
                cardView3.setVisibility(View.GONE);
                title = (TextView) view.findViewById(R.id.title2);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail2);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AppsItem item = data.get(position);
        holder.title.setText(item.getTitle());

        // loading album cover using Glide library
        Glide.with(mContext).load(item.getImageUrl()).into(holder.thumbnail);

        // Captures the item and position at bind time; onItemClickListener must already be set
        // when a row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(v, item, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(View v, AppsItem obj, int pos);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
