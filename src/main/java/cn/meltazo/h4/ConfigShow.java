/*
 * First screen of the network setup flow. The title arrow and the hardware back key both go to
 * LoginActivity with the extra "LoginActivity" set to "0", while the next text moves on to
 * ConfigShow2. findViews must run before listener, because listener attaches handlers to the views
 * that findViews looks up. Each transition starts its target and then finishes this activity.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;

public class ConfigShow extends BaseActivity {
	private TextView configShowTextNext;
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configshow);
		findViews();
		listener();
	}

	private void findViews() {
		configShowTextNext = (TextView) findViewById(R.id.configShowTextNext);
		// 头部
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);// 返回
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);// 标题
		titleTextTitle.setText(R.string.peizhiwangluo);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);// 保存
		titleTextSave.setVisibility(View.GONE);
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same target and extra as onKeyDown, so both back paths reach login the same way.
				Intent i = new Intent(ConfigShow.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("LoginActivity", "0");
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		});

		configShowTextNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward step; because this screen finishes here, ConfigShow2 comes back by
				// starting a new ConfigShow.
				Intent i = new Intent(ConfigShow.this, ConfigShow2.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Back goes to Login. Other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("LoginActivity", "0");
			i.putExtras(bundle);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
