/*
 * Edits up to five stored phone numbers taken from the ObjZhujiData in the intent's "zhuji" extra,
 * then sends the non-empty ones back over the shared TCP connection. onCreate points TCPClient's
 * static handler here and fills field i from list entry i. Save rebuilds listPhone from the fields
 * and forwards it through ds_08. A successful "08" reply returns to KuangJiaActivity with num 4; a
 * failed one shows baocunshibai. Alarm, re-login and account messages are handled as well.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjPhone;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjZhujiData;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class StorePhoneActivity extends BaseActivity {
	private ImageView titleImageBack;
	private TextView titleTextTitle, titleTextSave;

	/**
	 * Fixed at five input fields; field i shows listPhone entry i.
	 */
	private ClearEditText[] forgetEditPhone = new ClearEditText[5];

	/**
	 * Replaced in onCreate by the list from the extra; save then rebuilds that same list object in
	 * place.
	 */
	private List<ObjPhone> listPhone = new ArrayList<ObjPhone>();	// 手机号集合

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String result = (String) msg.obj;
			// Only messages starting with CGS02 are handled, and the progress dialog closes before
			// the title is checked.
			if ("CGS02".equals(result.substring(0, 5))) {//透传
				MeltazoDialog.showUploading.close();
				if("10".equals(CAccept.getTitle(result))){
					ObjResult objResult = new ObjResult();
					ObjResult objResult2 = new ObjResult();
					if (CAccept.ca_10Zhuanfa(result, objResult, objResult2)) {
						// Of the forwarded replies, only "08", the answer to the save, is acted
						// on.
						String zhinengma = objResult.getResultMa().substring(0, 2);
						if ("08".equals(zhinengma)) {
							if(DAccept.da_08(objResult.getResultMa())){
								//跳转框架
								Intent intent = new Intent(StorePhoneActivity.this,KuangJiaActivity.class);
								KuangJiaActivity.num=4;
								startActivity(intent);
								finish();
							}else{
								MeltazoDialog.showMessageDialog(R.string.baocunshibai);
							}
						}
					} else {
						MeltazoDialog.showMessageDialog(objResult2.getResultMa());
					}
				}
				// The alarm text is built from three two-character fields at 7–13 and a
				// 14-character time at 13–27, so a shorter message throws.
				if("53".equals(CAccept.getTitle(result))){
					MeltazoDialog.showDialogAlarm(
							GF.getBaojingName(result.substring(7, 9), 
									result.substring(9, 11), result.substring(11, 13))
									+"\n\n"
									+GF.getBaojingTime(result.substring(13, 27)));
				}else if("55".equals(CAccept.getTitle(result))){
					ObjResult objResult = new ObjResult();
					if (GF.getTips0506(result,objResult)) {//自动登录
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));// 执行自动登录
					} else {
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(objResult.getResultMa());
					}
				}else if("CGS0251".equals(result)){
					Intent intent = new Intent(StorePhoneActivity.this,LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("LoginActivity", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else if("CGS0252".equals(result)){
					MeltazoDialog.showUploading.close();
					MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
				}else if (result.indexOf("CGS0254")>=0){
					MeltazoDialog.showUploading.close();
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storephone);

		// Stores this activity in the static GC.context.
		GC.context=this;
		TCPClient.handler = handler;
		findViews();
		listener();
		// The list must hold at most five entries, or forgetEditPhone[i] goes out of bounds; a
		// null entry shows as an empty field.
		listPhone = ((ObjZhujiData)getIntent().getExtras().get("zhuji")).getListPhone();	
		for (int i = 0; i < listPhone.size(); i++) {
			if(listPhone.get(i)!=null){
				forgetEditPhone[i].setText(listPhone.get(i).getPhone());
			}else{
				forgetEditPhone[i].setText("");
			}
		}
	}

	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);

		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.cunchudianhuahaoma);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);

		forgetEditPhone[0] = (ClearEditText) findViewById(R.id.forgetEditPhone1);	
		forgetEditPhone[0].setTypeface(Typeface.DEFAULT);
		forgetEditPhone[1] = (ClearEditText) findViewById(R.id.forgetEditPhone2);	
		forgetEditPhone[1].setTypeface(Typeface.DEFAULT);
		forgetEditPhone[2] = (ClearEditText) findViewById(R.id.forgetEditPhone3);	
		forgetEditPhone[2].setTypeface(Typeface.DEFAULT);
		forgetEditPhone[3] = (ClearEditText) findViewById(R.id.forgetEditPhone4);	
		forgetEditPhone[3].setTypeface(Typeface.DEFAULT);
		forgetEditPhone[4] = (ClearEditText) findViewById(R.id.forgetEditPhone5);	
		forgetEditPhone[4].setTypeface(Typeface.DEFAULT);
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StorePhoneActivity.this,KuangJiaActivity.class);
				KuangJiaActivity.num=4;
				startActivity(intent);
				finish();
			}
		});
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the list that came from the extra, so its old entries are lost before the
				// send.
				listPhone.clear();
				for (int i = 0; i < 5; i++) {
					String phone=forgetEditPhone[i].getText().toString();
					// Empty fields are dropped and the numbers are packed together: fields "a",
					// "", "b" send a list of two entries, and the original positions are not kept.
					if(!phone.equals("")){
						ObjPhone obj=new ObjPhone();
						obj.setPhone(phone);;
						listPhone.add(obj);
					}
				}

				// 执行保存操作
				MeltazoDialog.showUploading.show();
				TCPClient.getSend(CSend.cs_10forwardData(DSend
						.ds_08(listPhone)));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The back key returns to the frame screen with num 4, the same as the title arrow.
			startActivity(new Intent(StorePhoneActivity.this,KuangJiaActivity.class));
			KuangJiaActivity.num=4;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
