package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.meltazo.chuangoh4.R;

/**
 * The About screen of the first run. With extra back=false, leaving it goes on to Login.
 */
public class AboutActivity extends BaseActivity {

	private ImageView aboutImageBack1;
	private boolean back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h4_activity_about1);
		back = getIntent().getBooleanExtra("back", true);
		aboutImageBack1 = (ImageView) this.findViewById(R.id.aboutImageBack1);
		aboutImageBack1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
	}

	private void leave() {
		if (!back) {
			Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("LoginActivity", "0");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
		}
		return true;
	}
}
