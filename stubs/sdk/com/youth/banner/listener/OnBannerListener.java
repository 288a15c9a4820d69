/*
 * Stand-in for com.youth.banner.listener.OnBannerListener (youth banner 1.4), not served here: a tap on a page,
 * with the page's 0-based position in the images given to Banner.setImages.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
