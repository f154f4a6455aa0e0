/*
 * Reads one accessory's sound and push flags from the device, shows them on two switches and
 * uploads each change as soon as a switch moves. onCreate takes over TCPClient.handler and sends a
 * DSend.ds_03 read for the ObjAlarm passed in under "alarm". The "03" reply fills alarm and ourlet
 * and copies alarm into alarmTemp. Each switch edits alarmTemp and sends it with ourlet through
 * DSend.ds_05. The "05" reply either commits alarmTemp into alarm or rolls alarmTemp and both
 * switches back.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjAlarm;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.PeijianAlarm;
import cn.meltazo.h4.entity.PeijianOurlet;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.view.SlipButton;

public class DoorsensorSoundActivity extends BaseActivity {
	private ImageView titleImageBack;
	private TextView titleTextTitle; // 标题
	private TextView titleTextSave; // 保存
	private SlipButton doorsensorSlipSound; // 提示音
	private SlipButton doorsensorSlipPush; // 紧急推送

	private ObjAlarm objAlarm; // 报警对象

	/**
	 * alarm holds the values last read or confirmed saved, while alarmTemp holds the values being
	 * sent; keeping both lets a rejected save restore the switches.
	 */
	private PeijianAlarm alarm = new PeijianAlarm(); // 读取的配件信息
	/**
	 * Filled by the "03" reply and sent back unchanged with every ds_05 save.
	 */
	private PeijianOurlet ourlet = new PeijianOurlet(); // 配件输出
	private PeijianAlarm alarmTemp = new PeijianAlarm(); // 配件信息副本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorsensor_sound);

		// Set before the read request below, so that request's reply reaches this handler.
		TCPClient.handler = handler;
		objAlarm = (ObjAlarm) this.getIntent().getExtras()
				.getSerializable("alarm"); // 返回该对象
		findViews(); // 初始化
		listener(); // 初始化事件

		MeltazoDialog.showUploading.show(); // 上传等待
		// 读取配件信息
		TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_03(
				objAlarm.getXuhao(), objAlarm.getType())));
	}

	/**
	 * 初始化对象
	 */
	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		// This screen has no title or save button, because each switch change is uploaded at once.
		titleTextTitle.setVisibility(View.GONE);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		doorsensorSlipSound = (SlipButton) findViewById(R.id.doorsensorSlipSound);
		doorsensorSlipPush = (SlipButton) findViewById(R.id.doorsensorSlipPush);

	}

	/**
	 * 事件监听
	 */
	private void listener() {
		// 返回
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoorsensorSoundActivity.this,
						FittingSettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("alarm", objAlarm);
				intent.putExtras(bundle);
				DoorsensorSoundActivity.this.startActivity(intent);
				DoorsensorSoundActivity.this.finish();
			}
		});
		// 提示音
		doorsensorSlipSound.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				// Only the sound flag changes in alarmTemp; push and zone type go out as last read
				// or saved, and each toggle sends its own request.
				if (checkState) {
					alarmTemp.setSound("1");
				} else {
					alarmTemp.setSound("0");
				}
				MeltazoDialog.showUploading.show(); // 上传等待
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_05(objAlarm
						.getType(), objAlarm.getXuhao(), alarmTemp, ourlet)));
			}
		});
		// 紧急推送
		doorsensorSlipPush.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				if (checkState) {
					alarmTemp.setPush("1");
				} else {
					alarmTemp.setPush("0");
				}
				MeltazoDialog.showUploading.show(); // 上传等待
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_05(objAlarm
						.getType(), objAlarm.getXuhao(), alarmTemp, ourlet)));
			}
		});
	}

	/**
	 * 消息处理handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String receive = (String) msg.obj;
			// Expects a String of at least five characters. Every "CGS02" message closes the
			// waiting dialog, including ones unrelated to this screen's requests.
			if ("CGS02".equals(receive.substring(0, 5))) {
				MeltazoDialog.showUploading.close(); // 关闭等待框
				// 转发给手机数据
				if ("10".equals(CAccept.getTitle(receive))) {
					ObjResult objCommand = new ObjResult();
					ObjResult objDevice = new ObjResult();

					if (CAccept.ca_10Zhuanfa(receive, objCommand, objDevice)) { // 转发给手机的数据
						String deviceTitle = objCommand.getResultMa()
								.substring(0, 2); // 头
						// 读取配件信息
						if ("03".equals(deviceTitle)) {
							// 提取配件信息，更新提示音和紧急推送开关
							DAccept.da_03(objCommand.getResultMa(), objAlarm
									.getType(), alarm, ourlet);
							// alarmTemp becomes a field-by-field copy of the read values, so the
							// next save changes only what the user switched.
							alarmTemp.setZoneType(alarm.getZoneType());
							alarmTemp.setType(alarm.getType());
							alarmTemp.setXuhao(alarm.getXuhao());
							alarmTemp.setSound(alarm.getSound());
							alarmTemp.setPush(alarm.getPush());
							// Any sound or push value other than "1" shows its switch off.
							if (alarm.getSound().equals("1")) {
								doorsensorSlipSound.setCheck(true);
							} else {
								doorsensorSlipSound.setCheck(false);
							}
							if (alarm.getPush().equals("1")) {
								doorsensorSlipPush.setCheck(true);
							} else {
								doorsensorSlipPush.setCheck(false);
							}
						}

						if ("05".equals(deviceTitle)) {
							// A saved value becomes the read one; a rejected one goes back to it, on
							// the switch too.
							if (DAccept.da_05(objCommand.getResultMa())) { // 保存是否提示音、紧急推送、输出
								MeltazoDialog
										.showMessageDialog(R.string.baocunchenggong); // 保存成功
								// Only zone type, sound and push are copied back; type and xuhao
								// in alarm stay as the read set them.
								alarm.setZoneType(alarmTemp.getZoneType());
								alarm.setSound(alarmTemp.getSound());
								alarm.setPush(alarmTemp.getPush());
							} else {
								MeltazoDialog
										.showMessageDialog(R.string.baocunshibai); // 保存失败
								alarmTemp.setZoneType(alarm.getZoneType());
								alarmTemp.setSound(alarm.getSound());
								alarmTemp.setPush(alarm.getPush());
								doorsensorSlipSound.setCheck("1".equals(alarm.getSound()));
								doorsensorSlipPush.setCheck("1".equals(alarm.getPush()));
							}
						}
					} else { // 设备返回错误代码
						MeltazoDialog.showMessageDialog(objDevice.getResultMa());
					}
				}

				// 报警（AL_ACTION_TYPE，防区/遥控号码，IO/报警字，报警信息）
				if ("53".equals(CAccept.getTitle(receive))) {
					String uploadAlarm = "";
					uploadAlarm = uploadAlarm
							+ GF.getBaojingName(
									receive.substring(7, 9),
									receive.substring(9, 11),
									receive.substring(11, 13)) + "\n\n";
					uploadAlarm = uploadAlarm
							+ GF.getBaojingTime(receive.substring(13,
									27)); // 时间
					MeltazoDialog.showDialogAlarm(uploadAlarm); // 报警提示
				}

				// 撤放防
				else if ("55".equals(CAccept.getTitle(receive))) {
					ObjResult tipsResult = new ObjResult();
					// 重新读取数据
					if (GF.getTips0506(receive, tipsResult)) {
						MeltazoDialog.showUploading.show(); // 上传等待
						TCPClient.getSend(CSend.cs_10forwardData(DSend
								.ds_27()));
					}
					// 操作失败，提示用户
					else {
						MeltazoDialog.showUploading.close(); // 关闭等待框
						MeltazoDialog.showMessageDialog(tipsResult
								.getResultMa());
					}
				}
				// 返回登录页
				else if ("CGS0251".equals(receive)) {
					Intent i = new Intent(DoorsensorSoundActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LoginActivity", "1");
					i.putExtras(bundle);
					DoorsensorSoundActivity.this.startActivity(i);
					DoorsensorSoundActivity.this.finish();
				}
				// 当前账户已被注册的用户删除
				else if ("CGS0252".equals(receive)) {
					MeltazoDialog
							.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
				}
				// 报警已被其他用户接除
				else if (receive.indexOf("CGS0254") >= 0) {
					MeltazoDialog
							.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
		};
	};

	/**
	 * 手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and, like the title back button, hands objAlarm back to
		// FittingSettingActivity under "alarm".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(DoorsensorSoundActivity.this,
					FittingSettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alarm", objAlarm);
			intent.putExtras(bundle);
			DoorsensorSoundActivity.this.startActivity(intent);
			DoorsensorSoundActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
