/*
 * Lets the user change the nickname of the logged-in user held in ConstantValue.tguser, and shows
 * that user's head image as a round bitmap. onCreate fills the name field from the "username"
 * extra and wires the title-bar Save button. Save rejects an empty name, writes the new name into
 * the shared user object and starts runSave on a new thread. runSave sends the whole user object
 * to the server through a fresh TGServiceClient and always closes it.
 */
package com.midavio.taogame.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavio.taogame.R;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGServiceClient;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.tools.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class EditInfoActivity extends Activity {
	private ImageView profile_image;
	private EditText et_username;
	private String newname;
	/**
	 * Holds the nickname from before the edit, so runSave can put it back if the save fails.
	 */
	private String oldname;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_editinfo);
		imageLoader = ImageLoader.getInstance();
		Bundle bundle = getIntent().getExtras();
		RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.back_but);
		backlayout.setVisibility(View.VISIBLE);
		backlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditInfoActivity.this.finish();

			}
		});
		ImageView searchImage = (ImageView) findViewById(R.id.search_image);
		searchImage.setVisibility(View.GONE);
		TextView titletxt = (TextView) findViewById(R.id.title_text);
		titletxt.setText("编辑资料");
		profile_image = (ImageView) findViewById(R.id.profile_image);
		et_username = (EditText) findViewById(R.id.et_username);

		// The shared title bar's function button is made visible and labelled "Save" for this
		// screen.
		RelativeLayout funtion_but = (RelativeLayout) findViewById(R.id.funtion_but);
		funtion_but.setVisibility(View.VISIBLE);
		TextView functiontxt = (TextView) findViewById(R.id.funtion_text);
		functiontxt.setText("保存");
		funtion_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newname = et_username.getText().toString();
				// getText().toString() does not give null, so the empty-string test is the one
				// that matters; a name of only spaces passes.
				if(newname == null || "".equals(newname)) {
					Toast.makeText(EditInfoActivity.this, "昵称不能为空！",Toast.LENGTH_SHORT).show();
				} else {
					// The screen closes once the server has taken the name; a failure restores
					// the old name and keeps it open.
					oldname = ConstantValue.tguser.getNickname();
					// The shared user is changed before the call because updateProfile sends that
					// object as it is.
					ConstantValue.tguser.setNickname(newname);
					// The network call runs off the main thread, where Android forbids network
					// access.
					new Thread(runSave).start();
				}
			}

		});

		if (bundle != null) {
			// When extras are present the "username" key must be set; a missing key makes toString
			// throw.
			String username = bundle.get("username").toString();
			et_username.setText(username);
			// With no logged-in user the image is not loaded, but the name field is still filled.
			if(ConstantValue.tguser != null)
				imageLoader.displayImage(ConstantValue.tguser.getHeadUrl(), profile_image, imageLoadListener);

		}
	}
	
	private Runnable runSave = new Runnable() {

		@Override
		public void run() {
			// Each save creates its own client; the finally block closes its HTTP transport
			// whether the call succeeds or fails.
			TGServiceClient tsc = new TGServiceClient();
			try {
				TGService.Client service = tsc.open(EditInfoActivity.this);
				service.updateProfile(ConstantValue.tguser);
				EditInfoActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
				// Rolls the shared user back to the name captured on click, so other screens do
				// not show a name the server rejected.
				ConstantValue.tguser.setNickname(oldname);
				// Toasts must be shown on the UI thread, but this code runs on the worker thread,
				// so the message is posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(EditInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				tsc.close();

			}

		}
	};
	/**
	 * Only completion is handled; on start, cancel or failure the image view keeps whatever image
	 * the layout gave it.
	 */
	ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

		// 加载完成后的事件处理函数，主要是将对应的imagview换成图片
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView im = (ImageView) view;
			// A null view or bitmap leaves the image as it is; otherwise the loaded bitmap is
			// passed through ImageTools.toRoundBitmap before it is shown.
			if (im == null || loadedImage == null)
				return;
			im.setImageBitmap(ImageTools.toRoundBitmap(loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

	};

}
