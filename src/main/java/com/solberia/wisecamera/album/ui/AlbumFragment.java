/*
 * Shows the device's images as a horizontal, snapping strip with a large zoomable preview of the
 * selected image above it. Once storage permission is granted, ImageScannerPresenterImpl scans
 * storage and hands the result back through refreshAlbumData, which sorts the images newest first
 * and wraps each file in a WhiteStrokeBean whose stroke flag marks the selection. Tapping an item
 * or letting a scroll come to rest changes the selection. A change updates the stroke flags, the
 * preview, mSelectPicPath and the position stored under the "mfirstVisibleItemPosition" key. A
 * pull gesture opens AlbumActivity, and setDataBack loads a chosen folder at a given position.
 */
package com.solberia.wisecamera.album.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.album.adapter.ImageItemAdapter;
import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.album.entity.AlbumViewData;
import com.solberia.wisecamera.album.entity.ImageInfo;
import com.solberia.wisecamera.album.entity.WhiteStrokeBean;
import com.solberia.wisecamera.album.model.AlbumView;
import com.solberia.wisecamera.album.presenter.ImageScannerPresenterImpl;
import com.solberia.wisecamera.album.utils.GallerySnapHelper;
import com.solberia.wisecamera.common.listener.PullListener;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.widget.PullLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.panpf.sketch.SketchImageView;

public class AlbumFragment extends Fragment implements AlbumView {

    /**
     * Request code passed to startActivityForResult when the pull gesture opens AlbumActivity.
     */
    public static final int START_ALBUM_ACTIVITY_REQUEST_CODE = 100;
    public static final int START_ALBUM_ACTIVITY_RESULT_CODE = 101;

    @BindView(R.id.rv_album)
    RecyclerView rvAlbum;

    @BindView(R.id.pl_layout)
    PullLayout plLayout;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.si_preview)
    SketchImageView siPreview;

    @BindView(R.id.ll_left)
    LinearLayout llLeft;

    Unbinder unbinder;

    private ImageItemAdapter mAdapter;
    private ImageScannerPresenterImpl mImageScannerPresenter;
    private Context mContext;
    private LinearLayoutManager mLayoutManager;
    /**
     * Data behind the strip: the same list is handed to the adapter, so its indexes match adapter
     * positions. refreshAlbumData and setDataBack clear it and fill it again.
     */
    private List<WhiteStrokeBean> mGoodsList = new ArrayList<>();
    /**
     * Absolute path of the image now in the preview; null until notifyPicChange first runs, or
     * when the chosen entry is null.
     */
    private String mSelectPicPath;
    /**
     * Folder index last given to setDataBack; zero until then, and sent to AlbumActivity as an
     * extra.
     */
    private int mAlbumPostion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_top, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Each new view starts with the stored position at 0, before any scan result arrives.
        SPUtils.put(getContext(), "mfirstVisibleItemPosition", 0);
        initViews();
        // Runs after initViews because the scan result is applied to mAdapter and rvAlbum, which
        // initViews sets up.
        startScan();
        return view;
    }

    void startScan() {
        // The presenter gets this fragment as its AlbumView, so scan results come back through
        // refreshAlbumData.
        mImageScannerPresenter = new ImageScannerPresenterImpl(this);
        Activity activity = getActivity();

        // Without a host activity no permission is requested and no scan starts.
        if (activity != null) {
            // The request is asynchronous; accept runs later with the user's answer.
            final RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // A fragment detached before the answer came has no activity to scan for.
                            if (getActivity() == null) {
                                return;
                            }
                            //如果有读取存储卡的读取权限
                            if (granted) {
                                //获取到存储卡读取权限，开启扫描存储卡
                                mImageScannerPresenter.startScanImage(getActivity(), getActivity().getSupportLoaderManager());
                            } else {
                                //没有读取存储卡的读取权限，提示用户授予权限
                                showMissingPermissionDialog();
                            }
                        }
                    });
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ondestory", "");
    }

    /**
     * Both buttons finish the host activity; the settings button first opens this app's details
     * page so the permission can be granted there.
     */
    private void showMissingPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.help_content);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), R.string.grant_permission_failure, Toast.LENGTH_SHORT).show();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startSystemSettings();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        builder.show();
    }

    private void startSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme plus this app's package name makes the settings screen open the
        // page for this app.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mContext.getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, layout manager, dialog and image loads. onAttach runs before
        // onCreateView, so it is set by the time initViews uses it.
        mContext = context;
    }

    private void initViews() {
        llLeft.setVisibility(View.INVISIBLE);
        tvTitle.setText("图库");

        GallerySnapHelper gallerySnapHelper = new GallerySnapHelper();

        siPreview.setZoomEnabled(true);

        mAdapter = new ImageItemAdapter(mContext);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvAlbum.setLayoutManager(mLayoutManager);
        rvAlbum.setAdapter(mAdapter);
        gallerySnapHelper.attachToRecyclerView(rvAlbum);
        // mGoodsList is still empty here; the scan result fills it later.
        mAdapter.addDatas(mGoodsList);

        gallerySnapHelper.attachToRecyclerView(rvAlbum);
        // Replaces the fling listener the snap helper set. Returning false lets RecyclerView run
        // its default fling for every gesture.
        rvAlbum.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });

        // A tap makes pos the selection and stores it as the saved position, even though the strip
        // does not scroll.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object flag) {
                //item position
                SPUtils.put(getContext(), "mfirstVisibleItemPosition", pos);

                // Clears every stroke flag so that only the tapped item keeps one.
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    mAdapter.getDatas().get(i).setStoke(false);
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.getDatas().get(pos).setStoke(true);

                //photoView的数据源
                if (mGoodsList != null && mGoodsList.size() != 0) {
                    notifyPicChange(pos);
                    // A null entry gives a null url for the image loader.
                    String url = mGoodsList.get(pos) != null ? mGoodsList.get(pos).getPicFile().getAbsolutePath() : null;
                    ImageLoader.load(mContext, url, siPreview);

                }
                // This second refresh draws the stroke set on the tapped item after the first
                // refresh.
                mAdapter.notifyDataSetChanged();
            }
        });

        rvAlbum.addOnScrollListener(mRecycleScrollListener);


        // The pull opens AlbumActivity with a shared-element transition on the strip, named by
        // transition_album_name, and sends the current folder index.
        plLayout.setPullListener(new PullListener() {
            @Override
            public void onPull() {
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                intent.putExtra("mAlbumPostion", mAlbumPostion);
                startActivityForResult(intent, START_ALBUM_ACTIVITY_REQUEST_CODE, ActivityOptions.makeSceneTransitionAnimation(
                        getActivity(), rvAlbum, getString(R.string.transition_album_name)).toBundle());
            }
        });
    }

    /**
     * 滚动监听
     */
    private RecyclerView.OnScrollListener mRecycleScrollListener = new RecyclerView.OnScrollListener() {
        // Set to true only while a finger drags the strip; idle and settling set it back to false.
        boolean ifDrag;//是否拖拽
        // Updated on every scroll step and read once the strip comes to rest.
        int mfirstVisibleItemPosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                //静止、惯性滚动、拖拽
                case RecyclerView.SCROLL_STATE_IDLE:
                    Log.d("gun", "recyclerview已经停止滚动");
                    ifDrag = false;
                    // The stroke flags changed in onScrolled without a redraw; this refresh shows
                    // them.
                    mAdapter.notifyDataSetChanged();

                    // The range check is needed because findFirstVisibleItemPosition returns -1
                    // (NO_POSITION) when no item is laid out.
                    if (mfirstVisibleItemPosition >= 0 && mfirstVisibleItemPosition < mGoodsList.size()) notifyPicChange(mfirstVisibleItemPosition);

                    //时刻更新photoView，更新状态
                    if (mGoodsList == null || mfirstVisibleItemPosition < 0 || mfirstVisibleItemPosition >= mGoodsList.size()) {

                    } else {
                        String url = mGoodsList.get(mfirstVisibleItemPosition) != null ? mGoodsList.get(mfirstVisibleItemPosition).getPicFile().getAbsolutePath() : null;
                        ImageLoader.load(mContext, url, siPreview);
                    }

                    SPUtils.put(getContext(), "mfirstVisibleItemPosition", mfirstVisibleItemPosition);

                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    Log.d("gun", "recyclerview正在被拖拽");
                    ifDrag = true;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Log.d("gun", "recyclerview正在依靠惯性滚动");
                    ifDrag = false;
                    break;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The field keeps the value for the idle handler, and the local copy below drives the
            // stroke flags.
            mfirstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            // Only the flags change while scrolling; they are redrawn when the strip comes to
            // rest.
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                mAdapter.getDatas().get(i).setStoke(false);
            }

            if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < mAdapter.getDatas().size()) {
                mAdapter.getDatas().get(firstVisibleItemPosition).setStoke(true);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The listener is removed before unbinding, so no scroll callback reaches views that are
        // no longer bound.
        rvAlbum.removeOnScrollListener(mRecycleScrollListener);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void refreshAlbumData(AlbumViewData albumData) {

        if (albumData != null) {
            Log.e("", albumData.toString());

            // Treats the first folder's image list as the full set. The folder list must not be
            // empty, or get(0) throws.
            List<AlbumFolderInfo> tempFolderlist = albumData.getAlbumFolderInfoList();

            List<ImageInfo> list = albumData.getAlbumFolderInfoList().get(0).getImageInfoList();

            // Removing during the for-each is followed at once by break, so the iterator never
            // moves on after the list has changed.
            for (AlbumFolderInfo tempBean : tempFolderlist) {
                if (tempBean.getFolderName().equals("launch")) {
                    tempFolderlist.remove(tempBean);
                    List<ImageInfo> listLaunch = tempBean.getImageInfoList();
                    // Drops from the full list every image equal to one in the launch folder, so
                    // those images do not appear in the strip.
                    list.removeAll(listLaunch);
                    break;
                }
            }
            mGoodsList.clear();



            // Sorts newest first; see SortBytime.
            Collections.sort(list, new SortBytime());

            for (ImageInfo info : list) {
                mGoodsList.add(new WhiteStrokeBean(info.getImageFile(), false));
            }

            Log.e("", mGoodsList.size() + "");

            //生成列表
            mAdapter.removeDates();
            if (mGoodsList == null || mGoodsList.size() == 0) {

            } else {
                // The newest image starts out selected with its stroke.
                mGoodsList.get(0).setStoke(true);
            }

            mAdapter.addDatas(mGoodsList);

            if (mGoodsList == null || mGoodsList.size() == 0) {

            } else {
                notifyPicChange(0);
                //时刻更新photoView，更新状态
                String url = mGoodsList.get(0) != null ? mGoodsList.get(0).getPicFile().getAbsolutePath() : null;
                ImageLoader.load(mContext, url, siPreview);
                ((LinearLayoutManager) rvAlbum.getLayoutManager()).scrollToPositionWithOffset(0, 0);

            }
        }

    }

    /**
     * Sorts by creation time, newest first. Long.compare avoids the overflow a subtraction could
     * cause. Example: times 200 and 100 give Long.compare(100, 200) = -1, so 200 sorts ahead.
     */
    class SortBytime implements Comparator<ImageInfo> {

        @Override
        public int compare(ImageInfo o1, ImageInfo o2) {
            return Long.compare(o2.getCreatTime(), o1.getCreatTime());
        }
    }

    @Override
    public void switchAlbumFolder(AlbumFolderInfo albumFolderInfo) {

    }

    /**
     * Returns the path of the image now in the preview, or null if none has been chosen.
     */
    public String getChooseFilePath() {
        return mSelectPicPath;
    }

    /**
     * When the list is not empty, position must be a valid index; every caller checks this first.
     */
    private void notifyPicChange(int position) {
        if (mGoodsList == null || mGoodsList.size() == 0) {

        } else {
            mSelectPicPath = mGoodsList.get(position) != null ? mGoodsList.get(position).getPicFile().getAbsolutePath() : null;
        }
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Loads the given folder's images in their own order, without the newest-first sort that
     * refreshAlbumData applies. It then selects pos, scrolls to it and previews it. A null folder
     * leaves everything as it was.
     */
    public void setDataBack(AlbumFolderInfo mAlbumFolderInfo, int pos, int albumPostion) {

        if (mAlbumFolderInfo != null) {
            mAlbumPostion = albumPostion;
            SPUtils.put(getContext(), "mfirstVisibleItemPosition", pos);
            List<ImageInfo> list = mAlbumFolderInfo.getImageInfoList();
            // An index out of range falls back to 0. For example, pos 7 with 5 images selects
            // image 0, and an empty folder leaves pos at 0 for the guards below.
            if (pos < 0 || pos >= list.size()) pos = 0;
            mAdapter.removeDates();
            mGoodsList.clear();
            for (ImageInfo info : list) {
                mGoodsList.add(new WhiteStrokeBean(info.getImageFile(), false));
            }

            Log.e("", mGoodsList.size() + "");

            //生成列表
            mAdapter.removeDates();
            mAdapter.addDatas(mGoodsList);
            ((LinearLayoutManager) rvAlbum.getLayoutManager()).scrollToPositionWithOffset(pos, 0);

            if (mGoodsList == null || mGoodsList.size() == 0) {

            } else {
                mGoodsList.get(pos).setStoke(true);
            }

            if (mGoodsList == null || mGoodsList.size() == 0) {

            } else {
                notifyPicChange(pos);
                //时刻更新photoView，更新状态
                String url = mGoodsList.get(pos) != null ? mGoodsList.get(pos).getPicFile().getAbsolutePath() : null;
                ImageLoader.load(mContext, url, siPreview);
            }
        }

    }
}
