/*
 * Binds a list of ImageInfo entries into grid cells of the album_grid_item layout. Each cell's
 * image view gets the entry's image file through ImageLoader.loadAlbum.
 */
package com.solberia.wisecamera.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.entity.ImageInfo;
import com.solberia.wisecamera.util.ImageLoader;

public class AlbumAdapter extends BaseRecyclerAdapter<ImageInfo>{

    private Context mContext;

    public AlbumAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_item,parent,false);
        return new MemberViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ImageInfo mData) {
        MemberViewHolder holder=(MemberViewHolder)viewHolder;
        // A null entry, or one without a file, gets the notification_launcher drawable instead.
        // This way every cell is handed an image to load, even when its entry has nothing to show.
        if(mData != null && mData.getImageFile() != null) {
            ImageLoader.loadAlbum(mContext, mData.getImageFile(), holder.img_album_item);
        } else {
            ImageLoader.loadAlbum(mContext, R.drawable.notification_launcher, holder.img_album_item);
        }
    }

    class MemberViewHolder extends RecyclerView.ViewHolder{

        private ImageView img_album_item;

        public MemberViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * The view is looked up once per holder, not on every bind.
         */
        private void initView(View view) {
            img_album_item=view.findViewById(R.id.img_album_item);
        }
    }
}
