// Stand-in for the ad service's AdSize: the ad service is not rebuilt here. It holds the banner
// height that the app asks for.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
