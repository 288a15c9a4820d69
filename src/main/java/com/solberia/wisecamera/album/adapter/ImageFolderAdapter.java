/*
 * Lists album folders in rows of the folder_img_layout layout. Each row shows the folder name, its
 * image count with a fixed suffix, and a cover loaded through Glide. The cover normally comes from
 * the folder's front cover. The folder whose name equals the fixed literal instead uses the
 * picture passed to the constructor, when one was given. Both paths use the same placeholder
 * colour, full disk caching and a 270 by 270 pixel size.
 */
package com.solberia.wisecamera.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.album.entity.ImageInfo;

public class ImageFolderAdapter extends BaseRecyclerAdapter<AlbumFolderInfo>{

    private ImageInfo mFirstPic;
    private Context mContext;

    public ImageFolderAdapter(Context context,ImageInfo firstPic){
        this.mContext=context;
        // May be null. In that case every folder, including the one with the literal name, shows
        // its own front cover.
        this.mFirstPic=firstPic;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_img_layout,parent,false);
        return new MemberViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, AlbumFolderInfo mData) {
        MemberViewHolder holder=(MemberViewHolder)viewHolder;
        holder.tv_folderName.setText(mData.getFolderName());
        // The count is the size of the folder's image list, so a folder holding 12 images shows 12
        // followed by the suffix.
        holder.tv_picCounts.setText(mData.getImageInfoList().size()+"张");
        // The name is compared with equals, so only an exact match takes the constructor's
        // picture.
        if(mFirstPic!=null&&mData.getFolderName().equals("所有图片")){
            Glide.with(mContext)
                    .load(mFirstPic.getImageFile())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.black_08)
                    .override(270, 270)
                    .crossFade()
                    .into(holder.img_cover);
        }else{
            Glide.with(mContext)
                    .load(mData.getFrontCover())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.black_08)
                    .override(270, 270)
                    .crossFade()
                    .into(holder.img_cover);
        }

    }

    class MemberViewHolder extends RecyclerView.ViewHolder{

        private ImageView img_cover;
        private TextView tv_folderName;
        private TextView tv_picCounts;
        public MemberViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            img_cover=view.findViewById(R.id.img_cover);
            tv_folderName=view.findViewById(R.id.tv_folderName);
            tv_picCounts=view.findViewById(R.id.tv_picCounts);
        }
    }
}
