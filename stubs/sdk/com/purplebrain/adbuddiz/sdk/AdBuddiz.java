// Stand-in of the AdBuddiz SDK: it caches one ad once a publisher key is set and shows nothing.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {
  private static String publisherKey;
  private static AdBuddizDelegate delegate;
  private static boolean cached;

  private AdBuddiz() {
  }

  public static void setPublisherKey(String key) {
    publisherKey = key;
  }

  public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
    delegate = adBuddizDelegate;
  }

  public static void cacheAds(Activity activity) {
    if (publisherKey == null || publisherKey.isEmpty()) return;
    cached = true;
    if (delegate != null) delegate.didCacheAd();
  }

  public static boolean isReadyToShowAd(Activity activity) {
    return cached;
  }

  /**
   * Unlike AdBuddiz, which displays a full-screen ad, this shows nothing and only fires the
   * delegate callbacks.
   */
  public static void showAd(Activity activity) {
    if (delegate == null) {
      cached = false;
    } else if (cached) {
      cached = false;
      delegate.didShowAd();
      delegate.didHideAd();
    } else {
      delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
    }
  }
}
