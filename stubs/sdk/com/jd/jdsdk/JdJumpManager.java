/*
 * Stand-in for the JD SDK's JdJumpManager, called members only: toJdAppSku opens
 * the product's page with a view intent from the bound activity (the JD app takes it where it is
 * installed, a browser otherwise). The page is the stub server's /jd/v1/item?sku= on
 * http://shop-sdk.example (stubs/hosts maps it to 127.0.0.1).
 */
package com.jd.jdsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class JdJumpManager {
    static final String ITEM_URL = "http://shop-sdk.example/jd/v1/item?sku=";
    private static final JdJumpManager INSTANCE = new JdJumpManager();
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static JdJumpManager getInstance() {
        return INSTANCE;
    }

    public void bindActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void unbindActivity() {
        mActivity.clear();
    }

    public void toJdAppSku(String skuId) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ITEM_URL + Uri.encode(skuId))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
