/*
 * Popup that lists the album folders from an AlbumViewData in a vertical RecyclerView and reports
 * the tapped folder back to its owner. The constructor inflates the layout, sizes the window,
 * builds an ImageFolderAdapter with the first picture and fills it with the folder list. animateIn
 * and animateOut override the AnimatorPopupWindow hooks and move only the inner content view,
 * sliding it up from one content height below and back down. A folder tap goes to the
 * OnPopItemClicked listener, then the window dismisses itself.
 */
package com.solberia.wisecamera.album.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.album.adapter.ImageFolderAdapter;
import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.album.entity.AlbumViewData;
import com.solberia.wisecamera.album.entity.ImageInfo;

/**
 * 图片选择文件夹dialog
 */
public class ImageSelectPopupWindow extends AnimatorPopupWindow {
    private View contentView;
    /**
     * Shared by the slide-in and the slide-out animation.
     */
    private final int duration = 300;// view显示/消失 时长，单位：毫秒
    private RecyclerView lv_data;
    private AlbumViewData mAlbumViewData;
    private ImageFolderAdapter mAdapter;
    private ImageInfo mFirstPic;

    public ImageSelectPopupWindow(Context context, int w, int h, AlbumViewData albumViewData, ImageInfo firstPic) {
        mAlbumViewData=albumViewData;
        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_custom_animate, null);
        // Only this inner view is translated; the inflated root stays at the popup's size.
        contentView = view.findViewById(R.id.content);
        setContentView(view);
        // 设置宽度
        this.setWidth(w);
        // 设置高度
        this.setHeight(h);
        this.mFirstPic=firstPic;
        // 设置可以获取焦点
        this.setFocusable(true);
        // A transparent drawable gives the window a background while leaving the layout's own look
        // visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mAdapter = new ImageFolderAdapter(context,mFirstPic);
        lv_data = view.findViewById(R.id.lv_data);
        lv_data.setLayoutManager(new LinearLayoutManager(context));
        lv_data.setAdapter(mAdapter);
        // The listener from setOnPopItemClickListener must be set before the first tap, because
        // the handler calls it without a check before dismissing.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumFolderInfo>() {
            @Override
            public void onItemClick(int position, AlbumFolderInfo data) {
                onClickListener.onPopItemClicked(data,position);
                dismiss();
            }
        });
        //刷新数据
        mAdapter.addDatas(mAlbumViewData.getAlbumFolderInfoList());
    }

    @Override
    protected void animateIn() {
        // If the content has not been laid out yet its height is 0, so it appears in place with no
        // visible slide.
        int height = contentView.getHeight();
        contentView.setTranslationY(height);
        contentView.animate().translationY(0).setDuration(duration)
                .setListener(null).start();
    }

     OnPopItemClicked onClickListener;

    public  interface  OnPopItemClicked{
        void onPopItemClicked( AlbumFolderInfo data, int postion);
    }

    public void setOnPopItemClickListener(OnPopItemClicked temp){
        onClickListener=temp;
    }

    @Override
    protected void animateOut() {
        int height = contentView.getHeight();
        contentView.animate().translationY(height)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hands control back to the base class once the content has slid fully out
                        // of view.
                        ImageSelectPopupWindow.this.onAnimationEnd();
                        // A view's property animator keeps its listener between runs, so it is
                        // cleared to stop later animations from triggering this callback.
                        contentView.animate().setListener(null);
                    }
                }).setDuration(duration).start();
    }


}
