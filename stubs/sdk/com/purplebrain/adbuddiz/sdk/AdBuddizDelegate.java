// Stand-in of the AdBuddiz SDK's callbacks; not the service itself.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
  void didCacheAd();

  void didShowAd();

  void didFailToShowAd(AdBuddizError error);

  void didClick();

  void didHideAd();
}
