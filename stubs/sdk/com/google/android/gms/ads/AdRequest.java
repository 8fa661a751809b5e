// Stand-in of the AdMob SDK's ad request; not the service itself.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdRequest {
  public static final String DEVICE_ID_EMULATOR = "emulator";
  public static final int ERROR_CODE_NETWORK_ERROR = 2;

  private AdRequest() {
  }

  /** An ad comes when the device has a connected network. */
  boolean load(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  public static final class Builder {
    /** Test devices change nothing here: every request is answered the same way. */
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
