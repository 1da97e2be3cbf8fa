/*
 * Starts SplashActivity, shows the "splash" drawable as a full-screen background, and finishes
 * itself within the same onCreate, so it does not stay in the back stack.
 */
package com.pelronor.hybird.md.engine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelronor.hybird.md.engine.util.MDResourcesUtil;

/**
 * 活动跳跃启动画面
 */
public class SkipSplashActivity extends Activity {
  public static final String SPLASH = "splash";

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    Intent skipIntent = new Intent(this, SplashActivity.class);
    startActivity(skipIntent);

    LinearLayout linearLayout = new LinearLayout(this.getApplicationContext());
    LinearLayout.LayoutParams fllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    linearLayout.setLayoutParams(fllp);

    // The drawable ID is looked up by name through MDResourcesUtil.
    if (MDResourcesUtil.getResDrawableID(SPLASH) > 0) {
      linearLayout.setBackgroundResource(MDResourcesUtil.getResDrawableID(SPLASH));
    } else {
      linearLayout.setBackgroundResource(MDResourcesUtil.getResDrawableID(SPLASH));
    }

    setContentView(linearLayout);

    finish();
  }
}
