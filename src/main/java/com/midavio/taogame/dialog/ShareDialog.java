/*
 * Presents a bottom sheet that shares a fixed web link, webUrl, to a WeChat chat, WeChat Moments,
 * Weibo or QQ. The caller fills the shared fields first: setContent supplies the text, setBitmap
 * the image used by WeChat and Weibo, setImageUrl the image link used by QQ, and setWeiboShareAPI
 * the Weibo client. onCreate builds the WeChat API and the QQShare client, the latter from the
 * static QQ auth in GoodsDetailActivity, which must already exist. Each button builds its
 * platform's message from these fields and hands it to that SDK; dismiss turns off the drawing
 * cache that setBitmap(View) enabled.
 */
package com.midavio.taogame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavio.taogame.R;
import com.midavio.taogame.activity.GoodsDetailActivity;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.tools.ImageTools;
import com.midavio.taogame.tools.Tool;
import com.midavio.taogame.tools.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener{
	
	private LayoutInflater factory;
	
	private Context context;
	
	private IWXAPI api;
	
	/**
	 * Side length in pixels of the square thumbnail sent to WeChat.
	 */
	private static final int THUMB_SIZE = 100;
	
	private String webUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.midavio.taogame";
	
	private String imageUrl;
	
	private Bitmap mBitmap;
	
	private View view;
	
	private String content;
	
	/** 微博微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	
	private QQShare mQQShare = null;
	
	public  ShareDialog(Context context, int theme) {
		super(context, theme);
        factory = LayoutInflater.from(context);	
       this.context = context;
       
    	
		// The window is placed at the bottom and stretched to full width here, in the constructor,
		// before any content is set.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.share_dialog, null));
		LinearLayout share_lay = (LinearLayout) findViewById(R.id.share_lay);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) share_lay.getLayoutParams();
		// Uses the screen width that AppApplication stores at start.
		p.width = ConstantValue.screenWidth;
		share_lay.setLayoutParams(p);
		TextView weixinFriendShare = (TextView) findViewById(R.id.weixinFriendShare);
		TextView weixinShare = (TextView) findViewById(R.id.weixinShare);
		TextView weiboShare = (TextView) findViewById(R.id.weiboShare);
		TextView qqShare = (TextView) findViewById(R.id.qqShare);
		TextView cancel_but = (TextView) findViewById(R.id.cancel_but);
		
		weixinFriendShare.setOnClickListener(this);
		weixinShare.setOnClickListener(this);
		weiboShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		cancel_but.setOnClickListener(this);
		
		
		// A new WeChat API object is made on each onCreate, but the app id is registered only when
		// there is no saved state.
		api = WXAPIFactory.createWXAPI(context, ConstantValue.WEIXIN_APP_ID, true);
		if(savedInstanceState == null){
			api.registerApp(ConstantValue.WEIXIN_APP_ID);
		}
		
		// Throws if GoodsDetailActivity.mQQAuth has not been set before this dialog is created.
		mQQShare = new QQShare(context, GoodsDetailActivity.mQQAuth.getQQToken());
		
	}


	public void setContent(String content) {
		// Used as WeChat title and description, inside the Weibo text and in the QQ summary;
		// shareToQq concatenates it as is, so a null content becomes the text null there.
		this.content = content;
	}


	public void setImageUrl(String imageUrl) {
		// Only the QQ share reads this; WeChat and Weibo use mBitmap instead.
		this.imageUrl = imageUrl;
	}



	/**
	 * The view's drawing cache becomes the share image (the app icon while the view has never
	 * been laid out). The cache stays enabled until dismiss turns it off.
	 */
	public void setBitmap(View view){
		this.view = view;
		this.view.setDrawingCacheEnabled(true);
		setBitmap(view.getDrawingCache());
	}
	
	public void setBitmap(Bitmap bitmap){
		// A null bitmap falls back to the app icon; if no setBitmap is called at all, mBitmap
		// stays null and a WeChat share fails inside its try and shows the failure toast.
		this.mBitmap = bitmap;
		if(mBitmap == null){
			mBitmap = ImageTools.drawableToBitmap(context.getResources().getDrawable(R.drawable.app_icon));
		}
	}
	
	public void setWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI){
		this.mWeiboShareAPI = mWeiboShareAPI;
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixinFriendShare:
			shareToWeixinFriends();
			break;
		case R.id.weixinShare:
			shareToWeixin();
			break;
		case R.id.weiboShare:
			shareToSina();
			break;
		case R.id.qqShare:
			shareToQq();
			break;
		case R.id.cancel_but:
			dismiss();
			break;
		}
	}
	
	private void shareToWeixin() {
		try {
			// A value above 0 is taken to mean WeChat is present; anything else shows the install
			// prompt.
			int version = api.getWXAppSupportAPI();
			if(version>0){
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = content;
		        msg.description = content;
		        // Scaled to 100 x 100 whatever the source aspect ratio. Any exception in this
		        // block is caught and shown as a failed share.
		        Bitmap thumb = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);
		        msg.thumbData = Util.bmpToByteArray(thumb, true);
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        // Gives a transaction such as webpage12345 for a time of 12345 ms, so repeated
		        // shares get different ids unless they fall in the same millisecond.
		        req.transaction = buildTransaction("webpage");
		        req.message = msg;
		        // WXSceneSession sends to a chat, whereas shareToWeixinFriends uses
		        // WXSceneTimeline.
		        req.scene = SendMessageToWX.Req.WXSceneSession;
		        api.sendReq(req);
			}else{
				Toast.makeText(context, "请安装微信", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void shareToWeixinFriends() {
		try {
			int version = api.getWXAppSupportAPI();
			// Three outcomes: a version of at least 0x21020001 shares, one above 0 but below it
			// gets the too-old toast, and 0 or less gets the install prompt.
			if(version>=0x21020001){
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = content;
		        msg.description = content;
		        Bitmap thumb = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);
		        msg.thumbData = Util.bmpToByteArray(thumb, true);
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        req.transaction = buildTransaction("webpage");
		        req.message = msg;
		        req.scene = SendMessageToWX.Req.WXSceneTimeline;
		        api.sendReq(req);
			}else if(version>0){
				Toast.makeText(context,"抱歉，您的微信版本过低，无法分享", Toast.LENGTH_SHORT).show();  
			}else{
				Toast.makeText(context, "请安装微信", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
		private String buildTransaction(final String type) {
			// A null type yields only the millisecond time.
			return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
	
	//微博分享
			private void shareToSina() {
				try {
					// Needs setWeiboShareAPI to have been called. Only WeiboShareException is
					// caught here, so a null API throws out of the click handler.
					mWeiboShareAPI.registerApp();
					// A failed checkEnvironment(true) shows the not-installed toast; an installed
					// app without API support shows the version-too-low toast.
					if(mWeiboShareAPI.checkEnvironment(true)){
						if(mWeiboShareAPI.isWeiboAppSupportAPI()){
							WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
							weiboMessage.textObject = getTextObj();
							weiboMessage.imageObject = getImageObj();
							
							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							request.transaction = String.valueOf(System.currentTimeMillis());
							request.multiMessage = weiboMessage;
							mWeiboShareAPI.sendRequest(request);
						}else{
							Toast.makeText(context, R.string.weibo_version_low, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, R.string.weibo_no_install, Toast.LENGTH_SHORT).show();
					}
				} catch (WeiboShareException e) {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				
			}

			private TextObject getTextObj() {
				TextObject textObject = new TextObject();
				// A missing or empty content becomes the default text, anything else gets the
				// welcome suffix appended; the content field itself stays as it is.
				String text;
				if(content==null||content.length()==0){
					text = "分享芒果捞";
				}else{
					text = content+" "+"欢迎来到芒果捞";
				}
				
				// For content abc this yields #芒果捞#abc 欢迎来到芒果捞, two spaces, 来自于 and then webUrl.
				textObject.text = "#芒果捞#" + text +"  "+"来自于"+webUrl;
				return textObject;
			}
			
			private ImageObject getImageObj() {
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(mBitmap);
				return imageObject;
			}
	
			//点击分享到qq
			private void shareToQq (){
		        // Unlike WeChat and Weibo, QQ gets the image as the imageUrl link, not as the
		        // bitmap, with webUrl as the link target.
		        final Bundle params = new Bundle();
		        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "芒果捞");
		        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content+" "+"欢迎来到芒果捞");
		        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		        params.putString(QQShare.SHARE_TO_QQ_TITLE, "芒果捞分享");
		        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
		        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webUrl);
		        
		        doShareToQQ(params);
			}
			
			private void doShareToQQ(final Bundle params) {
	            
				// The dialog's context must be an Activity, otherwise this cast throws before any
				// thread starts.
				final Activity activity = (Activity) context;
	            // shareToQQ is called from a new thread, and the listener reports cancel, success
	            // and error through Tool.toastMessage.
	            new Thread(new Runnable() {

	                @Override
	                public void run() {
	                        mQQShare.shareToQQ(activity, params, new IUiListener() {

	                            @Override
	                            public void onCancel() {
	                                Tool.toastMessage(activity, "取消分享 ");
	                            }

	                            @Override
	                            public void onComplete(Object response) {
	                            	Tool.toastMessage(activity, "分享成功 ");
	                            }
	                            @Override
	                            public void onError(UiError e) {
	                                Tool.toastMessage(activity, "分享失败，请稍后再试");
	                                // Also prints the error code, detail and message to standard
	                                // output.
	                                System.out.println("---e="+e.errorCode+"ed="+e.errorDetail+"em="+e.errorMessage);
	                            }

	                        });
	                }
	            }).start();
	            
	    }


			@Override
			public void dismiss() {
				// view is set only by setBitmap(View), so when a Bitmap was passed directly there
				// is no cache to switch off.
				super.dismiss();
				if(view!=null){
					view.setDrawingCacheEnabled(false);	
				}
			}
}
