/*
 * Entry screen for adding an accessory. Its button opens AddFitting1Activity, which runs the
 * pairing, and the back arrow or the Back key return to KuangJiaActivity after setting its static
 * num to 4. While this screen is current, it registers its handler with TCPClient and reacts only
 * to CGS02 server pushes: alarm notices, upload tips and account messages.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GF;

public class AddFittingActivity extends BaseActivity {
	
	private ImageView titleImageBack;
	private TextView titleTextTitle,titleTextSave;
	private Button addFittingButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fitting);
		
		// Takes over TCPClient's reply handler, so pushes that arrive while this screen is current
		// are handled here.
		TCPClient.handler = handler;
		
		findViews();
		listener();
	}

	private void findViews() {
		titleImageBack = (ImageView) this.findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) this.findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.tianjiapeijian);
		
		titleTextSave = (TextView) this.findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.INVISIBLE);
		
		addFittingButton = (Button) this.findViewById(R.id.addFittingButton);
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFittingActivity.this, KuangJiaActivity.class);
				// The static num is set before the frame screen starts; the pairing screen assigns
				// the same value, 4, before it opens a settings screen.
				KuangJiaActivity.num = 4;
				startActivity(intent);
				AddFittingActivity.this.finish();
			}
		});
		
		addFittingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because this screen finishes here, the pairing screen's OK and back actions
				// start a fresh copy of it rather than returning to this one.
				Intent intent = new Intent(AddFittingActivity.this, AddFitting1Activity.class);
				startActivity(intent);
				AddFittingActivity.this.finish();
			}
		});
	}
	
	//--------------------------------------------------------------------------
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result_a = (String) msg.obj;
			// Only replies whose first five characters are CGS02 are handled, and the uploading
			// dialog is closed first for each of them.
			if("CGS02".equals(result_a.substring(0,5))){
				MeltazoDialog.showUploading.close();
				if("10".equals(CAccept.getTitle(result_a))){
					ObjResult resultZhuan = new ObjResult();
					ObjResult resultJiao = new ObjResult();
				}
				
				if("53".equals(CAccept.getTitle(result_a))){
					// Same layout as in the pairing screen: name fields at offsets 7, 9 and 11 and
					// a 14-character time from offset 13. Shorter replies make substring throw.
					String bjResult = GF.getBaojingName(result_a.substring(7,9), result_a.substring(9,11), result_a.substring(11,13))+"\n\n"+GF.getBaojingTime(result_a.substring(13,27));
					MeltazoDialog.showDialogAlarm(bjResult);
					return;
				}
				
				if("55".equals(CAccept.getTitle(result_a))){
					ObjResult result = new ObjResult();
					// When getTips0506 accepts the reply, the spinner reopens and a ds_27 request
					// is forwarded; otherwise the text it put into result is shown.
					if(GF.getTips0506(result_a, result)){
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
					}else{
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
					return;
				}
				
				// Exact match only: opens LoginActivity with the extra "LoginActivity" set to "1"
				// and closes this screen.
				if("CGS0251".equals(result_a)){
					Intent intent = new Intent(AddFittingActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LoginActivity", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					AddFittingActivity.this.finish();
					return;
				}
				
				if("CGS0252".equals(result_a)){
					MeltazoDialog.showUploading.close();
					MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
					return;
				}
				
				// Found anywhere in the reply, not only as the whole string.
				if(result_a.indexOf("CGS0254")>=0){
					MeltazoDialog.showUploading.close();
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
					return;
				}
			}
		}
	};

	private String getResultString(String result) {
		if("01".equals(result)) return getString(R.string.tianjiachenggong);
		if("02".equals(result)) return getString(R.string.peijianyiduima);
		if("03".equals(result)) return getString(R.string.peijianshuliangchaochuxianzhi);
		if("04".equals(result)) return getString(R.string.tianjiapeijianshiyaokongqi);
		if("05".equals(result)) return getString(R.string.duimachaoshi);
		return "";
	}

	/**
	 * Back behaves like the title arrow. Other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AddFittingActivity.this, KuangJiaActivity.class);
			KuangJiaActivity.num = 4;
			startActivity(intent);
			AddFittingActivity.this.finish();
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
