/*
 * Dialog with three buttons: two call the abstract actions a subclass supplies, and the third
 * dismisses the dialog.
 */
package cn.meltazo.h4.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.meltazo.chuangoh4.R;

/**
 * 修改头像对话框：相册、拍照、取消。
 */
public abstract class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

	public ModifyAvatarDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_avatar);
		findViewById(R.id.avatarButtonImg).setOnClickListener(this);
		findViewById(R.id.avatarButtonPhone).setOnClickListener(this);
		findViewById(R.id.avatarButtonCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two action buttons leave the dialog open, so a subclass must call dismiss itself if
		// the dialog should close. Any other clicked view, here the cancel button, dismisses it.
		if (id == R.id.avatarButtonImg) {
			doGoToImg();
		} else if (id == R.id.avatarButtonPhone) {
			doGoToPhone();
		} else {
			dismiss();
		}
	}

	/** 从相册选择 */
	public abstract void doGoToImg();

	/** 拍照 */
	public abstract void doGoToPhone();
}
