/*
 * Shows the images of one album folder in a 4-column grid, lets the user switch folder from a
 * popup, and returns the picked image as an activity result. onCreate asks for storage write
 * permission; if granted, the scan starts through the presenter, which is given this activity as
 * its AlbumView; if denied, a dialog offers app settings or quitting. refreshAlbumData takes the
 * album data, drops the folder named "launch" and its images from the first folder, picks the
 * folder at albumPostion, sorts it newest first and fills the grid. mAlbumViewData,
 * mAlbumFolderInfo and firstPicInfo stay null until then, and both the grid tap and the folder
 * button do nothing before that. A tap stores the folder in SweetApplication and finishes with the
 * folder and image indexes.
 */
package com.solberia.wisecamera.album.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.album.adapter.AlbumAdapter;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.album.decoration.SpacesItemDecoration;
import com.solberia.wisecamera.album.dialog.AnimatorPopupWindow;
import com.solberia.wisecamera.album.dialog.ImageSelectPopupWindow;
import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.album.entity.AlbumViewData;
import com.solberia.wisecamera.album.entity.ImageInfo;
import com.solberia.wisecamera.album.model.AlbumView;
import com.solberia.wisecamera.album.presenter.ImageScannerPresenterImpl;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.util.ScreenUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumActivity extends AppCompatActivity implements AlbumView {
    @BindView(R.id.rv_album)
    RecyclerView rvAlbum;
    private Unbinder unbinder;
    @BindView(R.id.tv_folder)
    TextView tv_folder;
    /**
     * Prefix for the Uri that opens this app's details page in system settings.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    private ImageScannerPresenterImpl mImageScannerPresenter;
    /**
     * Starts empty; it is given to the adapter in onCreate and cleared again on each folder load.
     */
    private List<ImageInfo> mGoodsList = new ArrayList<>();
    private AlbumAdapter mAdapter;
    /**
     * Index of the shown folder in the folder list: read from the Intent extra "mAlbumPostion",
     * replaced when a folder is picked in the popup, clamped in refreshAlbumData and sent back as
     * "albumPostion".
     */
    private int albumPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // One fade transition serves enter, exit and reenter.
        Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.fade);
        getWindow().setEnterTransition(explode);
        getWindow().setExitTransition(explode);
        getWindow().setReenterTransition(explode);
        setContentView(R.layout.album_laout);
        albumPostion = getIntent().getIntExtra("mAlbumPostion", 0);
        // Binding must follow setContentView so the views exist, and must come before
        // initRecycleView, which uses rvAlbum.
        unbinder = ButterKnife.bind(this);
        mAdapter = new AlbumAdapter(this);
        initRecycleView(mAdapter);
        mAdapter.addDatas(mGoodsList);
        mImageScannerPresenter = new ImageScannerPresenterImpl(this);
        RxPermissions rxPermissions = new RxPermissions(this);
        // accept gets true only when the permission is granted; anything else leads to the dialog.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            mImageScannerPresenter.startScanImage(getApplicationContext(), getSupportLoaderManager());
                        } else {
                            showMissingPermissionDialog();
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Both buttons finish the activity, so after returning from settings the scan is not retried
     * here.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.help_content);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(AlbumActivity.this, R.string.grant_permission_failure, Toast.LENGTH_SHORT).show();
                        AlbumActivity.this.finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSystemSettings();
                        AlbumActivity.this.finish();
                    }
                });

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Turns the folder arrow back to 0 degrees; showShade turns it to 180, pairing the arrow with
     * the popup being shown or hidden.
     */
    private void dismissShade() {
        ivArrow.animate().rotation(0).setDuration(200).start();
    }

    private void showShade() {
        ivArrow.animate().rotation(180).setDuration(200).start();
    }

    /**
     * Four columns with 10 spacing; a tap is ignored until a folder has been loaded.
     */
    private void initRecycleView(BaseRecyclerAdapter mAdapter) {
        rvAlbum.setLayoutManager(new GridLayoutManager(this, 4));
        rvAlbum.addItemDecoration(new SpacesItemDecoration(10));
        rvAlbum.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ImageInfo>() {
            @Override
            public void onItemClick(int position, ImageInfo data) {
                if (mAlbumFolderInfo == null) return;
                Intent datass = new Intent();
                // The whole folder goes through SweetApplication; only the two indexes travel in
                // the Intent.
                SweetApplication.setAlbumListData(mAlbumFolderInfo);
                List<ImageInfo> temp = mAlbumFolderInfo.getImageInfoList();
                int postions = 0;
                // Matches by reference, not equals; if the tapped item is not in the folder list,
                // position stays 0.
                for (int i = 0; i < temp.size(); i++)
                    if (data == temp.get(i)) {
                        postions = i;
                        break;
                    }
                datass.putExtra("albumPostion", albumPostion);
                datass.putExtra("position", postions);
                // AlbumFragment.START_ALBUM_ACTIVITY_RESULT_CODE is passed as the result code
                // together with the two index extras.
                setResult(AlbumFragment.START_ALBUM_ACTIVITY_RESULT_CODE, datass);
                AlbumActivity.this.finish();
            }
        });
    }

    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED and no extras.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * ll_left acts as back; ll_folder opens the folder popup.
     */
    @OnClick({R.id.ll_left, R.id.ll_folder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_folder:
                showFolderChooseWindow();
                break;
        }
    }

    /**
     * Set in refreshAlbumData: the full album, the newest picture of the first loaded folder, and
     * the folder now shown.
     */
    private AlbumViewData mAlbumViewData;
    private ImageInfo firstPicInfo;
    private AlbumFolderInfo mAlbumFolderInfo;

    /**
     * Does nothing until album data has arrived; the popup spans the full width and 70% of the
     * screen height.
     */
    private void showFolderChooseWindow() {
        if (mAlbumViewData != null) {
            final ImageSelectPopupWindow pop = new ImageSelectPopupWindow(AlbumActivity.this, WindowManager.LayoutParams.MATCH_PARENT,
                    (int) (ScreenUtils.getScreenHeight(AlbumActivity.this) * 0.7f), mAlbumViewData, firstPicInfo);
            // The arrow turns back as soon as dismissal starts, while the window alpha is restored
            // only after the popup is gone.
            pop.setOnDismissAnimatorListener(new AnimatorPopupWindow.OnDismissAnimatorListener() {
                @Override
                public void onStartDismiss() {
                    dismissShade();
                }

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            pop.setOnPopItemClickListener(new ImageSelectPopupWindow.OnPopItemClicked() {
                @Override
                public void onPopItemClicked(AlbumFolderInfo data, int postion) {
                    List<ImageInfo> list = data.getImageInfoList();
                    String folderName = data.getFolderName();
                    tv_folder.setText(folderName);
                    mGoodsList.clear();
                    Log.e("", "" + mGoodsList.size());
                    mAdapter.removeDates();
                    mAlbumFolderInfo = data;
                    mAdapter.addDatas(list);
                    albumPostion = postion;
                }
            });
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                // Opens below the grid, dims the activity window to half alpha and turns the
                // arrow; onDismiss sets the alpha back to 1.
                pop.showAsDropDown(rvAlbum, 0, 0);
                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                showShade();
            }
        }
    }

    @Override
    public void refreshAlbumData(AlbumViewData albumViewData) {
        // A null result leaves the screen unchanged.
        if (albumViewData != null) {
            Log.e("", albumViewData.toString());
            List<AlbumFolderInfo> tempFolderlist = albumViewData.getAlbumFolderInfoList();
            // The loop breaks right after removing from the list it iterates, because advancing
            // the for-each iterator after that change throws ConcurrentModificationException.
            for (AlbumFolderInfo tempBean : tempFolderlist) {
                if (tempBean.getFolderName().equals("launch")) {
                    tempFolderlist.remove(tempBean);
                    //all pic exclude launchedPic
                    List<ImageInfo> listLaunch = tempBean.getImageInfoList();
                    // Folder 0 is taken as the all-images list; e.g. 50 images there with 5 also
                    // in "launch" leave 45, matched by ImageInfo.equals.
                    List<ImageInfo> listAllImg = albumViewData.getAlbumFolderInfoList().get(0).getImageInfoList();
                    listAllImg.removeAll(listLaunch);
                    break;
                }
            }
            mAlbumViewData = albumViewData;
            // Clamps a stale index against the folder count; e.g. index 3 with only 2 folders
            // falls back to folder 0.
            if (albumPostion < 0 || albumPostion >= tempFolderlist.size()) albumPostion = 0;
            mAlbumFolderInfo = albumViewData.getAlbumFolderInfoList().get(albumPostion);
            tv_folder.setText(mAlbumFolderInfo.getFolderName());
            List<ImageInfo> list = mAlbumFolderInfo.getImageInfoList();
            mGoodsList.clear();
            mAdapter.removeDates();
            // Sorts newest first; an empty folder leaves no first picture.
            Collections.sort(list, new SortBytime());
            firstPicInfo = list.isEmpty() ? null : list.get(0);
            mAdapter.addDatas(list);
            // Restores the grid scroll from SPUtils under key "mfirstVisibleItemPosition",
            // defaulting to the top.
            int position = (int) SPUtils.get(AlbumActivity.this, "mfirstVisibleItemPosition", 0);
            rvAlbum.scrollToPosition(position);
        }

    }
    /**
     * Sorts by getCreatTime descending; Long.compare avoids the overflow a subtraction could hit,
     * and e.g. times 100 and 200 compare as 1, putting 200 first.
     */
    class SortBytime implements Comparator<ImageInfo> {
        @Override
        public int compare(ImageInfo o1, ImageInfo o2) {
            return Long.compare(o2.getCreatTime(), o1.getCreatTime());
        }
    }

    /**
     * Left empty; folder switching is handled in the popup's click handler.
     */
    @Override
    public void switchAlbumFolder(AlbumFolderInfo albumFolderInfo) {

    }
}
