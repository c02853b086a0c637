// Stand-in for the YouTube player library's activity (it needs the YouTube service, which is not
// rebuilt here): started with a ytv://VIDEO_ID uri, it shows which video it was asked to play.
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("YouTube video " + getIntent().getData().getHost());
		setContentView(text);
	}
}
