/*
 * Second setup screen. On creation it calls CheckPhoneGps.checkPhoneGps with this activity, then
 * binds views; its next text opens NetActivity and its title arrow returns to ConfigShow. Every
 * transition starts the target and finishes this screen. Because ConfigShow also finished itself
 * on the way here, moving back always creates a fresh ConfigShow.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.util.CheckPhoneGps;

public class ConfigShow2 extends BaseActivity {
	private TextView configShowTextNext;
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configshow2);
		// Called after the layout is set and before any view lookup or listener setup.
		CheckPhoneGps.checkPhoneGps(this);
		findViews();
		listener();
	}

	private void findViews(){
		configShowTextNext = (TextView) findViewById(R.id.configShowTextNext);
		
		// 头部
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);// 返回
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);// 标题
		titleTextTitle.setText(R.string.peizhiwangluo);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);// 保存
		titleTextSave.setVisibility(View.GONE);
	}
	
	private void listener(){
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ConfigShow2.this,ConfigShow.class);
				startActivity(i);
				finish();
			}
		});
		
		configShowTextNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward to NetActivity; this activity is finished, so the back paths that lead
				// here must start it anew.
				Intent i=new Intent(ConfigShow2.this,NetActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Back goes to ConfigShow, same as the title arrow. Other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i=new Intent(this , ConfigShow.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
