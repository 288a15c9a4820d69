/*
 * Fills cells of the card_item_bottom layout with one of two fixed remote images through Glide,
 * chosen by whether the item's position is even or odd. The File given for each item is not read.
 * Images are cached on disk in both original and resized forms and faded in as they load.
 */
package com.solberia.wisecamera.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberia.wisecamera.R;

import java.io.File;

public class CardViewItemAdapter extends BaseRecyclerAdapter<File>{

    private Context mContext;

    public CardViewItemAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_bottom,parent,false);
        return new MemberViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, File mData) {
        MemberViewHolder holder=(MemberViewHolder)viewHolder;

        String url;
        // Positions 0, 2 and 4 get the first address, and 1, 3 and 5 get the second, so
        // neighbouring cards alternate.
        if (RealPosition % 2 == 0) {
            url = "http://img3.imgtn.bdimg.com/it/u=3043307094,1650822607&fm=27&gp=0.jpg";
        } else {
            url = "http://img2.imgtn.bdimg.com/it/u=1752449515,253649089&fm=27&gp=0.jpg";
        }

        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(holder.img_cardImg);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder{

        private ImageView img_cardImg;

        public MemberViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            img_cardImg=view.findViewById(R.id.img_cardImg);
        }
    }
}
