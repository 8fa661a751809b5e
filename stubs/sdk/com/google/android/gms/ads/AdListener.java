// Stand-in of the AdMob SDK's ad listener; not the service itself.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  void answer(boolean loaded) {
    if (loaded) {
      onAdLoaded();
    } else {
      onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
    }
  }
}
