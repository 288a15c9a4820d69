/*
 * Stand-in for the Alibaba image search SDK's Pailitao, called members only.
 * searchSimilarAuctions posts the picture to the image search service, here the stub server's
 * /pailitao/v1/search on http://shop-sdk.example (stubs/hosts maps it to 127.0.0.1), and returns the
 * auctions it finds; it blocks, so callers run it off the main thread. viewAuctionDetails opens the
 * auction's page (/pailitao/v1/item?id=, on the same service) with a view intent.
 */
package com.alibaba.imagesearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

public class Pailitao {
    static final String SERVICE = "http://shop-sdk.example/pailitao/v1/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static SearchResult searchSimilarAuctions(String imagePath, int count) throws IOException {
        try (BufferedSource in = Okio.buffer(Okio.source(new File(imagePath)))) {
            return searchSimilarAuctions(in.readByteArray(), count);
        }
    }

    public static SearchResult searchSimilarAuctions(byte[] image, int count) throws IOException {
        Request request = new Request.Builder().url(SERVICE + "search?n=" + count)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), image)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("image search failed: " + response.code());
            }
            return new Gson().fromJson(response.body().charStream(), SearchResult.class);
        }
    }

    public static void viewAuctionDetails(Activity activity, String itemId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE + "item?id=" + Uri.encode(itemId))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
