/*
 * Robolectric tests that drive JungleBikeActivity through the GameCallback its JungleBike listener
 * holds. They send the numbered message codes and check the banner's visibility, the logged
 * messages and the intents the activity starts. Every test calls start first, which builds the
 * activity, runs queued main-thread work and keeps the root layout, banner and callback in fields.
 * send then delivers a code and idles the looper so its effects exist before the asserts. Network
 * state in the shadow ConnectivityManager decides whether ad loads succeed, and share targets are
 * registered in the shadow package manager.
 */
package com.melvevio.games.junglebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {
  static {
    // libGDX's desktop natives are not for Arm, and the game view needs none here.
    GdxNativesLoader.disableNativesLoading = true;
  }

  /**
   * The page message 5 opens, and the link share text ends with after its ': '.
   */
  private static final String STORE =
      "https://play.google.com/store/apps/details?id=com.obreza.hillclimb.freeracingworld";

  /**
   * All four are set by start and are null before it runs.
   */
  private JungleBikeActivity activity;
  private ViewGroup mainView;
  private ViewGroup banner;
  private GameCallback game;

  private void start(Intent intent) {
    // Runs any AsyncTask inline during setup instead of on a background pool the test never waits
    // for.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // setup() drives create, start, postCreate, resume and visible, so the layout exists before
    // findViewById.
    activity = Robolectric.buildActivity(JungleBikeActivity.class, intent).setup().get();
    // The main looper is paused under Robolectric, so posted work only runs when it is idled.
    idle();
    // The tests rely on the root layout holding the game view at index 0 and the banner container
    // at index 1.
    mainView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    banner = (ViewGroup) mainView.getChildAt(1);
    game = ((JungleBike) activity.getApplicationListener()).callback;
  }

  /**
   * A message may post its effect to the main thread, so each send idles before the caller
   * asserts.
   */
  private void send(int message) {
    game.sendMessage(message);
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Keeps only message texts, so asserts match exact messages whatever tag wrote them; the list
   * covers the whole test, so assertFalse means never logged so far.
   */
  private static List<String> logs() {
    List<String> lines = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) lines.add(item.msg);
    return lines;
  }

  /**
   * Registers a text/plain ACTION_SEND activity so the package manager offers it when the activity
   * looks up share targets.
   */
  private static void addShareTarget(String packageName, String activityName) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = packageName;
    info.activityInfo.name = activityName;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
  }

  @Test
  public void launcherStartsTheGameUnderAHiddenBannerThatItsCreateShows() {
    // Resolving the launcher intent first shows the manifest makes this activity the entry point.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo resolved =
        RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
    assertEquals(JungleBikeActivity.class.getName(), resolved.activityInfo.name);

    start(launch);
    assertTrue(mainView.getChildAt(0) instanceof GLSurfaceView);
    assertEquals(View.GONE, banner.getVisibility());
    assertTrue(banner.getChildAt(0) instanceof AdView);

    // Calling create directly sends 1 and then 3, so the banner turns visible and an interstitial
    // loads.
    activity.getApplicationListener().create();
    idle();
    assertEquals(View.VISIBLE, banner.getVisibility());
    assertTrue(logs().contains("interstitial loaded"));
  }

  @Test
  public void messagesOneAndTwoShowAndHideTheBanner() {
    start(null);
    send(1);
    assertEquals(View.VISIBLE, banner.getVisibility());
    send(2);
    assertEquals(View.GONE, banner.getVisibility());
  }

  @Test
  public void messageFourShowsALoadedInterstitialOnceAndSkipsOneNotLoaded() {
    start(null);
    // Before any load, 4 logs neither the show nor the skip message.
    send(4);
    assertFalse(logs().contains("show interstitials"));
    send(3);
    assertTrue(logs().contains("interstitial loaded"));
    // After 3 loaded one ad, the first 4 shows it and uses it up, so the second 4 finds none and
    // logs the skip.
    send(4);
    assertFalse(logs().contains("... not loaded yet, skip it"));
    send(4);
    assertTrue(logs().contains("... not loaded yet, skip it"));
  }

  @Test
  public void withAdBuddizOffAFailedLoadIsRetriedOnAdMob() {
    start(null);
    ConnectivityManager connectivity =
        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    // With no active network the load fails with code 2.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    send(3);
    assertTrue(logs().contains("interstitial failed, code = 2"));
    shadowOf(connectivity).setActiveNetworkInfo(network);
    // With the network back, this second 3 loads on AdMob and nothing is tried on AdBuddiz.
    send(3);
    assertFalse(logs().contains("loadFullAds adbuddiz"));
    send(4);
    assertTrue(logs().contains("show interstitials"));
    assertFalse(logs().contains("... not loaded yet, skip it"));
  }

  @Test
  public void messageFiveOpensTheStorePage() {
    start(null);
    send(5);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(Uri.parse(STORE), opened.getData());
  }

  @Test
  public void messagesSixAndSevenOfferOnlyTheMatchingShareTargets() {
    // For code 6 the chooser's main intent must target katana and its only extra intent lite; mail
    // and twitter appear in neither.
    addShareTarget("com.facebook.katana", "com.facebook.katana.Share");
    addShareTarget("com.example.mail", "com.example.mail.Compose");
    addShareTarget("com.example.lite", "com.example.lite.FacebookShare");
    addShareTarget("com.twitter.android", "com.twitter.android.Composer");
    start(null);

    send(6);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent main = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    Parcelable[] extras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
    assertEquals("com.facebook.katana", main.getPackage());
    // The text is split at ': ', so part 1 is the store link.
    assertEquals(STORE, main.getStringExtra(Intent.EXTRA_TEXT).split(": ")[1]);
    assertEquals(1, extras.length);
    assertEquals("com.example.lite", ((Intent) extras[0]).getPackage());
    assertTrue(logs().contains("sendEvent = fb_share"));

    send(7);
    main = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("com.twitter.android", main.getPackage());
    assertTrue(logs().contains("sendEvent = twitter_share"));
  }

  @Test
  public void sharingFallsBackToTheGenericChooserOrDoesNothingWithoutTargets() {
    start(null);
    send(6);
    // With no send targets at all, code 6 starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());

    addShareTarget("com.example.mail", "com.example.mail.Compose");
    // The one target is neither Facebook nor Twitter, so code 7 falls back to a chooser over a
    // send intent with no package.
    send(7);
    Intent main = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertNull(main.getPackage());
    assertTrue(main.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
  }

  @Test
  public void eventsAndScreensAreLoggedByName() {
    start(null);
    game.sendEvent("level_done");
    game.trackScreen("menu");
    assertTrue(logs().contains("sendEvent = level_done"));
    assertTrue(logs().contains("trackScreen = menu"));
  }

  @Test
  public void aCodeOutsideOneToSevenDoesNothing() {
    start(null);
    // Clearing first lets the test require that sendMessage's own line is the only output for an
    // unknown code.
    ShadowLog.clear();
    send(8);
    assertEquals(View.GONE, banner.getVisibility());
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals(List.of("sendMessage : 8"), logs());
  }
}
