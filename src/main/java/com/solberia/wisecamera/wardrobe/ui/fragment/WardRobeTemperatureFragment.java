/*
 * Fills a list with the temperature labels from resources. A tap marks the row in the adapter and
 * passes that row's label text to the hosting MyWardRobeActivity, which does the refreshing. The
 * ButterKnife binding made in initView is released in onDestroyView.
 */
package com.solberia.wisecamera.wardrobe.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeTemperatureAdapter;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;

import huawei.wisecamera.foundation.view.FoundFragment;

import java.util.Arrays;

/**
 * Page 3 of the wardrobe browser: the temperature ranges of R.array.select_temperature; a tap shows
 * the items suited to that range on the item list page.
 */
public class WardRobeTemperatureFragment extends FoundFragment {
    @BindView(R.id.lv_temperature)
    ListView lvTemperature;
    private Unbinder unbinder;
    private WardRobeTemperatureAdapter mAdapter;

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wardrobe_temperature, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Declared final so the click listener can index it. The same array backs the adapter, so
        // a clicked position maps straight to its label.
        final String[] temperatureItems = getResources().getStringArray(R.array.select_temperature);
        // Arrays.asList wraps the array without copying, so adapter rows and temperatureItems stay
        // index-aligned.
        mAdapter = new WardRobeTemperatureAdapter(getContext(), Arrays.asList(temperatureItems), -1, true);
        lvTemperature.setAdapter(mAdapter);
        lvTemperature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast below requires the host to be MyWardRobeActivity; any other host throws
                // ClassCastException on the first tap.
                mAdapter.chiceState(position);
                ((MyWardRobeActivity) getActivity()).refreshByTemperature(temperatureItems[position]);
            }
        });
        return view;
    }

    /**
     * Nothing to handle here: initView makes no request, and the data comes from resources.
     */
    @Override
    public void onSuccess(String path, Object obj) {
    }

    @Override
    public String getName() {
        return "适穿温度";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, and lvTemperature must not be touched after this until initView binds
        // again.
        unbinder.unbind();
    }
}
