/*
 * Shows the "more" screen and talks to the device over the shared TCPClient connection. onCreate
 * points TCPClient.handler at this screen, shows the uploading dialog and sends a ds_25 request
 * wrapped by cs_10forwardData. Two rows open confirm dialogs that send ds_26 or ds_35 the same
 * way, and two rows open the About and Feedback screens. Every reply comes back through handler,
 * which closes the dialog and picks a branch from the reply's title and the first two characters
 * of its result. The back arrow and the back key both return to KuangJiaActivity with num set to
 * 4.
 */
package cn.meltazo.h4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;

public class MoreActivity extends BaseActivity {
	private TextView titleTextTitle, titleTextSave,moreTextVersion;
	private ImageView titleImageBack;
	private LinearLayout zhujiLinearAboutus;
	private LinearLayout zhujiLinearFeedback;
	private LinearLayout zhujiLinearGujianshengji;
	private LinearLayout SynTimelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.h4_activity_more);
		// GC.context and TCPClient.handler are static and shared, so the screen that set them last
		// gets the replies; both must be set before the request below so its answer reaches this
		// handler.
		GC.context=this;
		TCPClient.handler = handler;
		findViews();
		listener();

		// The dialog opened here stays up until a reply starting with CGS02 reaches handleMessage,
		// which closes it.
		MeltazoDialog.showUploading.show();
		TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_25()));
	}

	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.gengduo);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		zhujiLinearAboutus = (LinearLayout) findViewById(R.id.zhujiLinearAboutus);
		zhujiLinearFeedback = (LinearLayout) findViewById(R.id.zhujiLinearFeedback);
		zhujiLinearGujianshengji = (LinearLayout) findViewById(R.id.zhujiLinearGujianshengji);
		SynTimelayout = (LinearLayout) findViewById(R.id.Syntimelayout);
		moreTextVersion = (TextView) findViewById(R.id.moreTextVersion);
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						KuangJiaActivity.class);
				// The static num is set before startActivity, the same way onKeyDown does it, so
				// both ways back give KuangJiaActivity the same value.
				KuangJiaActivity.num = 4;
				startActivity(intent);
				finish();
			}
		});

		zhujiLinearAboutus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						AboutActivity1.class);
				startActivity(intent);

			}
		});

		zhujiLinearFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						FeedbackActivity.class);
				startActivity(intent);

			}
		});

		// Nothing is sent when this row is tapped; ds_26 goes out only if the positive button is
		// pressed, and the negative button or a cancel just dismisses.
		zhujiLinearGujianshengji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layout = new LinearLayout(MoreActivity.this);//定义一个线性布局
				TextView textview = new TextView(MoreActivity.this);//创建一个TextView
				textview.setText(MoreActivity.this.getString(R.string.quedinggujianshengji)+"\n");//为TextView设置文字内容
				textview.setTextSize(17);//设置字体大小
				textview.setGravity(Gravity.CENTER);//设置文字居中显示
				layout.addView(textview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));//把TextView添加到布局中
				layout.setGravity(Gravity.CENTER);//设置线性布局的文字的中心点，效果就是居中显示

				new AlertDialog.Builder(MoreActivity.this)//创建了AlertDialog.Builder对象
				.setTitle(R.string.tishi)//设置对话框标题
				.setView(layout)
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {//添加"YES"按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_26()));
					}
				}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();

			}
		});

		SynTimelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layout = new LinearLayout(MoreActivity.this);//定义一个线性布局
				TextView textview = new TextView(MoreActivity.this);//创建一个TextView
				textview.setText( MoreActivity.this.getString(R.string.SynTime)+"?");//为TextView设置文字内容
				textview.setTextSize(17);//设置字体大小
				textview.setGravity(Gravity.CENTER);//设置文字居中显示
				layout.addView(textview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));//把TextView添加到布局中
				layout.setGravity(Gravity.CENTER);//设置线性布局的文字的中心点，效果就是居中显示

				new AlertDialog.Builder(MoreActivity.this)//创建了AlertDialog.Builder对象
				.setTitle(R.string.tishi)//设置对话框标题
				.setView(layout)
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {//添加"YES"按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MeltazoDialog.showUploading.show();
						// The ds_35 reply is handled in the "35" branch of handleMessage, which
						// reads its outcome from the raw message.
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_35()));
					}
				}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();
			}
		});
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final String obj = (String) msg.obj;
			// Only messages whose first five characters are CGS02 are handled; anything else is
			// ignored.
			if ("CGS02".equals(obj.substring(0, 5))) {
				MeltazoDialog.showUploading.close();
				if ("10".equals(CAccept.getTitle(obj))) {
					ObjResult objResult = new ObjResult();
					ObjResult objResult2=new ObjResult();
					// On success objResult holds the forwarded result; on failure objResult2 holds
					// the text shown to the user below.
					boolean result = CAccept.ca_10Zhuanfa(obj, objResult,objResult2);
					if (result) {
						String resultMa = objResult.getResultMa();
						// The first two characters of the result pick the branch; for example a
						// result starting with "25" is passed to da_25 and the version it returns
						// is shown.
						String jiexiID = resultMa.substring(0, 2);
						if ("25".equals(jiexiID)) {
							String version = DAccept.da_25(objResult.getResultMa());
							moreTextVersion.setText(version);
							return;
						}else if("35".equals(jiexiID)){
							// This index is taken from the whole reply, not from resultMa; "1" at
							// position 18 shows success and any other character shows failure.
							if(obj.substring(18, 19).equals("1")){
								MeltazoDialog.showMessageDialog(R.string.operate_success);
							}
							else{
								MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
							}
							return;
						}else if("26".equals(jiexiID)){
							boolean shengji=DAccept.da_26(objResult.getResultMa());
							if(shengji==true){
								MeltazoDialog.showMessageDialog(R.string.xitongkaishishengji);
							}
							else{
								MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
							}
							// Each known result returns here; a result with another ID falls
							// through to the checks below.
							return;
						}
					
					} else {
						MeltazoDialog.showMessageDialog(objResult2.getResultMa());
					}
				}
				// Builds the alarm text from three two-character fields at positions 7 to 13 and a
				// 14-character time at 13 to 27, then shows it in the alarm dialog.
				if ("53".equals(CAccept.getTitle(obj))) {
					final String name=GF.getBaojingName(obj.substring(7, 9),
							obj.substring(9, 11), obj.substring(11, 13));
					final String time=GF.getBaojingTime(obj.substring(13, 27));
					MeltazoDialog.showDialogAlarm(name+"\n\n"+time);
					return;
				}
				// CGS0251 and CGS0252 must match the whole message, while CGS0254 matches anywhere
				// in it through indexOf.
				if ("CGS0251".equals(obj)) {
					Intent intent = new Intent(MoreActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LoginActivity", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if ("CGS0252".equals(obj)) {
					MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
				}else if(obj.indexOf("CGS0254")>=0){
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
		}
	};

	/**
	 * Back leads to KuangJiaActivity with num 4 and consumes the key; any other key gets default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MoreActivity.this, KuangJiaActivity.class);
			KuangJiaActivity.num = 4;
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
