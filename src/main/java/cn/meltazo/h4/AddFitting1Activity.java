/*
 * Runs one accessory pairing attempt. On creation the screen sends its incoming server replies to
 * its own handler, sends a forwarded pairing request and starts a 21-second timeout while three
 * staggered ripple rings animate. GC.yao is the shared waiting flag: the reply path and the
 * timeout each clear it, and only the side that still finds it true shows a pairing result. Ending
 * the wait stops the rings and sets boolBack, and only then do the back arrow and the Back key
 * leave. Result dialogs lead back to AddFittingActivity or on to a settings screen for the new
 * device.
 */
package cn.meltazo.h4;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjAddFitting;
import cn.meltazo.h4.entity.ObjAlarm;
import cn.meltazo.h4.entity.ObjOurlet;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.local.HeadPhoto;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;

public class AddFitting1Activity extends BaseActivity {
	
	private ImageView titleImageBack;
	private TextView titleTextTitle,titleTextSave;
	private Button addFittingBtnChufa;
	
	/**
	 * False while the pairing wait runs. clearWaveAnimation sets it true and showWaveAnimation
	 * resets it.
	 */
	private boolean boolBack = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fitting1);
		
		// From here on, replies read by TCPClient go to this screen's handler instead of the
		// screen that registered before. This is set before the request below so the reply reaches
		// this screen.
		TCPClient.handler = handler;
		
		findViews();
		listener();
		showWaveAnimation();

		// The wait is marked open before sending, so a reply handled later finds the flag true.
		GC.yao = true;
		// Sends the pairing request built by DSend.ds_23, wrapped as forwarded data by
		// CSend.cs_10forwardData.
		TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_23()));
		
		// Timeout: sleeps 21000 ms off the main thread, then shows the network-timeout message if
		// no reply has cleared GC.yao by then. cancel(true) from the handler interrupts the sleep,
		// and a cancelled AsyncTask skips onPostExecute.
		thread = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(21000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The reply path clears GC.yao, so this dialog appears only when no reply ended
				// the wait first.
				if(GC.yao){
					GC.yao = false;
					clearWaveAnimation();
					getShowFail(getString(R.string.wangluochaoshi));
				}
			}
		}.execute();
		
	}

	private void findViews() {
		titleImageBack = (ImageView) this.findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) this.findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.tianjiapeijian);
		
		titleTextSave = (TextView) this.findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.INVISIBLE);
		
		addFittingBtnChufa = (Button) this.findViewById(R.id.addFittingBtnChufa);
		
		//------------------------------------------------------------------------
		
		mWave1 = (ImageView) findViewById(R.id.mWave1);
		mWave2 = (ImageView) findViewById(R.id.mWave2);
		mWave3 = (ImageView) findViewById(R.id.mWave3);
		
		mAnimationSet1 = initAnimationSet();
		mAnimationSet2 = initAnimationSet();
		mAnimationSet3 = initAnimationSet();
	}
	
	/**
	 * Builds one ring cycle. Over 3000 ms the view grows from 1x to 2.3x about its centre while
	 * its alpha falls from 1 to 0.1. Both parts repeat forever, so the ring runs until
	 * clearAnimation is called.
	 */
	private AnimationSet initAnimationSet() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2.3f, 1, 2.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(3000);
		scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setDuration(3000);
		alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}
	
	/**
	 * Starts ring 1 at once and queues rings 2 and 3 at OFFSET and 2 * OFFSET, that is 1000 ms and
	 * 2000 ms, which gives three evenly spaced ripples in each 3000 ms cycle.
	 */
	private void showWaveAnimation() {
		boolBack = false;
		mWave1.startAnimation(mAnimationSet1);

		handler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		handler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 2);

	}
	
	/**
	 * Clearing the animations is not enough on its own, so the queued messages are removed too. If
	 * the wait ends within the first two seconds, a pending message would otherwise restart ring 2
	 * or 3 afterwards.
	 */
	private void clearWaveAnimation() {
		boolBack = true;
		handler.removeMessages(MSG_WAVE2_ANIMATION);
		handler.removeMessages(MSG_WAVE3_ANIMATION);
		mWave1.clearAnimation();
		mWave2.clearAnimation();
		mWave3.clearAnimation();
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing while the rings run; after the wait it returns to the
				// AddFittingActivity entry screen.
				if(boolBack){
					Intent intent = new Intent(AddFitting1Activity.this, AddFittingActivity.class);
					startActivity(intent);
					AddFitting1Activity.this.finish();
				}
			}
		});
	}
	
	//-----------------------------------------------------------------
	
	private ImageView mWave1, mWave2, mWave3;
	/**
	 * Message codes for the delayed ring starts; the handler reads any other what value as a
	 * server reply string.
	 */
	private static final int MSG_WAVE2_ANIMATION = 10;
	private static final int MSG_WAVE3_ANIMATION = 11;

	/**
	 * Delay in milliseconds between the start of one ring and the next.
	 */
	private static final int OFFSET = 1000;

	private AnimationSet mAnimationSet1, mAnimationSet2, mAnimationSet3;
	
	/**
	 * Receives both the ring-start messages posted by showWaveAnimation and the reply strings that
	 * TCPClient delivers once onCreate has registered it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_WAVE2_ANIMATION:
				mWave2.startAnimation(mAnimationSet2);
				break;
			case MSG_WAVE3_ANIMATION:
				mWave3.startAnimation(mAnimationSet3);
				break;
			default:
				// A reply arrives as a String in msg.obj, and its first five characters give the
				// message family.
				String result_a = (String) msg.obj;
				// Any CGS02 reply ends the wait, whatever its title: the flag is cleared, the task
				// cancelled and the waves stopped. A reply that comes after the timeout shows no
				// second dialog.
				if("CGS02".equals(result_a.substring(0,5))){
					// The flag is read before it is cleared. dengdai is true only if the timeout
					// has not fired yet, and only then is a pairing result shown.
					boolean dengdai = GC.yao;
					GC.yao = false;
					// Interrupts the 21-second sleep; a cancelled AsyncTask does not run
					// onPostExecute, so no timeout dialog follows.
					thread.cancel(true);
					clearWaveAnimation();
					
					if(dengdai && "10".equals(CAccept.getTitle(result_a))){
						clearWaveAnimation();
						ObjResult resultZhuan = new ObjResult();
						ObjResult resultJiao = new ObjResult();
						ObjAddFitting addFitting = new ObjAddFitting();
						// ca_10Zhuanfa splits the forwarded reply. On success resultZhuan holds
						// the inner payload, whose first two characters name the command, and a
						// "23" payload is decoded into addFitting. On failure resultJiao carries
						// the text for the failure dialog.
						if(CAccept.ca_10Zhuanfa(result_a,resultZhuan,resultJiao)){
							if("23".equals(resultZhuan.getResultMa().substring(0,2))){
								DAccept.da_23(resultZhuan.getResultMa(), addFitting);
								getShowSucccess(addFitting);
							}
						}else{
							clearWaveAnimation();
							getShowFail(resultJiao.getResultMa());
						}
					}
					
					
					if("53".equals(CAccept.getTitle(result_a))){
						// Alarm push: three two-character fields at offsets 7, 9 and 11 give the
						// alarm name, and the 14 characters from offset 13 give its time. A reply
						// shorter than 27 characters makes substring throw.
						String bjResult = GF.getBaojingName(result_a.substring(7,9), result_a.substring(9,11), result_a.substring(11,13))+"\n\n"+GF.getBaojingTime(result_a.substring(13,27));
						MeltazoDialog.showDialogAlarm(bjResult);
						return;
					}
					
					if("55".equals(CAccept.getTitle(result_a))){
						ObjResult result = new ObjResult();
						// When getTips0506 accepts the reply, the upload spinner is shown and a
						// ds_27 request is forwarded. Otherwise the spinner closes and the text
						// put into result is shown.
						if(GF.getTips0506(result_a, result)){
							MeltazoDialog.showUploading.show();
							TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
						}else{
							MeltazoDialog.showUploading.close();
							MeltazoDialog.showMessageDialog(result.getResultMa());
						}
						return;
					}
					
					// Only an exact CGS0251 reply counts here. It stops the rings, opens
					// LoginActivity with the extra "LoginActivity" set to "1" and closes this
					// screen.
					if("CGS0251".equals(result_a)){
						clearWaveAnimation();
						Intent intent = new Intent(AddFitting1Activity.this, LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("LoginActivity", "1");
						intent.putExtras(bundle);
						startActivity(intent);
						AddFitting1Activity.this.finish();
						return;
					}
					
					if("CGS0252".equals(result_a)){
						MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
						return;
					}
					
					// Found anywhere in the reply, unlike CGS0251 and CGS0252, which must match
					// the whole string.
					if(result_a.indexOf("CGS0254")>=0){
						MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
						return;
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Set in onCreate; the handler cancels it when a reply ends the wait.
	 */
	private AsyncTask<Void, Void, Void> thread = null;
	
	
	//--------------------------------------------------
	
	private String getResultString(String result, String type) {
		if("01".equals(result)){
			if(!(type.equals("10") || type.equals("11"))){
				if(GF.getLauguageZH()){
					return getString(R.string.peijian) + getString(R.string.tianjiachenggong);
				}else{
					return getString(R.string.peijian) + " " + getString(R.string.tianjiachenggong);
				}
			}else{
				if(GF.getLauguageZH()){
					return getString(R.string.zhinengchazuo) + getString(R.string.tianjiachenggong);
				}else{
					return getString(R.string.zhinengchazuo) + " " + getString(R.string.tianjiachenggong);
				}
			}
		}
		if("02".equals(result)) return getString(R.string.peijianyiduima);
		if("03".equals(result)) return getString(R.string.peijianshuliangchaochuxianzhi);
		if("04".equals(result)) return getString(R.string.tianjiapeijianshiyaokongqi);
		if("05".equals(result)) return getString(R.string.duimachaoshi);
		return "";
	}
	
	/**
	 * Shows the pairing outcome in a dialog that cannot be cancelled, and OK always returns to
	 * AddFittingActivity. For result 01 a second button opens the settings screen for the new
	 * device instead.
	 */
	public void getShowSucccess(final ObjAddFitting addFitting){
		final AlertDialog dia = new AlertDialog.Builder(AddFitting1Activity.this).create();
		// show() is skipped while the activity is finishing. The window content is replaced after
		// show() because AlertDialog installs its own layout when it is first shown.
		if(!AddFitting1Activity.this.isFinishing()) dia.show();
		dia.setCancelable(false);
		Window window = dia.getWindow();
		window.setContentView(R.layout.dialog_tishi_addfitting);
		TextView tishiTextContent = (TextView) window.findViewById(R.id.tishiTextContent1);
		tishiTextContent.setText(getResultString(addFitting.getResult(), addFitting.getType()));
		ImageView tishiImage = (ImageView) window.findViewById(R.id.tishiImage1);
		tishiImage.setBackgroundResource(R.drawable.icon_face);
		Button tishiBtnOK = (Button) window.findViewById(R.id.tishiBtnOK1);
		Button tishiBtnCancel = (Button) window.findViewById(R.id.tishiBtnCancel1);
		
		tishiBtnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
				Intent intent = new Intent(AddFitting1Activity.this, AddFittingActivity.class);
				startActivity(intent);
				AddFitting1Activity.this.finish();
			}
		});
		
		// Only result 01 offers the settings button; every other code shows the face icon instead.
		if(addFitting.getResult().equals("01")){
			tishiImage.setVisibility(View.GONE);
			tishiBtnCancel.setVisibility(View.VISIBLE);
			tishiBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dia.dismiss();
					// Types 10 and 11 open OurletSettingActivity with an ObjOurlet. Any other type
					// becomes an ObjAlarm, which is also appended to GC.listPeijianBendi before
					// FittingSettingActivity opens.
					if(addFitting.getType().equals("10")||addFitting.getType().equals("11")){
						ObjOurlet ourlet = new ObjOurlet();
						ourlet.setXuhao(addFitting.getXuhao());
						ourlet.setType(addFitting.getType());
						HeadPhoto localPhoto = new HeadPhoto();
						localPhoto.setXuhao(addFitting.getXuhao());
						localPhoto.setType(addFitting.getType());
						localPhoto.setName(getName(addFitting.getType(), addFitting.getNum()));
						ourlet.setHeadPhoto(localPhoto);
						
						// The static num is set to 4 before leaving, the same value the entry
						// screen assigns before it opens KuangJiaActivity.
						KuangJiaActivity.num = 4;
						Intent intent = new Intent(AddFitting1Activity.this, OurletSettingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ourlet", ourlet);
						intent.putExtras(bundle);
						startActivity(intent);
						AddFitting1Activity.this.finish();
					}else{
						ObjAlarm alarm = new ObjAlarm();
						alarm.setXuhao(addFitting.getXuhao());
						alarm.setType(addFitting.getType());
						HeadPhoto localPhoto = new HeadPhoto();
						localPhoto.setXuhao(addFitting.getXuhao());
						localPhoto.setType(addFitting.getType());
						localPhoto.setName(getName(addFitting.getType(), addFitting.getNum()));
						alarm.setHeadPhoto(localPhoto);
						GC.listPeijianBendi.add(alarm);
						
						KuangJiaActivity.num = 4;
						Intent intent = new Intent(AddFitting1Activity.this, FittingSettingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("alarm", alarm);
						intent.putExtras(bundle);
						startActivity(intent);
						AddFitting1Activity.this.finish();
					}
				}
			});
		}else{
			tishiBtnCancel.setVisibility(View.GONE);
			tishiImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Failure dialog with only an OK button, which returns to AddFittingActivity. It is used for
	 * the timeout text and for the failure text carried by a reply.
	 */
	public void getShowFail(String result){
		final AlertDialog dia = new AlertDialog.Builder(AddFitting1Activity.this).create();
		if(!AddFitting1Activity.this.isFinishing()) dia.show();
		dia.setCancelable(false);
		Window window = dia.getWindow();
		window.setContentView(R.layout.dialog_tishi_addfitting);
		TextView tishiTextContent = (TextView) window.findViewById(R.id.tishiTextContent1);
		tishiTextContent.setText(result);
		ImageView tishiImage = (ImageView) window.findViewById(R.id.tishiImage1);
		tishiImage.setBackgroundResource(R.drawable.icon_face);
		Button tishiBtnOK = (Button) window.findViewById(R.id.tishiBtnOK1);
		Button tishiBtnCancel = (Button) window.findViewById(R.id.tishiBtnCancel1);
		tishiBtnCancel.setVisibility(View.GONE);
		tishiBtnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
				Intent intent = new Intent(AddFitting1Activity.this, AddFittingActivity.class);
				startActivity(intent);
				AddFitting1Activity.this.finish();
			}
		});
	}
	
	/**
	 * Builds the default device name from the type's label plus num parsed as an int and counted
	 * from one. For example, type 01 with num "00" gives the infrared label followed by " 1".
	 * Types 10 and 11 share a label, as do 00 and 30, and 01 and 31. An unlisted type gives "",
	 * and a non-numeric num throws NumberFormatException.
	 */
	public String getName(String type, String num){
		String result = "";
		int p = Integer.parseInt(num);
		if(type.equals("00")) result = getString(R.string.mencitanceqi) + " " + (p + 1);
    	else if(type.equals("01")) result = getString(R.string.hongwaitanceqi) + " " + (p + 1);
    	else if(type.equals("02")) result = getString(R.string.jinjianniu) + " " + (p + 1);
    	else if(type.equals("03")) result = getString(R.string.yangantanceqi) + " " + (p + 1);
    	else if(type.equals("04")) result = getString(R.string.qigantanceqi) + " " + (p + 1);
    	else if(type.equals("05")) result = getString(R.string.zhendongtanceqi) + " " + (p + 1);
    	else if(type.equals("06")) result = getString(R.string.boliposuitanceqi) + " " + (p + 1);
    	else if(type.equals("07")) result = getString(R.string.shuijintanceqi) + " " + (p + 1);
    	else if(type.equals("08")) result = getString(R.string.zhuanfabaojingqi) + " " + (p + 1);
    	else if(type.equals("09")) result = getString(R.string.hongwaiduishe) + " " + (p + 1);
    	else if(type.equals("10")) result = getString(R.string.zhinengchazuo) + " " + (p + 1);
    	else if(type.equals("11")) result = getString(R.string.zhinengchazuo) + " " + (p + 1);
    	else if(type.equals("12")) result = getString(R.string.wuxianjinghao) + " " + (p + 1);
    	else if(type.equals("30")) result = getString(R.string.mencitanceqi) + " " + (p + 1);
    	else if(type.equals("31")) result = getString(R.string.hongwaitanceqi) + " " + (p + 1);
    	else if(type.equals("32")) result = getString(R.string.ershisixiaoshitanceqi) + " " + (p + 1);
		return result;
	}

	/**
	 * Back acts only after the wait has ended. Back is always consumed, so it is ignored while the
	 * waves run. Other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && boolBack) {
			startActivity(new Intent(AddFitting1Activity.this, AddFittingActivity.class));
			AddFitting1Activity.this.finish();
        }
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
