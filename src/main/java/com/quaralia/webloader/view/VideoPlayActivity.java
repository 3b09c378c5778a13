/*
 * Shows the video-play layout in an activity fixed to portrait. It reads the video URL, cover URL
 * and title from the launching intent's "url", "thumbUrl" and "title" extras.
 */
package com.quaralia.webloader.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quaralia.zhhn.R;

public class VideoPlayActivity extends AppCompatActivity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				// 竖屏
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait when the activity is created, whatever the device
		// orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frm_videoplay);

		String videoUrl = getIntent().getStringExtra("url");
		String coverUrl = getIntent().getStringExtra("thumbUrl");
		String title = getIntent().getStringExtra("title");
	}
}
