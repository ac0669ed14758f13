package com.midavio.taogame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.midavio.taogame.R;

/**
 * Profile dialog offering "edit profile" and "log out". Override goEditMessage and goExitLogin to
 * act on a tap; the base versions close the dialog.
 */
public class EditMessageDialog extends Dialog implements android.view.View.OnClickListener{

	public EditMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_dialog);
		findViewById(R.id.edit_message).setOnClickListener(this);
		findViewById(R.id.exit_login).setOnClickListener(this);
	}

	public void goEditMessage() {
		dismiss();
	}

	public void goExitLogin() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_message:
			goEditMessage();
			break;
		case R.id.exit_login:
			goExitLogin();
			break;
		}
	}
}
