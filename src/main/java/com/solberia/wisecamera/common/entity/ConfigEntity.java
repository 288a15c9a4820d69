package com.solberia.wisecamera.common.entity;

import java.util.List;

/**
 * Reply of v1/init: the banner (or a list of them) and the boot screen.
 */
public class ConfigEntity {
    private BannerEntity banner;
    private List<BannerEntity> bannerList;
    private LaunchEntity bootScreen;

    public BannerEntity getBanner() {
        return banner;
    }

    public List<BannerEntity> getBannerList() {
        return bannerList;
    }

    public LaunchEntity getBootScreen() {
        return bootScreen;
    }
}
