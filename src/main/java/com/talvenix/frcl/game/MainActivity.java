package com.talvenix.frcl.game;

import android.os.Bundle;

import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.PlatformHelper;

/**
 * The launcher activity: the game's activity with the publisher's SDK behind PlatformHelper.
 */
public class MainActivity extends X3DGameActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PlatformHelper.init(new FlyFunSdkHelper(this), this);
  }
}
