/*
 * Lists the shops near the stored location: onCreate wires the list to the adapter and, if a
 * location is stored, asks CarePresenter for shops; onSuccess refills the list and the empty text;
 * tapping a row opens the shop in a map app.
 */
package com.solberia.wisecamera.care.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.care.adapter.CareListItemAdapter;
import com.solberia.wisecamera.care.bean.response.ResponseCarePoiEntity;
import com.solberia.wisecamera.care.presenter.CarePresenter;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.AddressEntity;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗护：用户所在位置附近的洗护门店，由近及远；点击门店在地图中打开
 */
public class CareActivity extends FoundActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_care)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * The adapter holds this same list, so replies refill it in place rather than replacing it.
     */
    private final List<ResponseCarePoiEntity> mList = new ArrayList<>();
    private CareListItemAdapter mAdapter;
    private CarePresenter mPresenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care);
        // Views are bound before first use and unbound in onDestroy.
        unbinder = ButterKnife.bind(this);
        tvTitle.setText(R.string.care_title);

        mAdapter = new CareListItemAdapter(mList, this);
        mAdapter.setOnItemClickListener(new CareListItemAdapter.OnItemClickListener<ResponseCarePoiEntity>() {
            @Override
            public void onItemClick(int position, ResponseCarePoiEntity data) {
                openOnMap(data);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new CarePresenter(this);
        AddressEntity address = GlobalHandle.getInstance().getPfcGlobal().getLocatonInfo();
        // Without a stored location no request is made and only the notice is shown.
        if (address == null) {
            tvEmpty.setText(R.string.care_no_location);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            mPresenter.getNearbyShops(address);
        }
    }

    private void openOnMap(ResponseCarePoiEntity shop) {
        // Builds a geo URI that searches the coordinates with the name as label; lat 31.2, lng
        // 121.5 and name "A B" give geo:0,0?q=31.2,121.5(A%20B), the encoding keeping spaces and
        // brackets in names from breaking the query.
        Uri uri = Uri.parse("geo:0,0?q=" + shop.getLatitude() + "," + shop.getLongitude() + "(" + Uri.encode(shop.getName()) + ")");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            showToastShort(getString(R.string.care_no_map));
        }
    }

    @Override
    public void onSuccess(String path, Object data) {
        // Replies for other actions are ignored.
        if (CarePresenter.ACTION_NEARBY_SHOPS.equals(path)) {
            mList.clear();
            mList.addAll(mPresenter.getParcel().opts(data, ResponseCarePoiEntity.class));
            mAdapter.notifyDataSetChanged();
            // The empty text switches to the no-shop message and shows only when the reply holds
            // no shops.
            tvEmpty.setText(R.string.care_no_shop);
            tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.ll_left})
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown; it is always created in
        // onCreate, so it is not null here.
        mPresenter.onDestroy();
        unbinder.unbind();
    }
}
