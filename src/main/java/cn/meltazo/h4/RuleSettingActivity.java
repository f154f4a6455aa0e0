/*
 * Shows and edits a rule object that is fetched from a device over the shared TCP connection, and
 * sends it back on save. onCreate points TCPClient's static handler at this screen, shows the
 * progress dialog and requests the rules with the intent's "zhineng" value. The handler parses the
 * "12" reply into objGuize and refreshes the switch, the radio buttons, the select-all checkbox
 * and the list. Listeners and list rows write user edits straight into that same objGuize, and
 * save sends it. A successful "13" reply returns to KuangJiaActivity with num 3; alarm, re-login
 * and account messages are handled alongside.
 */
package cn.meltazo.h4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjGuize;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.local.PhotoTools;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.view.SlipButton;

import java.util.Collections;

public class RuleSettingActivity extends BaseActivity {
	private ImageView titleImageBack;
	private TextView titleTextTitle, titleTextSave;
	private SlipButton ruleSlipTurn;
	private RadioGroup ruleRadioGroup;
	private RadioButton ruleRadioBtnOn, ruleRadioBtnOff;
	private ListView ruleList;
	private LinearLayout ruleLinearAllLine, ruleLinearAll;
	private CheckBox ruleCheckboxAll;

	/**
	 * The single model shared by the handler, the listeners and the adapter; edits are kept here
	 * and ds_13 sends this object as it stands.
	 */
	private ObjGuize objGuize = new ObjGuize();
	private MyAdapter myAdapter;
	/**
	 * Replaced in onCreate by the intent extra of the same name, then passed to ds_12 for the
	 * first request.
	 */
	private String zhineng = "0";

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * replies are handled on the UI thread; msg.obj must be a String of at least five characters,
	 * or substring throws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			// The progress dialog is closed for every message with this prefix, before its title
			// is checked.
			if ("CGS02".equals(result.substring(0, 5))) {// 透传
				MeltazoDialog.showUploading.close();
				if ("10".equals(CAccept.getTitle(result))) {
					ObjResult objResult = new ObjResult();
					ObjResult objResult2 = new ObjResult();
					// On failure, the text in objResult2 is shown as the error.
					if (CAccept.ca_10Zhuanfa(result, objResult, objResult2)) {
						// The first two payload characters choose the reply type: "12" carries the
						// current rules, "13" the outcome of a save.
						String ma = objResult.getResultMa().substring(0, 2);
						if ("12".equals(ma)) {
							DAccept.da_12(objResult.getResultMa(), objGuize);
							// 全部选中
							if ("1".equals(objGuize.getAllChoose())) {
								ruleCheckboxAll.setChecked(true);
							} else {
								ruleCheckboxAll.setChecked(false);
							}

							// 排序
							Collections.sort(objGuize.getListXuhao());

							if ("1".equals(objGuize.getIsState())) {// 开启
								ruleSlipTurn.setCheck(true);
							} else {
								ruleSlipTurn.setCheck(false);
							}
							if ("1".equals(objGuize.getIsOpen())) {// 开启
								ruleRadioBtnOn.setChecked(true);
							} else {
								// Checking either button fires the RadioGroup listener, which
								// writes the same isOpen value back into objGuize.
								ruleRadioBtnOff.setChecked(true);
							}
							// The select-all row is shown only when there is at least one entry to
							// select.
							if (objGuize.getListXuhao().size() > 0) {
								ruleLinearAllLine.setVisibility(View.VISIBLE);
								ruleLinearAll.setVisibility(View.VISIBLE);
							} else {
								ruleLinearAllLine.setVisibility(View.GONE);
								ruleLinearAll.setVisibility(View.GONE);
							}
							// Makes the list rebuild its rows from the refilled objGuize.
							myAdapter.notifyDataSetInvalidated();
						}
						if ("13".equals(ma)) {
							if (DAccept.da_13(objResult.getResultMa())) {
								// 跳转框架
								Intent intent = new Intent(
										RuleSettingActivity.this,
										KuangJiaActivity.class);
								// The static num is set before the activity starts; all three
								// exits from this screen use 3.
								KuangJiaActivity.num = 3;
								startActivity(intent);
								finish();
							} else {
								MeltazoDialog
										.showMessageDialog(R.string.shezhishibai);
							}
						}
					} else {
						MeltazoDialog.showMessageDialog(objResult2.getResultMa());
					}
				}
				// This alarm message needs at least 27 characters: three two-character fields at
				// 7–13 build the name, and the 14 characters at 13–27 build the time.
				if ("53".equals(CAccept.getTitle(result))) {
					MeltazoDialog.showDialogAlarm(
							GF.getBaojingName(result.substring(7, 9),
									result.substring(9, 11),
									result.substring(11, 13))
									+ "\n\n"
									+ GF.getBaojingTime(result
											.substring(13, 27)));
				} else if ("55".equals(CAccept.getTitle(result))) {
					ObjResult objResult = new ObjResult();
					// When getTips0506 succeeds, ds_27 is forwarded again and the progress dialog
					// stays open for its reply.
					if (GF.getTips0506(result, objResult)) {// 自动登录
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend
								.ds_27()));// 执行自动登录
					} else {
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(objResult.getResultMa());
					}
				} else if ("CGS0251".equals(result)) {
					Intent intent = new Intent(RuleSettingActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LoginActivity", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if ("CGS0252".equals(result)) {
					MeltazoDialog
							.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
				} else if (result.indexOf("CGS0254") >= 0) {
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rulesetting);

		// The handler is static, so replies go to whichever screen set it last; it must be set
		// before the request on the last line of onCreate.
		TCPClient.handler = handler;
		// The intent must carry extras, or getExtras() returns null and this line throws.
		zhineng = getIntent().getExtras().getString("zhineng");
		findViews();
		// The adapter reads objGuize and ruleCheckboxAll, so it is built after findViews.
		myAdapter = new MyAdapter(this);
		ruleList.setAdapter(myAdapter);
		listener();

		MeltazoDialog.showUploading.show();
		TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_12(zhineng)));
	}

	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);

		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.guizeshezhi);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);

		ruleSlipTurn = (SlipButton) findViewById(R.id.ruleSlipTurn);
		ruleRadioGroup = (RadioGroup) findViewById(R.id.ruleRadioGroup);
		ruleRadioBtnOn = (RadioButton) findViewById(R.id.ruleRadioBtnOn);
		ruleRadioBtnOff = (RadioButton) findViewById(R.id.ruleRadioBtnOff);
		ruleCheckboxAll = (CheckBox) findViewById(R.id.ruleCheckboxAll);
		ruleList = (ListView) findViewById(R.id.ruleList);
		ruleLinearAllLine = (LinearLayout) findViewById(R.id.ruleLinearAllLine);
		ruleLinearAll = (LinearLayout) findViewById(R.id.ruleLinearAll);

		// Hidden until a "12" reply shows that the list is not empty.
		ruleLinearAllLine.setVisibility(View.GONE);
		ruleLinearAll.setVisibility(View.GONE);
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RuleSettingActivity.this,
						KuangJiaActivity.class);
				KuangJiaActivity.num = 3;
				startActivity(intent);
				finish();
			}
		});
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行保存操作
				MeltazoDialog.showUploading.show();
				// Sends objGuize as it is now, with no local checks; the outcome arrives as a "13"
				// reply.
				TCPClient.getSend(CSend.cs_10forwardData(DSend
						.ds_13(objGuize)));
			}
		});

		// 开关按钮的监听器
		ruleSlipTurn.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				// Maps the switch state to "1" or "0" for isState.
				if (checkState) {
					objGuize.setIsState("1");
				} else {
					objGuize.setIsState("0");
				}
			}
		});

		// 开启/关闭单选组的监听器
		ruleRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.ruleRadioBtnOn:
							objGuize.setIsOpen("1");
							break;
						case R.id.ruleRadioBtnOff:
							objGuize.setIsOpen("0");
							break;
						}
					}
				});

		// A click listener is used, so the setChecked calls made by the handler and the rows do
		// not re-enter this toggle.
		ruleCheckboxAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle follows the model, not the checkbox: any allChoose other than "0",
				// including null, goes to the branch that clears every entry.
				if ("0".equals(objGuize.getAllChoose())) {
					objGuize.setAllChoose("1");
					for (int i = 0; i < objGuize.getListXuhao().size(); i++) {
						objGuize.getListXuhao().get(i).setChoose(true);
					}
					myAdapter.notifyDataSetChanged();
					// Setting the adapter again makes the list rebuild its rows from the updated
					// flags.
					ruleList.setAdapter(myAdapter);
				} else {
					objGuize.setAllChoose("0");
					for (int i = 0; i < objGuize.getListXuhao().size(); i++) {
						objGuize.getListXuhao().get(i).setChoose(false);
					}
					myAdapter.notifyDataSetChanged();
					ruleList.setAdapter(myAdapter);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(RuleSettingActivity.this,
					KuangJiaActivity.class);
			KuangJiaActivity.num = 3;
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one row per entry of objGuize's list; each row's checkbox updates that entry's flag
	 * and keeps select-all in step.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return objGuize.getListXuhao().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// The holder and the checkbox listener are created once per row view; recycled views
			// reuse them, so the listener must not capture a position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_rule_listview, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.adapter_rule_text);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.adapter_rule_check);
				// This setChecked runs before the listener is attached, so it fires nothing.
				holder.check.setChecked(objGuize.getListXuhao().get(position)
						.isChoose());

				holder.check
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Reads the position from the tag, which shadows the parameter,
								// because the view may now show a different row.
								int position = (Integer) buttonView.getTag();
								if (isChecked) {
									System.out.println("选中：" + position);
									objGuize.getListXuhao().get(position)
											.setChoose(true);
									// Select-all is set only when the count reaches the list size,
									// which happens only on the last pass. Example: with 3 entries
									// all chosen, num reaches 3 at i = 2.
									int num = 0;
									// 全选
									for (int i = 0; i < objGuize
											.getListXuhao().size(); i++) {
										if (objGuize.getListXuhao().get(i)
												.isChoose()) {
											num++;
										}
										if (num == objGuize.getListXuhao()
												.size()) {
											objGuize.setAllChoose("1");
											ruleCheckboxAll.setChecked(true);
										}
									}
								} else {
									System.out.println("未选中：" + position);
									objGuize.getListXuhao().get(position)
											.setChoose(false);
									// Clearing any single row always clears the select-all state.
									objGuize.setAllChoose("0");
									ruleCheckboxAll.setChecked(false);
								}
							}
						});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag must be set before setChecked, because on a recycled view setChecked fires
			// the listener, which reads the tag; with the old tag, the previous row's entry would
			// be changed.
			holder.check.setTag(position);
			holder.check.setChecked(objGuize.getListXuhao().get(position)
					.isChoose());
			ObjResult objResult = new ObjResult();
			// getName fills objResult with a stored name for the entry's xuhao. If the name is
			// null, the label is the zhinengchazuo string plus the 1-based row number, so position
			// 0 shows "… 1".
			PhotoTools.getName(objGuize.getListXuhao().get(position)
					.getXuhao(), objResult);
			System.out.println("序号：" + objGuize.getListXuhao().get(position).getXuhao());
			System.out.println("RuleName:" + objResult.getResultMa());
			if (objResult.getResultMa() != null) {
				holder.text.setText(objResult.getResultMa());
			} else {
				String name = RuleSettingActivity.this
						.getString(R.string.zhinengchazuo)
						+ " " + (position + 1);
				holder.text.setText(name);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's views in the row's tag, so recycled views skip findViewById.
	 */
	private class ViewHolder {
		private TextView text;
		private CheckBox check;
	}

}
