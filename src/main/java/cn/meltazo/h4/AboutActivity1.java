/*
 * Shows a static about screen; tapping the title back image or pressing Back finishes it and
 * returns to the previous screen in the task.
 */
package cn.meltazo.h4;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.meltazo.chuangoh4.R;

public class AboutActivity1 extends BaseActivity {
	
	private ImageView aboutImageBack1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first so that findViewById below can find aboutImageBack1; before
		// this call the lookup returns null.
		setContentView(R.layout.h4_activity_about1);
		
		//Views
		aboutImageBack1 = (ImageView) this.findViewById(R.id.aboutImageBack1);
		
		//Listeners
		aboutImageBack1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity1.this.finish();
			}
		});
		
	}

	/**
	 * Only Back is consumed, and it just finishes the screen. Other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AboutActivity1.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
