/*
 * Shows a centred confirm dialog with a title, a message and OK and cancel buttons, inflated from
 * a layout in onCreate. The setters write straight into views looked up in onCreate, so they only
 * work once the dialog has been created, for example after show(); before that the view fields are
 * null. A click on OK runs the doOk hook and then dismisses, while cancel only dismisses.
 */
package com.midavio.taogame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavio.taogame.R;

public class MyAlertDialog extends Dialog implements android.view.View.OnClickListener{
	private LayoutInflater factory;
	private Button dialog_ok;
	private Button dialog_cancel;
	private TextView dialog_text;
	private TextView dialog_title;
	private RelativeLayout cut_off;
	
	private Context context;
	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
        // The inflater is kept because the layout is only inflated later, in onCreate.
        factory = LayoutInflater.from(context);	
       this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.alert_dialog, null));
		
		dialog_ok = (Button) findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(this);
		
		dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
		dialog_cancel.setOnClickListener(this);
		
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		
		cut_off = (RelativeLayout) findViewById(R.id.cut_off);
	
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		dialog_title.setText(title);
	}
	/**
	 * 设置提示的内容
	 * @param content
	 */
	public void setContent(String content){
		dialog_text.setText(content);
	}
	/**
	 * 确定键的相应事件
	 */
	public void doOk() {
	}

	/**
	 * Removes the cancel button together with the cut_off layout, leaving only OK.
	 */
	public void hideCancelBtn() {
		dialog_cancel.setVisibility(View.GONE);
		cut_off.setVisibility(View.GONE);
	}

	public void setOkContent(String content) {
		dialog_ok.setText(content);
	}
	/**
	 * 确定键的颜色
	 * @param isClickable
	 */
	public void setOkClick(Boolean isClickable) {
		// Only the OK background changes, a drawable when true and a plain colour when false; the
		// click listener stays, so OK still runs doOk either way.
		if(isClickable){
			dialog_ok.setBackgroundResource(R.drawable.wheel_click_bg);
		}else{
			dialog_ok.setBackgroundResource(R.color.wheel_click);
		}
		
	}
	/**
	 *	取消按钮的文本
	 * @param content
	 */
	public void setCancelContent(String content) {
		dialog_cancel.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// doOk runs before dismiss, so an override still sees the dialog showing; clicks from any
		// other id are ignored.
		case R.id.dialog_ok:
			doOk();
			dismiss();
			break;
		case R.id.dialog_cancel:
			dismiss();
			break;
		}
		
		
	}
}
