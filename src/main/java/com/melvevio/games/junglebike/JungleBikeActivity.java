/*
 * Hosts the libGDX game in a full-screen layout with an ad banner laid over its bottom edge, and
 * turns integer messages from the game into ad, store, share and analytics actions. onCreate
 * builds the view tree and starts the banner load. It also decides from its id strings whether
 * AdMob interstitials, AdBuddiz and the analytics tracker are active. The game's callback posts
 * banner and full-screen ad work to the UI thread. loadFullAds and showFullAds pick AdMob or
 * AdBuddiz by the shared useAdbuddiz flag, which the ad listeners flip. An interstitial must be
 * loaded (message 3) before a show (message 4) can display it.
 */
package com.melvevio.games.junglebike;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication {
  private static final String TAG = "JungleBikeActivity";

  private AdView bannerView;
  private InterstitialAd interstitial;
  /**
   * True once an AdMob interstitial load has been started; it blocks further loads until a
   * successful show or a failed load clears it.
   */
  private boolean interstitialHasInited = false;
  /**
   * Chooses the network used by loadFullAds and showFullAds; an AdMob load failure sets it to
   * enableAdbuddiz, and an AdBuddiz show failure sets it back to false.
   */
  private boolean useAdbuddiz = false;

  /**
   * Both flags are set once in onCreate from whether their id strings are non-empty.
   */
  private boolean enableAdmobInterstitials;
  private boolean enableAdbuddiz;

  /**
   * Stays null when no analytics id is set, so sendEvent and trackScreen then only log.
   */
  private Tracker tracker;

  private RelativeLayout mainView;
  /**
   * Starts GONE; showBanner and hideBanner toggle it, while the AdView itself is added only when
   * its first ad loads.
   */
  private ViewGroup bannerContainer;
  private RelativeLayout.LayoutParams bannerParams;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // requestWindowFeature has to run before setContentView below, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    mainView = new RelativeLayout(this);
    setContentView(mainView);

    // The game gets callback here, which it uses to send messages back to this activity.
    View gameView = initializeForView(new JungleBike(callback));
    // Added before the banner container, so the banner draws on top of the game surface.
    mainView.addView(gameView);

    bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

    bannerContainer = new LinearLayout(this);
    mainView.addView(bannerContainer, bannerParams );
    // Hidden until the game sends message 1, even if an ad has already loaded into it.
    bannerContainer.setVisibility(View.GONE);


    String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    if (! admobBannerId.equals("") && admobBannerId != null) {
      // The AdView is created in the task and configured and loaded in its onPostExecute, so
      // bannerView is null until then.
      new AdmobBannerTask().execute();
    }

    String gAnalyticsId = "";
    if (! gAnalyticsId.equals("") && gAnalyticsId != null) {
      tracker = GoogleAnalytics.getInstance(this).newTracker(gAnalyticsId);
    }

    String admobInterstitialsId = "YOUR_ADMOB_INTERSTITIAL_ID";
    if (! admobInterstitialsId.equals("") && admobInterstitialsId != null) {
      // This flag only gates loadAdmobInterstitial; the InterstitialAd object is created lazily by
      // AdmobInterstitialsTask.
      enableAdmobInterstitials = true;
    } else {
      enableAdmobInterstitials = false;
    }

    String adbuddizId = "";
    if (! adbuddizId.equals("") && adbuddizId != null) {
      enableAdbuddiz = true;
      // Key and delegate are set here, before any cacheAds call from loadAdbuddiz.
      AdBuddiz.setPublisherKey(adbuddizId);
      AdBuddiz.setDelegate(adbuddizListener);
    } else {
      enableAdbuddiz = false;
    }

    // Interstitials start on AdMob. They switch to AdBuddiz, when it is enabled, after an AdMob
    // load fails, and back again when AdBuddiz fails to show.
    useAdbuddiz = false;
  }

  /**
   * The game calls this off the UI thread, so view changes and ad loads, whose flags the ad
   * listeners set on the UI thread, are posted with runOnUiThread. Codes other than 1 to 7 are
   * ignored.
   */
  private GameCallback callback = new GameCallback() {
    public void sendMessage(int message) {
      Gdx.app.log(TAG, "sendMessage : " + message);

      // 1: show banner
      if (message == 1) {
        runOnUiThread(new Runnable() {
          public void run() {
            showBanner();
          }
        });

      // 2: hide banner
      } else if (message == 2) {
        runOnUiThread(new Runnable() {
          public void run() {
            hideBanner();
          }
        });

      // 3: load full screen ads
      } else if (message == 3) {
        runOnUiThread(new Runnable() {
          public void run() {
            loadFullAds();
          }
        });

      // 4: show full screen ads
      } else if (message == 4) {
        runOnUiThread(new Runnable() {
          public void run() {
            showFullAds();
          }
        });

      // 5: open the app's store page
      } else if (message == 5) {
        // Unlike messages 1 to 4, this and the share actions run directly on the calling thread.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.obreza.hillclimb.freeracingworld");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

      // 6: share via facebook
      } else if (message == 6) {
        // The string is matched as a substring of lowercased package and activity names in
        // shareApp(String).
        shareApp("face");
        sendEvent("fb_share");

      // 7: share via twitter
      } else if (message == 7) {
        shareApp("twitter");
        sendEvent("twitter_share");
      }
    }

    @Override
    public void sendEvent(String name) {
      Gdx.app.log(TAG, "sendEvent = " + name);
      if (tracker != null) {
        tracker.send(new HitBuilders.EventBuilder().setCategory("game")
            .setAction("event").setLabel(name).build());
      }
    }

    @Override
    public void trackScreen(String name) {
      Gdx.app.log(TAG, "trackScreen = " + name);
      if (tracker != null) {
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.AppViewBuilder().build());
      }
    }
  };


  /**
   * Generic chooser with the same subject and text, used when no share target matches the
   * requested name.
   */
  private void shareApp()
  {
    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    String shareTitle = "Jungle Bike";
    String shareBody = "Check out this great game : " ;
    String shareUrl = "https://play.google.com/store/apps/details?id=com.obreza.hillclimb.freeracingworld";
    String shareBodyText = shareBody+shareUrl;
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
    sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBodyText );
    startActivity(Intent.createChooser(sharingIntent, "Share via"));
  }

  /**
   * Builds one plain-text share intent pinned to the package of each ACTION_SEND activity whose
   * lowercased package or activity name contains nameApp. Only the candidate names are lowercased,
   * so nameApp must be lowercase to match. If no activity handles ACTION_SEND at all, nothing is
   * started.
   */
  private void shareApp(String nameApp) {

    List<Intent> targetedShareIntents = new ArrayList<Intent>();

    Intent share = new Intent(android.content.Intent.ACTION_SEND);
    share.setType("text/plain");
    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
    if (!resInfo.isEmpty()) {
      for (ResolveInfo info : resInfo) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareTitle = "Bike Race Hill";
        String shareBody = "Check out this great game : " ;
        String shareUrl = "https://play.google.com/store/apps/details?id=com.obreza.hillclimb.freeracingworld";
        String shareBodyText = shareBody+shareUrl;

        if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp))
        {
          sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
          sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBodyText );
          sharingIntent.setPackage(info.activityInfo.packageName);
          targetedShareIntents.add(sharingIntent);
        }
      }

      // With no match, falls back to the generic chooser instead of showing an empty one.
      if (targetedShareIntents.size() == 0) {
        shareApp();
      } else {
        // remove(0) takes the first match out so it is not repeated among the initial intents;
        // three matches give one main intent and two extras.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        startActivity(chooserIntent);
      }
    }

  }

  private AdListener bannerListener = new AdListener() {
    @Override
    public void onAdLoaded() {
      Gdx.app.log(TAG, "banner loaded");
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

      // Later loads of the same AdView call this again, and adding a view that already has a
      // parent throws, so it is added only once.
      if (bannerView.getParent() == null) {
        bannerContainer.addView(bannerView, lp);
      }

      super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      Gdx.app.log(TAG, "banner failed : " + errorCode);
      super.onAdFailedToLoad(errorCode);
    }
  };

  private AdListener interstitialListener = new AdListener() {
    @Override
    public void onAdFailedToLoad(int errorCode) {
      // Clearing the flag lets a later AdMob load start again. Without AdBuddiz, loads stay on
      // AdMob.
      interstitialHasInited = false;
      useAdbuddiz = enableAdbuddiz;
      Gdx.app.log(TAG, "interstitial failed, code = " + errorCode);
    }

    @Override
    public void onAdLoaded() {
      Gdx.app.log(TAG, "interstitial loaded");
    }
  };

  private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate() {
    @Override
    public void didCacheAd() {
      Gdx.app.log(TAG, "adbuddiz didCacheAd");
    }

    @Override
    public void didShowAd() {
      Gdx.app.log(TAG, "adbuddiz didShowAd");
    }

    @Override
    public void didFailToShowAd(AdBuddizError adBuddizError) {
      Gdx.app.log(TAG, "adbuddiz didFailToShowAd=" + adBuddizError);
      // The next load and show go back to AdMob.
      useAdbuddiz = false;
    }

    @Override
    public void didClick() {

    }

    @Override
    public void didHideAd() {
      Gdx.app.log(TAG, "adbuddiz didHideAd");
    }
  };

  /**
   * Returns the new AdView to onPostExecute, which sets size, unit id and listener before loading
   * on the UI thread.
   */
  private class AdmobBannerTask extends AsyncTask<Void, Void, AdView> {

    @Override
    protected AdView doInBackground(Void... params) {
      return new AdView(JungleBikeActivity.this);
    }

    @Override
    protected void onPostExecute(AdView result) {
      bannerView = result;
      bannerView.setAdSize(AdSize.BANNER);
      bannerView.setAdUnitId("YOUR_ADMOB_BANNER_ID");

      // The emulator and the listed device receive test ads.
      AdRequest adRequest = new AdRequest.Builder()
          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
          .addTestDevice("YOUR_TEST_DEVICE_ID")
          .build();

      bannerView.setAdListener(bannerListener);
      bannerView.loadAd(adRequest);
      Gdx.app.log(TAG, "load banner");
    }
  }

  /**
   * Creates the InterstitialAd once and reuses it. Each run builds a fresh request, and loadAd is
   * called in onPostExecute on the UI thread.
   */
  private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {

    @Override
    protected AdRequest doInBackground(Void... params) {
      Gdx.app.log(TAG, "init Interstitial");

      AdRequest adRequest = new AdRequest.Builder()
          .addTestDevice("YOUR_TEST_DEVICE_ID").build();

      if (interstitial == null) {
        interstitial = new InterstitialAd(JungleBikeActivity.this);

        interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        interstitial.setAdListener(interstitialListener);
      }
      return adRequest;
    }

    @Override
    protected void onPostExecute(AdRequest adRequest) {
      if (adRequest != null) {
        interstitial.loadAd(adRequest);
      }
    }

  }

  private void showBanner() {
    Gdx.app.log(TAG, "show banner");
    bannerContainer.setVisibility(View.VISIBLE);

  }

  private void hideBanner() {
    Gdx.app.log(TAG, "hide banner");
    bannerContainer.setVisibility(View.GONE);
  }

  private void loadFullAds() {
    if (useAdbuddiz) {
      Gdx.app.log(TAG, "loadFullAds adbuddiz");
      loadAdbuddiz();
    } else {
      Gdx.app.log(TAG, "loadFullAds admob");
      loadAdmobInterstitial();
    }
  }

  private void showFullAds() {
    if (useAdbuddiz) {
      showAdbuddiz();
    } else {
      showAdmobInterstitial();
    }
  }

  private void loadAdmobInterstitial() {
    // Repeated message 3s start at most one load until a show or a failed load clears the flag.
    if (! interstitialHasInited) {
      interstitialHasInited = true;
      // The flag is set even when AdMob interstitials are disabled, so later calls then do
      // nothing.
      if (enableAdmobInterstitials) new AdmobInterstitialsTask().execute();
    }
  }

  private void showAdmobInterstitial() {
    // full ads
    if (interstitial != null) {
      Gdx.app.log(TAG, "show interstitials");
      if (interstitial.isLoaded()) {
        interstitial.show();
        // Clearing the flag lets the next message 3 load a fresh ad, since a shown interstitial is
        // used up.
        interstitialHasInited = false;
      } else {
        Gdx.app.log(TAG, "... not loaded yet, skip it");
      }
    }
  }

  private void loadAdbuddiz() {
    if (enableAdbuddiz) AdBuddiz.cacheAds(this);
  }

  private void showAdbuddiz() {
    // If no ad is cached, nothing is shown and useAdbuddiz is left as it is.
    if (enableAdbuddiz && AdBuddiz.isReadyToShowAd(this)) {
      AdBuddiz.showAd(this);
    }
  }
}
