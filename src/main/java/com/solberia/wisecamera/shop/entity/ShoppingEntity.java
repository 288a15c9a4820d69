/*
 * Combines a JD reply and a Pailitao SearchResult into one object and flattens both into a single
 * ProductEntity list for display. Either source may be null, and getProductList counts a missing
 * source as zero items.
 */
package com.solberia.wisecamera.shop.entity;

import com.alibaba.imagesearch.AuctionItem;
import com.alibaba.imagesearch.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义一个结果实体
 */
public class ShoppingEntity {

    private JDAiResultEntity jdEntity;
    private SearchResult pltEntity;

    public JDAiResultEntity getJdEntity() {
        return jdEntity;
    }

    public void setJdEntity(JDAiResultEntity jdEntity) {
        this.jdEntity = jdEntity;
    }

    public SearchResult getPltEntity() {
        return pltEntity;
    }

    public void setPltEntity(SearchResult pltEntity) {
        this.pltEntity = pltEntity;
    }

    /**
     * Interleaves the two sources by index, one JD item then one Pailitao item per step, until the
     * longer list runs out; for example 3 JD and 1 Pailitao items give JD0, PLT0, JD1, JD2. A new
     * list is built on every call.
     */
    public List<ProductEntity> getProductList() {
        List<ProductEntity> productList = new ArrayList<>();
        int jdSize = 0;
        if (jdEntity != null && jdEntity.getDataValue() != null) {
            jdSize = jdEntity.getDataValue().getSims().size();
        }
        int pltSize = 0;
        if (pltEntity != null) {
            pltSize = pltEntity.auctions.size();
        }
        int maxSize = Math.max(jdSize, pltSize);
        for (int i = 0; i < maxSize; i++) {
            if (i < jdSize) {
                JDProduct jdProduct = jdEntity.getDataValue().getSims().get(i);
                // Type 0 marks JD and type 1 Pailitao; ProductAdapter picks the logo from this
                // value.
                ProductEntity productEntity = new ProductEntity(0, jdProduct.getSkuId(), jdProduct.getSkuName(), jdProduct
                        .getSkuPrice(), jdProduct.getImageUrl());
                productList.add(productEntity);
            }
            if (i < pltSize) {
                AuctionItem auctionItem = pltEntity.auctions.get(i).auctionItem;
                ProductEntity productEntity = new ProductEntity(1, auctionItem.itemId, auctionItem.title, auctionItem.price,
                        auctionItem.thumbnail);
                productList.add(productEntity);
            }
        }
        return productList;
    }

    @Override
    public String toString() {
        return "ShoppingEntity{" +
                "jdEntity=" + jdEntity +
                ", pltEntity=" + pltEntity +
                '}';
    }
}
