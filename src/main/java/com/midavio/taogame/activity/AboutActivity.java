/*
 * Shows a static About screen. It reuses the shared title bar with the back button shown and the
 * search icon hidden, and sets the title to "About". The version text is filled with the app's
 * display name followed by the installed package's versionName.
 */
package com.midavio.taogame.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavio.taogame.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		RelativeLayout backlayout = (RelativeLayout)findViewById(R.id.back_but);
		backlayout.setVisibility(View.VISIBLE);
		// The back button only finishes this activity, returning to whatever screen opened it.
		backlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
				
			}
		});
		ImageView searchImage = (ImageView) findViewById(R.id.search_image);
		searchImage.setVisibility(View.GONE);
		TextView titletxt = (TextView) findViewById(R.id.title_text);
		titletxt.setText("关于");
		
		String pkName = this.getPackageName();  
		TextView version_txt = (TextView) findViewById(R.id.version_txt);
		try {
		    // Flag 0 asks for the basic package info only, which is enough to read versionName.
		    String versionName = this.getPackageManager().getPackageInfo(
		     pkName, 0).versionName;  
		    version_txt.setText("芒果捞 "+versionName);
		} catch (PackageManager.NameNotFoundException e) {
		} 

	}
	

}
