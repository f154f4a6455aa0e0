package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;

/**
 * The About screen of the first run. With extra back=false, leaving it goes on to Login.
 */
public class AboutActivity extends AboutActivity1 {

	@Override
	public void finish() {
		if (!getIntent().getBooleanExtra("back", true)) {
			Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("LoginActivity", "0");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		super.finish();
	}
}
