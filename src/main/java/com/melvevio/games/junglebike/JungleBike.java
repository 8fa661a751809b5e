package com.melvevio.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Plain stand-in of the game: its bike, levels and art are not part of this code. It only talks to
 * the activity as the game does and clears the screen.
 */
public class JungleBike extends ApplicationAdapter {
  final GameCallback callback;

  public JungleBike(GameCallback callback) {
    this.callback = callback;
  }

  @Override
  public void create() {
    callback.trackScreen("game");
    callback.sendMessage(1);
    callback.sendMessage(3);
  }

  @Override
  public void render() {
    Gdx.gl.glClearColor(0.2f, 0.5f, 0.2f, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
  }
}
