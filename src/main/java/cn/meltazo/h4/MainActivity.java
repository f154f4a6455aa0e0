/*
 * Splash screen: it records the device language and screen size, restores a saved channel id and
 * user id if one exists, and fades the logo layout in over three seconds. When the fade ends, the
 * Wel listener opens AboutActivity or LoginActivity and finishes this activity, so pressing back
 * never returns to the splash.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.util.GFSharedPreferences;

import java.util.Locale;

public class MainActivity extends BaseActivity {
	private LinearLayout img ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h4_activity_main);

		Locale lc   =   Locale.getDefault();  
		System.out.println(lc.getLanguage());
		// Language and pixel size are written into static fields before any later screen is
		// started.
		GC.language=lc.getLanguage();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GC.displayWidth=dm.widthPixels;
		GC.displayHeight=dm.heightPixels;
		img = (LinearLayout)this.findViewById(R.id.img);
		AnimationSet animationSet = new AnimationSet(true);

		// Opacity rises from 0.3 to 1.0 over 3000 ms; fill-after holds full opacity at the end
		// instead of snapping back to the start.
		AlphaAnimation alphaAnima = new AlphaAnimation(0.3F, 1.0F);
		alphaAnima.setDuration(3000);
		animationSet.addAnimation(alphaAnima);

		animationSet.setFillBefore(false);
		animationSet.setFillAfter(true);
		img.setAnimation(animationSet);
		animationSet.setAnimationListener(new Wel());
		GF.RegisterGCM();
		try {
			// The user id is copied only when a non-empty channel id is saved; any exception while
			// reading is swallowed and the current values stay.
			if(GF.getSaveData(GC.CHANNEDID)!=null&&!"".equals(GF.getSaveData(GC.CHANNEDID))){
				GC.channedid=GF.getSaveData(GC.CHANNEDID);
				GC.userid=GF.getSaveData(GC.USERID);
			}
			System.out.println("channedid:"+GC.channedid);
			System.out.println("userid:"+GC.userid);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	class Wel implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			System.out.println("没有更新");
			// When getOneEntry() is true, AboutActivity opens with "back" set to false; otherwise
			// LoginActivity opens with extra "LoginActivity" set to "0".
			if(GFSharedPreferences.getOneEntry()){
				Intent intent = new Intent(MainActivity.this, AboutActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("back", false);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(MainActivity.this,LoginActivity.class);// 进入下一个页
				Bundle bundle=new Bundle();
				bundle.putString("LoginActivity", "0");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
}
