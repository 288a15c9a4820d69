/*
 * Stand-in for the Alibaba image search SDK's AuctionItem: one product found.
 */
package com.alibaba.imagesearch;

public class AuctionItem {
    public String itemId;
    public String title;
    public String price;
    public String thumbnail;
}
