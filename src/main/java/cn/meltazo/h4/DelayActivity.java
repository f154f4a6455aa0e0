/*
 * Edits the exit and entry delays held in the ObjZhujiData passed in under "zhuji", using three
 * digit wheels, and uploads both over the shared TCP client. onCreate takes over
 * TCPClient.handler, splits each stored time into three digits and sets the wheels to the exit
 * digits. After that, isExit decides which text field the wheels write into. The two text fields
 * are what the save button reads and what each field switch reloads the wheels from. Replies
 * arrive in handler, which leaves the screen on a confirmed "04" reply and also shows alarm, 55
 * and account messages.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjZhujiData;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.wheel.NumericWheelAdapter;
import cn.meltazo.h4.wheel.OnWheelChangedListener;
import cn.meltazo.h4.wheel.WheelView;

public class DelayActivity extends BaseActivity {
	private ImageView titleImageBack;
	private TextView titleTextTitle; // 标题
	private TextView titleTextSave; // 保存

	private LinearLayout delayLinearExit; // 退出延时变量
	private LinearLayout delayLinearEntry; // 入侵延时变量
	private TextView delayTextExit; // 退出延时变量
	private TextView delayTextEntry; // 入侵延时变量
	private ImageView delayImageI; // 说明按钮
	private TextView delayTextInfo; // 说明语
	private LinearLayout delayLinearWheel; // 转轮布局
	private WheelView delayWheel1; // 第1个转轮
	private WheelView delayWheel2; // 第2个转轮
	private WheelView delayWheel3; // 第3个转轮

	/**
	 * Each of chu1..chu3 and ru1..ru3 mirrors one character of its text field, so a listener can
	 * rebuild the whole field when one wheel changes.
	 */
	String chu1 = "0"; // 出1
	String chu2 = "0"; // 出2
	String chu3 = "0"; // 出3
	String ru1 = "0"; // 入1
	String ru2 = "0"; // 入2
	String ru3 = "0"; // 入3

	/**
	 * True while the exit field is selected; every wheel listener branches on it to pick the digit
	 * set and the text field it updates.
	 */
	private boolean isExit = true;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	private ObjZhujiData zhuji = new ObjZhujiData(); // 延时对象
	private boolean isWheel = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delay);

		// Taking over the shared TCPClient.handler makes replies to this screen's upload reach
		// handleMessage below.
		TCPClient.handler = handler;
		findViews(); // 初始化
		listener(); // 初始化事件

		// Requires a "zhuji" extra whose exit and entry times each have at least three characters,
		// all decimal digits; otherwise substring or parseInt throws here.
		zhuji = (ObjZhujiData) this.getIntent().getExtras()
				.getSerializable("zhuji");
		System.out.println("exit:" + zhuji.getExitStateTime());
		System.out.println("entry:" + zhuji.getEntryStateTime());
		// Example: an exit time of "125" gives chu1 "1", chu2 "2" and chu3 "5", so the wheels
		// start at 1, 2 and 5; only the first three characters are used.
		chu1 = zhuji.getExitStateTime().substring(0, 1);
		chu2 = zhuji.getExitStateTime().substring(1, 2);
		chu3 = zhuji.getExitStateTime().substring(2, 3);
		ru1 = zhuji.getEntryStateTime().substring(0, 1);
		ru2 = zhuji.getEntryStateTime().substring(1, 2);
		ru3 = zhuji.getEntryStateTime().substring(2, 3);
		delayWheel1.setCurrentItem(Integer.parseInt(chu1)); // 设置默认1
		delayWheel2.setCurrentItem(Integer.parseInt(chu2)); // 设置默认2
		delayWheel3.setCurrentItem(Integer.parseInt(chu3)); // 设置默认3
		delayTextExit.setText(zhuji.getExitStateTime());
		delayTextEntry.setText(zhuji.getEntryStateTime());

	}

	/**
	 * 初始化对象
	 */
	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.churuyanshi);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);

		delayLinearExit = (LinearLayout) findViewById(R.id.delayLinearExit);
		delayLinearEntry = (LinearLayout) findViewById(R.id.delayLinearEntry);
		delayTextExit = (TextView) findViewById(R.id.delayTextExit);
		delayTextEntry = (TextView) findViewById(R.id.delayTextEntry);
		delayImageI = (ImageView) findViewById(R.id.delayImageI);
		delayTextInfo = (TextView) findViewById(R.id.delayTextInfo);
		delayLinearWheel = (LinearLayout) findViewById(R.id.delayLinearWheel);
		delayWheel1 = (WheelView) findViewById(R.id.delayWheel1);
		delayWheel2 = (WheelView) findViewById(R.id.delayWheel2);
		delayWheel3 = (WheelView) findViewById(R.id.delayWheel3);

		// The first wheel offers 0 to 2 and the others 0 to 9, so the wheels can compose values
		// from "000" to "299".
		delayWheel1.setAdapter(new NumericWheelAdapter(0, 2)); // 第1个轮的适配器
		delayWheel2.setAdapter(new NumericWheelAdapter(0, 9)); // 第2个轮的适配器
		delayWheel3.setAdapter(new NumericWheelAdapter(0, 9)); // 第3个轮的适配器
		delayWheel1.setVisibleItems(5); // 设置可见个数
		delayWheel2.setVisibleItems(5); // 设置可见个数
		delayWheel3.setVisibleItems(5); // 设置可见个数
		// 监听，第1个轮变化
		delayWheel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isExit) {
					chu1 = newValue + "";
					delayTextExit.setText(chu1 + chu2 + chu3);
				} else {
					ru1 = newValue + "";
					delayTextEntry.setText(ru1 + ru2 + ru3);
				}
			}
		});
		// 监听，第2个轮变化
		delayWheel2.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isExit) {
					chu2 = newValue + "";
					delayTextExit.setText(chu1 + chu2 + chu3);
				} else {
					ru2 = newValue + "";
					delayTextEntry.setText(ru1 + ru2 + ru3);
				}
			}
		});
		// 监听，第3个轮变化
		delayWheel3.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isExit) {
					chu3 = newValue + "";
					delayTextExit.setText(chu1 + chu2 + chu3);
				} else {
					ru3 = newValue + "";
					delayTextEntry.setText(ru1 + ru2 + ru3);
				}
			}
		});

	}

	/**
	 * 事件监听
	 */
	private void listener() {
		// 返回
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to KuangJiaActivity with its static num set to 4 and drops unsaved wheel
				// edits; the hardware back key in onKeyDown does the same.
				Intent intent = new Intent(DelayActivity.this,
						KuangJiaActivity.class);
				KuangJiaActivity.num = 4;
				DelayActivity.this.startActivity(intent);
				DelayActivity.this.finish();
			}
		});
		// 保存
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chu = delayTextExit.getText().toString();
				String ru = delayTextEntry.getText().toString();
				// 退出延时为000
				if (chu.equals("000")) {
					zhuji.setExitState("1");
					zhuji.setExitStateTime("000");
				} else {
					zhuji.setExitState("1");
					zhuji.setExitStateTime(chu);
				}
				if (ru.equals("000")) {
					zhuji.setEntryState("1");
					zhuji.setEntryStateTime("000");
				} else {
					zhuji.setEntryState("1");
					zhuji.setEntryStateTime(ru);
				}
				// The waiting dialog stays up until handler gets a "CGS02" message; the request is
				// DSend.ds_04 of the updated zhuji, wrapped by CSend.cs_10forwardData.
				MeltazoDialog.showUploading.show(); // 上传等待
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_04(zhuji)));
			}
		});
		// 切换到退出延时
		delayLinearExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isExit is set before the wheels move so that any change callbacks they raise go
				// to the field just selected rather than overwriting the other one. The entry
				// switch below keeps the same order.
				isExit = true;
				delayLinearExit
						.setBackgroundResource(R.drawable.bg_edittext_focused2);
				delayLinearEntry
						.setBackgroundResource(R.drawable.bg_edittext_normal2);
				String chu = delayTextExit.getText().toString();
				chu1 = chu.substring(0, 1);
				chu2 = chu.substring(1, 2);
				chu3 = chu.substring(2, 3);
				delayWheel1.setCurrentItem(Integer.parseInt(chu1));
				delayWheel2.setCurrentItem(Integer.parseInt(chu2));
				delayWheel3.setCurrentItem(Integer.parseInt(chu3));
			}
		});
		// 切换到入侵延时
		delayLinearEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isExit = false;
				delayLinearExit
						.setBackgroundResource(R.drawable.bg_edittext_normal2);
				delayLinearEntry
						.setBackgroundResource(R.drawable.bg_edittext_focused2);
				String ru = delayTextEntry.getText().toString();
				ru1 = ru.substring(0, 1);
				ru2 = ru.substring(1, 2);
				ru3 = ru.substring(2, 3);
				delayWheel1.setCurrentItem(Integer.parseInt(ru1));
				delayWheel2.setCurrentItem(Integer.parseInt(ru2));
				delayWheel3.setCurrentItem(Integer.parseInt(ru3));
			}
		});
		// 切换说明与转轮
		delayImageI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWheel) {
					delayTextInfo.setVisibility(View.VISIBLE);
					delayLinearWheel.setVisibility(View.GONE);
					isWheel = false;
				} else {
					delayTextInfo.setVisibility(View.GONE);
					delayLinearWheel.setVisibility(View.VISIBLE);
					isWheel = true;
				}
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
			// Expects msg.obj to be a String of at least five characters. Anything not starting
			// with "CGS02" is ignored, and every "CGS02" message closes the waiting dialog first.
			String receive = (String) msg.obj;
			if ("CGS02".equals(receive.substring(0, 5))) {
				MeltazoDialog.showUploading.close(); // 关闭等待框
				// 转发给手机数据
				if ("10".equals(CAccept.getTitle(receive))) {
					ObjResult objCommand = new ObjResult();
					ObjResult objDevice = new ObjResult();

					// When ca_10Zhuanfa returns true, objCommand holds the forwarded data. When it
					// returns false, objDevice holds the device's error text shown below.
					if (CAccept.ca_10Zhuanfa(receive, objCommand, objDevice)) { // 转发给手机的数据
						// The first two characters of the forwarded data select the command; this
						// screen acts only on "04", the reply to its own save.
						String deviceTitle = objCommand.getResultMa()
								.substring(0, 2); // 头
						if ("04".equals(deviceTitle)) { // 保存退出入侵延时
							// Only a successful da_04 leaves the screen; on failure the edited
							// values stay in the wheels and fields for another try.
							if (DAccept.da_04(objCommand.getResultMa())) { // 保存延时
								Intent intent = new Intent(DelayActivity.this,
										KuangJiaActivity.class);
								DelayActivity.this.startActivity(intent);
								KuangJiaActivity.num = 4;
								DelayActivity.this.finish();
							} else {
								MeltazoDialog
										.showMessageDialog(R.string.baocunshibai); // 保存失败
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
					Intent i = new Intent(DelayActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LoginActivity", "1");
					i.putExtras(bundle);
					DelayActivity.this.startActivity(i);
					DelayActivity.this.finish();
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(DelayActivity.this,
					KuangJiaActivity.class);
			DelayActivity.this.startActivity(intent);
			KuangJiaActivity.num = 4;
			DelayActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
