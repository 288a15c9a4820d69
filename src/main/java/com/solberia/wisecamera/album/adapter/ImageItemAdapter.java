package com.solberia.wisecamera.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.entity.WhiteStrokeBean;
import com.solberia.wisecamera.util.ImageLoader;

/**
 * Shows WhiteStrokeBean entries in img_item cells. Each cell loads the bean's picture file through
 * ImageLoader.loadGallery. When the bean is marked as stroked, a white_stroke background is drawn
 * behind the picture.
 */
public class ImageItemAdapter extends BaseRecyclerAdapter<WhiteStrokeBean>{

    private Context mContext;

    public ImageItemAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_item,parent,false);
        return new MemberViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, WhiteStrokeBean mData) {
        MemberViewHolder holder=(MemberViewHolder)viewHolder;

        // Holders are recycled, so the else branch must clear the background. Without it, a cell
        // reused from a stroked item would keep its border.
        if(mData.isStoke()){
            // Context.getDrawable requires API level 21 or later.
            holder.img_stroke_bg.setBackground(mContext.getDrawable(R.drawable.white_stroke));
        }else {
            holder.img_stroke_bg.setBackground(null);
        }

        ImageLoader.loadGallery(mContext,mData.getPicFile(),holder.img_album_item);

    }

    class MemberViewHolder extends RecyclerView.ViewHolder{

        private ImageView img_album_item;
        private ImageView img_stroke_bg;
        public MemberViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            img_album_item=view.findViewById(R.id.img_album_item);
            img_stroke_bg=view.findViewById(R.id.img_stroke_bg);
        }
    }
}
