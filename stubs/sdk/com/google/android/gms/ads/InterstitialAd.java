// Stand-in of the AdMob SDK's full-screen ad; not the service itself.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
  private final Context context;
  private String adUnitId;
  private AdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context) {
    this.context = context;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    loaded = request.load(context);
    if (listener != null) listener.answer(loaded);
  }

  public boolean isLoaded() {
    return loaded;
  }

  /** Showing uses the loaded ad up. */
  public void show() {
    Log.i("InterstitialAd", "show " + adUnitId);
    loaded = false;
  }
}
