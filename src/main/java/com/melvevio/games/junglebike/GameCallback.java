package com.melvevio.games.junglebike;

/** What the game asks of the activity that hosts it; message codes are listed in JungleBikeActivity. */
public interface GameCallback {
  void sendMessage(int message);

  void sendEvent(String name);

  void trackScreen(String name);
}
