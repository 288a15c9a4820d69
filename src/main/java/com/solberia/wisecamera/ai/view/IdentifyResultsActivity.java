/*
 * Shows the result of an image recognition: the photo with one box per recognised item, a fragment
 * with the selected item's details, and a row of three function shortcuts. onCreate reads the
 * result entity and image locations from the intent and fills boxList from each item's float box,
 * and the first onResume hands those boxes to the CropImageView. When the user picks a box,
 * onSelect records its index and asks AiPresenter to recognise that region; the reply in onSuccess
 * or onFail updates the selected item and pushes it to the fragment. selectPosition ties the crop
 * view, the fragment, the correction screen and the shortcuts to one item.
 */
package com.solberia.wisecamera.ai.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.adapter.FunctionItemAdapter;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.FunctionItemEntity;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.care.ui.CareActivity;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.wardrobe.WardRobeActivity;
import com.solberia.wisecamera.webview.view.WebViewActivity;

import huawei.wisecamera.foundation.log.FoundLog;
import huawei.wisecamera.foundation.view.FoundActivity;
import huawei.wisecamera.foundation.widget.crop.CropImageView;
import huawei.wisecamera.foundation.widget.crop.listener.OnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdentifyResultsActivity extends FoundActivity implements OnSelectListener{
    /**
     * Extra key under which wardrobe() passes the selected item to WardRobeActivity.
     */
    public static final String AI_RESULT_ITTM="ai_result_ittm";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ci_img)
    CropImageView ciImg;
    /**
     * One float array per item, in mItemList order, so an index coming back from the crop view
     * selects the matching item.
     */
    List<float[]> boxList=new ArrayList<>();
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private List<FunctionItemEntity> mFunctionList = new ArrayList<>();
    /**
     * The local path is used for display and the wardrobe, mImgUrl for region recognition and
     * correction, and mThumbnailUrl only for the wardrobe.
     */
    private String mImgPath;
    private String mImgUrl;
    private String mThumbnailUrl;
    private AiPresenter mPresenter;
    private AiResultEntity mAientity;
    /**
     * Set on the first onResume so the boxes are handed to the crop view only once, not on every
     * return to the screen.
     */
    private boolean isRefreshData=false;
    /**
     * Index of the box last picked in the crop view; it starts at 0 and decides which item
     * correction, wardrobe and the region reply act on.
     */
    private int selectPosition;
    private String selectedItemStr;//当前停留的选项卡
    private int maxAreaPosition;//最大区域的位置
    private IdentifyItemFragment itemFragment;//标签分页

    private List<ItemEntity> mItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identify);
        ButterKnife.bind(this);
        initItemLaout();
        tvTitle.setText("识别结果");
        tvRight.setText("纠错");

        // The result entity key is "ai_result_entiyt" as written, and the sender must use the same
        // spelling.
        mAientity = getIntent().getParcelableExtra("ai_result_entiyt");
        mImgPath = getIntent().getStringExtra("image_path");
        mImgUrl = getIntent().getStringExtra("image_url");
        mThumbnailUrl = getIntent().getStringExtra("thumbnail_image_url");
        if (mAientity == null) {
            finish();
            return;
        }
        // An empty result gets one placeholder item with score "1" and a box of 0.1, 0.1, 0.8,
        // 0.8, so the later code finds an item at index 0.
        if(mAientity.getItems().size()<= 0){
            ItemEntity itemEntity=new ItemEntity("非时尚");
            itemEntity.setScore("1");
            List<String> box=new ArrayList<>();
            box.add("0.1");
            box.add("0.1");
            box.add("0.8");
            box.add("0.8");
            itemEntity.setBox(box);

            mAientity.getItems().add(itemEntity);
        }

        mPresenter=new AiPresenter(this);




        ciImg.setSelectListener(this);


        ImageLoader.load(this,mImgPath,ciImg);
        Glide.with(this).load(mImgPath).into(ciImg);

        mItemList=mAientity.getItems();

        // Runs after the placeholder is added, so boxList and mItemList have the same length.
        for (ItemEntity itemEntity : mItemList) {
            boxList.add(itemEntity.getFloatBox());
        }

        // The first item is chosen here without comparing any box areas.
        maxAreaPosition=0;//默认获取第一个
        selectPosition=0;



        initFunctionItem();
    }

    /**获取最大区域的item*/
    public ItemEntity getCurrentItemEntity(){
        return getItemByPosition(maxAreaPosition);
    }

    /**通过角标拿到对应的item*/
    public ItemEntity getItemByPosition(int position){
        // An out-of-range index yields a new placeholder entity that is not in mItemList, so
        // changes made to it are not kept.
        if(position>=0&&position<mItemList.size()){
            return  mItemList.get(position);
        }else{
            return new ItemEntity("非时尚");
        }
    }

    /**物料纠错*/
    public void errorRecoverItem(String item) {
        // Renames the selected item in place and sets its score to "1". Because the entity lives
        // in mItemList, later wardrobe and correction calls see the new name.
        ItemEntity itemEntity =getItemByPosition(selectPosition);
        if(itemEntity!=null){
            itemEntity.setItem(item);
            itemEntity.setScore("1");
            refreshItemData(itemEntity);
        }

    }

    public void initItemLaout(){

        // The fragment is created and added in onCreate but commit() is asynchronous, so its views
        // may not be bound yet when results arrive. A recreated activity keeps the restored one.
        FragmentManager fManager = getSupportFragmentManager();
        itemFragment=(IdentifyItemFragment) fManager.findFragmentById(R.id.fl_group);
        if(itemFragment!=null){
            return;
        }
        FragmentTransaction fTransaction;
        fTransaction = fManager.beginTransaction();
        itemFragment=new IdentifyItemFragment();
        fTransaction.add(R.id.fl_group,itemFragment);
        fTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!isRefreshData){
            isRefreshData=true;
            // The boxes are drawn 300 ms after the first resume rather than at once, with
            // maxAreaPosition passed as the starting position.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ciImg.refreshRectangleList(boxList,maxAreaPosition);
                }
            },300);
        }
    }

    /**初始化功能项*/
    public void initFunctionItem(){
        FunctionItemAdapter mAdapter = new FunctionItemAdapter(this);

        // The onItemClick switch depends on the order of this list: 0 is the wardrobe, 1 is
        // shopping, 2 is care.
        FunctionItemEntity functionItemEntity=new FunctionItemEntity("智能衣橱",R.drawable.wardrobe_icon);
        FunctionItemEntity functionItemEntityShop=new FunctionItemEntity("购物",R.drawable.shop_icon);
        FunctionItemEntity functionItemEntityNurse=new FunctionItemEntity("洗护",R.drawable.nurse_icon);
        mFunctionList.add(functionItemEntity);
        mFunctionList.add(functionItemEntityShop);
        mFunctionList.add(functionItemEntityNurse);
        mAdapter.addDatas(mFunctionList);
        initRecycleView(mAdapter);
    }


    /**
     * 初始化recycleview
     */
    private void initRecycleView(BaseRecyclerAdapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, Object data) {
                // Positions follow the order set in initFunctionItem; any other index does
                // nothing.
                switch (position) {
                    case 0:
                        wardrobe();
                        break;
                    case 1://购物
                        buy();
                        break;
                    case 2://洗护
                        nurse();
                        break;
                    default:
                        break;
                }
            }
        });

        rvData.setLayoutManager(linearLayoutManager);
        rvData.setAdapter(adapter);
    }

    public void wardrobe() {
        Intent toWardrobe = new Intent(this, WardRobeActivity.class);
        toWardrobe.putExtra("image_path", mImgPath);
        // The wardrobe gets the local path but the thumbnail URL, not the full image URL.
        toWardrobe.putExtra("image_url", mThumbnailUrl);
        toWardrobe.putExtra(AI_RESULT_ITTM, getItemByPosition(selectPosition));
        startActivity(toWardrobe);
    }

    public void buy() {
        // Device identifiers are appended to the result's base URL as extra parameters joined with
        // '&'.
        String url =mAientity.getUrl()+"&imei="+SweetApplication.CONTEXT.getImei()+"&androidId="+SweetApplication.CONTEXT.getAndroidId();
        if(mItemList.size()>0){
            // selectedItemStr stays empty until refreshItemData first runs, so until then the
            // first item's name is sent. For example, if no box has been picked yet, selectedItem
            // carries item 0's name.
            if(TextUtils.isEmpty(selectedItemStr)){
                url+="&selectedItem="+getItemByPosition(maxAreaPosition).getItem();
            }else{
                url+="&selectedItem="+selectedItemStr;
            }
        }
        Intent mainIntent = new Intent(this, WebViewActivity.class);
        mainIntent.putExtra("url_rote", url);
        startActivity(mainIntent);
    }

    public void nurse() {
        AnalysisUtil.getInstance().event("event_wash_in",getResources().getString(R.string.event_wash_in));
        Intent toShopCart = new Intent(this, CareActivity.class);
        startActivity(toShopCart);
    }

    @Override
    public void onSuccess(String path, Object data) {
        // Merges the first item of the region reply into the selected item field by field. Empty
        // names, logos and lists keep the old values, and colours change only when names,
        // percentages and hex codes are all present. Example: a reply with a logo but no textures
        // updates the logo and keeps the old textures.
        if("action_ai_recognition_cut_img".equals(path)){
           AiResultEntity aiResultEntity= mPresenter.getParcel().opt(data,AiResultEntity.class);
            ItemEntity selectItem=getItemByPosition(selectPosition);

            if(aiResultEntity!=null){
                if(aiResultEntity.getItems().size()>0){
                    ItemEntity newItem = aiResultEntity.getItems().get(0);

                    if(!TextUtils.isEmpty(newItem.getItem())){
                        selectItem.setItem(newItem.getItem());
                    }

                    if(!TextUtils.isEmpty(newItem.getLogo())){
                        selectItem.setLogo(newItem.getLogo());
                    }

                    if(newItem.getTextures().size()>0){
                        selectItem.setTextures(newItem.getTextures());
                    }

                    if(newItem.getColors().size()>0&&newItem.getColorpercent().size()>0&&newItem.getColorshex().size()>0){
                        selectItem.setColors(newItem.getColors());
                        selectItem.setColorpercent( newItem.getColorpercent());
                        selectItem.setColorshex( newItem.getColorshex());
                    }

                    if(newItem.getLabels().size()>0){
                        selectItem.setLabels(newItem.getLabels());
                    }

                }

            }
            // Runs even when the reply could not be read or held no items, so the fragment still
            // shows the selected item's current data.
            refreshItemData(selectItem);
            refreshLabelData(selectItem);

        }
    }

    @Override
    public void onFail(String path, String data) {
        if("action_ai_recognition_cut_img".equals(path)){

            // When the region request fails, the selected item is shown unchanged; failures on
            // other paths go to the base handling.
            ItemEntity selectItem=mItemList.get(selectPosition);
            refreshItemData(selectItem);
            refreshLabelData(selectItem);

        }else{
            super.onFail(path, data);
        }
    }

    /**刷新item区域*/
    public void refreshItemData(ItemEntity itemEntity){
        // Stored for buy(), which sends it as the selected item.
        this.selectedItemStr=itemEntity.getItem();
        if(itemFragment!=null){
            itemFragment.refreshItemData(itemEntity);
            itemFragment.refreshLogoData(itemEntity);
        }
    }

    public void refreshLabelData(ItemEntity itemEntity){
        if(itemFragment!=null){
            // Only colour names and percentages are passed here; the hex codes merged in onSuccess
            // are not.
            itemFragment.refreshColorData(itemEntity.getColors(),itemEntity.getColorpercent());
            itemFragment.refreshTextureData(itemEntity.getTextures());
            itemFragment.refreshStyleData(itemEntity.getLabels());
        }
    }

    @Override
    public void onSelect(int position, @NonNull float[] rectPoint) {
        // The index is stored before the request because the reply does not name a box. If a later
        // pick comes before the reply arrives, the reply is applied to that later item.
        selectPosition=position;
        FoundLog.d("select position is "+position);
        FoundLog.d("select box is "+Arrays.toString(rectPoint));

        // The crop view's rectangle points are sent with the full image URL, not the thumbnail.
        mPresenter.cutImgRecognise(mImgUrl,rectPoint);
    }


    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_right:
                Intent intent = new Intent(this, IdentifyReportErrorActivity.class);
                // The correction screen gets the selected item and the full image URL; it shows a
                // toast and finishes if either is missing.
                intent.putExtra(IdentifyReportErrorActivity.IDENTIFY_ITEM, mItemList.get(selectPosition));
                intent.putExtra(IdentifyReportErrorActivity.IDENTIFY_IMAGE_URL, mImgUrl);
                startActivity(intent);
                break;
        }
    }
}
