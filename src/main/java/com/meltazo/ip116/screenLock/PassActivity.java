/*
 * Lock screen that compares the typed text with the password saved under PassWord in CGF. A match
 * sets PassONOFF back to 1, lock on but not locked now, and closes the screen; a miss clears the
 * field and shows a toast.
 */
package com.meltazo.ip116.screenLock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.utils.ToastUtil;

/**
 * The lock screen: the saved lock password opens it again. Not an ip116 BaseActivity, whose onRestart would
 * stack another lock on this one.
 */
public class PassActivity extends Activity {

	private EditText passEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass);
		// Registers with the Application's activity list while this screen exists; onDestroy
		// removes it.
		Meltazo.getInstance().addActivity(this);
		passEdit = (EditText) findViewById(R.id.passEdit);
		findViewById(R.id.passBtnOK).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passEdit.getText().toString().equals(CGF.getSaveData("PassWord"))) {
					CGF.setSaveData("PassONOFF", "1");
					finish();
				} else {
					passEdit.setText("");
					ToastUtil.showToast(R.string.pass_lock_wrong);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so the lock screen
		// cannot be left without the password.
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Meltazo.getInstance().removeActivity(this);
	}
}
