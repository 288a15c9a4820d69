/*
 * Stand-in for the Alibaba image search SDK's SearchResult: the auctions an image
 * search found, as the service's JSON gives them.
 */
package com.alibaba.imagesearch;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    public List<Auction> auctions = new ArrayList<>();

    public static class Auction {
        public AuctionItem auctionItem;
    }
}
