/*
 * Binds ProductEntity rows from the merged search results into product_item views, loading the
 * thumbnail, title and price and picking a store logo from the product type. Clicks on the card go
 * to the listener held by CommonAdapter, together with the holder and the bound position.
 */
package com.solberia.wisecamera.shop.adapter;

import android.content.Context;
import android.view.View;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.adapter.CommonAdapter;
import com.solberia.wisecamera.common.adapter.CommonViewHolder;
import com.solberia.wisecamera.shop.entity.ProductEntity;

/**
 * 商品adapter
 */
public class ProductAdapter extends CommonAdapter<ProductEntity> {

    public ProductAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.product_item;
    }

    @Override
    public void convert(final CommonViewHolder holder, ProductEntity productEntity, final int position) {
        holder.setImage(getContext(), R.id.iv_img, productEntity.getThumbnail());
        holder.setText(R.id.tv_detail, productEntity.getTitle());
        holder.setText(R.id.tv_price, "￥"+productEntity.getPrice());
        // Type 0 marks a JD product and type 1 a Pailitao product in
        // ShoppingEntity.getProductList; any value other than 0 shows the Taobao logo.
        if (productEntity.getType() == 0) {
            holder.setImage(R.id.iv_logo, R.drawable.jingdong);
        } else {
            holder.setImage(R.id.iv_logo, R.drawable.taobao);
        }
        holder.getView(R.id.cv_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was last bound, not a fresh lookup
                // at click time.
                getOnItemClickListener().onItemClick(v, holder, position);
            }
        });
    }

}
