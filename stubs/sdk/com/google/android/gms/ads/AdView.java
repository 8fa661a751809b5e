// Stand-in of the AdMob SDK's banner view: a loaded banner is a plain solid box of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
  private AdSize adSize;
  private String adUnitId;
  private AdListener listener;
  private boolean loaded;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Unlike AdMob, which loads asynchronously over the network, this answers at once from
   * connectivity alone.
   */
  public void loadAd(AdRequest request) {
    loaded = request.load(getContext());
    if (loaded) {
      setBackgroundColor(Color.rgb(40, 90, 200));
      requestLayout();
    }
    if (listener != null) listener.answer(loaded);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(loaded ? Math.round(adSize.widthDp * density) : 0,
        loaded ? Math.round(adSize.heightDp * density) : 0);
  }
}
