/*
 * Shows the products found for a captured image as a two-column grid, and opens a tapped product
 * in an external shopping view. onCreate takes the image bytes from SweetApplication, or uses the
 * path and URL extras when there are no bytes, and starts a search through ShoppingPresenter. The
 * presenter reports back through onSuccess, which converts the result and hands its product list
 * to updateData. startTime is set just before the search so that updateData can log how long the
 * search took. JdJumpManager is bound in onCreate and unbound in onDestroy.
 */
package com.solberia.wisecamera.shop.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.imagesearch.Pailitao;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.common.adapter.CommonAdapter;
import com.solberia.wisecamera.shop.adapter.ProductAdapter;
import com.solberia.wisecamera.shop.entity.ProductEntity;
import com.solberia.wisecamera.shop.entity.ShoppingEntity;
import com.solberia.wisecamera.shop.presenter.ShoppingPresenter;
import com.jd.jdsdk.JdJumpManager;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.List;

public class ProductActivity extends FoundActivity {
    /**
     * onCreate reads the path and URL extras by these keys; the image bytes reach it through
     * SweetApplication instead.
     */
    public static final String SEARCH_IMGPATH = "search_imgpath";
    public static final String SEARCH_IMGPURL = "search_imgpurl";
    public static final String SEARCH_IMG_BYTEARRAY = "search_img_bytearray";

    @BindView(R.id.rv_product)
    RecyclerView mRecyclerView;

    private ProductAdapter mAdapter;
    private ShoppingPresenter mPresenter;

    private Unbinder unbinder;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Wall-clock time in ms when the search was issued; updateData subtracts it to log the search
     * duration.
     */
    private long startTime;
    /**
     * Image bytes taken from SweetApplication; when non-empty they are searched instead of the
     * path and URL.
     */
    private byte[] mBitmapArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        unbinder = ButterKnife.bind(this);

        String imgPath = getIntent().getStringExtra(SEARCH_IMGPATH);
        String imgUrl = getIntent().getStringExtra(SEARCH_IMGPURL);
        // The shared buffer is read and then cleared at once, before the validity check, so it is
        // emptied even if this activity finishes straight away.
        mBitmapArray = SweetApplication.getmPicShotByteArray();
        SweetApplication.clearPicShotByteArray();

        // Both extras are required even when image bytes are present; if either is missing, the
        // activity shows a toast and finishes before the adapter, presenter or JdJumpManager
        // binding is set up.
        if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(imgUrl)) {
            showToastShort("搜索图片不能为空");
            finish();
            return;
        }
        tvTitle.setText("识别出如下商品");
        mAdapter = new ProductAdapter(this);
        initRecyclerView();

        mPresenter = new ShoppingPresenter(this);
        // Taken right before the request so the logged time covers only the search and its
        // delivery.
        startTime = System.currentTimeMillis();
        // A null or zero-length array falls back to the path-and-URL overload.
        if (mBitmapArray != null && mBitmapArray.length != 0) {
            mPresenter.complicateSearch(mBitmapArray);
        } else {
            mPresenter.complicateSearch(imgPath, imgUrl);
        }
        // 将页面绑定到jdsdk
        JdJumpManager.getInstance().bindActivity(this);
    }

    void initRecyclerView() {
        // Two columns of product cards.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                // pos indexes the adapter's current list, which updateData replaces.
                ProductEntity productEntity = mAdapter.getList().get(pos);
                // Type 0 opens the product through JdJumpManager and type 1 through Pailitao, each
                // after logging an analytics event; any other type does nothing.
                if (productEntity.getType() == 0) {
                    AnalysisUtil.getInstance().event("event_jump_to_jd", getResources().getString(R.string.event_jump_to_jd));
                    JdJumpManager.getInstance().toJdAppSku(productEntity.getId());
                } else if (productEntity.getType() == 1) {
                    AnalysisUtil.getInstance().event("event_jump_to_tb", getResources().getString(R.string.event_jump_to_tb));
                    Pailitao.viewAuctionDetails(ProductActivity.this, productEntity.getId());
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }

            @Override
            public void onItemElementClick(View v, RecyclerView.ViewHolder holder, int pos, int what) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(String path, Object data) {
        // Only the search result path is handled; other success paths are ignored, and a result
        // that converts to null leaves the grid unchanged.
        if ("action_complicate_request".equals(path)) {
            ShoppingEntity shoppingEntity = mPresenter.getParcel().opt(data, ShoppingEntity.class);
            if (shoppingEntity != null) {
                updateData(shoppingEntity.getProductList());
            }
        }
    }

    public void updateData(List<ProductEntity> entityList) {
        // The list goes to the adapter and the whole grid is redrawn; the logged duration is
        // measured from startTime, e.g. a search started at 1000 ms and delivered at 3500 ms logs
        // 2500.
        mAdapter.update(entityList, true);
        mAdapter.notifyDataSetChanged();
        long endTime = System.currentTimeMillis();
        long useTime = endTime - startTime;
        Log.d("debug", "===========time==========" + useTime);
    }


    /**
     * The left header area acts as back and closes the page.
     */
    @OnClick({R.id.ll_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings made in onCreate.
        unbinder.unbind();
        // 退出activity时解除绑定
        JdJumpManager.getInstance().unbindActivity();
    }
}
