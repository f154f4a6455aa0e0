/*
 * Lets the user choose between recovering a user name and recovering a password: one row opens
 * ForgetUserActivity and the other opens ForgetPasswordActivity. Both the title back arrow and the
 * hardware back key return to LoginActivity with the extra "LoginActivity" set to "0". Every route
 * calls finish() after starting the next screen, so this screen does not stay beneath it.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;

public class ForgetChooseActivity extends BaseActivity {
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;
	private LinearLayout forgetChooseLinearName;
	private LinearLayout forgetChooseLinearPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetchoose);
		findViews();
		listener();
	}
	/** 布局关联*/
	private void findViews() {
		titleImageBack = (ImageView)findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.wangjiyonghuxinxi);
		titleTextSave = (TextView)findViewById(R.id.titleTextSave);
		// The shared title bar's save text is set to GONE rather than invisible, so it takes no
		// space and only the back arrow and the title remain.
		titleTextSave.setVisibility(View.GONE);
		forgetChooseLinearName = (LinearLayout)findViewById(R.id.forgetChooseLinearName);
		forgetChooseLinearPass = (LinearLayout)findViewById(R.id.forgetChooseLinearPass);
	}
	/** 监听*/
	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This builds the same intent and extra as the back-key branch in onKeyDown, so
				// both ways out reach LoginActivity in the same state.
				Intent intent = new Intent(ForgetChooseActivity.this, LoginActivity.class);
				Bundle bundle = new Bundle();  
	            bundle.putString("LoginActivity", "0");  
	            intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		forgetChooseLinearName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetChooseActivity.this, ForgetUserActivity.class);
				startActivity(intent);
				finish();
			}
		});
		forgetChooseLinearPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetChooseActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/** 点击手机键*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundle = new Bundle();  
            bundle.putString("LoginActivity", "0");  
            intent.putExtras(bundle);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
