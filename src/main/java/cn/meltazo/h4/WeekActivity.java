/*
 * Lets the user choose which of the seven days apply to the accessory passed in the "ourlet"
 * extra, then sends the choice through TCPClient and waits for the reply. onCreate builds seven
 * ObjWeek rows in Monday-to-Sunday order and marks each one from the matching character of
 * ourlet's week string. Tapping a row flips its flag. Save joins the flags back into a string of
 * "1" and "0", stores it on ourlet and sends it. The handler, registered as TCPClient.handler,
 * closes the uploading dialog and returns the updated ourlet with RESULT_OK when the reply
 * confirms the save; it also reacts to other pushed messages.
 */
package cn.meltazo.h4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjWeek;
import cn.meltazo.h4.entity.PeijianAlarm;
import cn.meltazo.h4.entity.PeijianOurlet;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GF;

import java.util.ArrayList;
import java.util.List;

public class WeekActivity extends BaseActivity {

	private ImageView titleImageBack;

	private TextView titleTextTitle;
	private TextView titleTextSave;

	private ListView weekList;
	MyAdapter myAdapter;

	/**
	 * Always seven rows, Monday at index 0 through Sunday at index 6; a row's index is also its
	 * character position in the week string.
	 */
	private List<ObjWeek> list = new ArrayList<ObjWeek>();

	/**
	 * A new PeijianAlarm that is passed to DSend.ds_05 along with ourlet; nothing on this screen
	 * fills it in.
	 */
	private PeijianAlarm alarm = new PeijianAlarm();
	/**
	 * Read from the incoming extras, its week is changed on save, and it goes back to the caller
	 * under the key "PeijianOurlet", not "ourlet".
	 */
	PeijianOurlet ourlet;// 配件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		// This is set before anything is sent so that replies reach this activity's handler,
		// replacing whatever handler was stored in the static field before.
		TCPClient.handler = handler;
		Intent intent = getIntent();
		ourlet = (PeijianOurlet) intent.getExtras().getSerializable("ourlet");
		/* 初始化控件 */
		findViews();
		/* 初始化数据 */
		ObjWeek objMonday = new ObjWeek();
		objMonday.setName(getString(R.string.zhouyi));
		list.add(objMonday);
		ObjWeek objTuesday = new ObjWeek();
		objTuesday.setName(getString(R.string.zhouer));
		list.add(objTuesday);
		ObjWeek objWednesday = new ObjWeek();
		objWednesday.setName(getString(R.string.zhousan));
		list.add(objWednesday);
		ObjWeek objThursday = new ObjWeek();
		objThursday.setName(getString(R.string.zhousi));
		list.add(objThursday);
		ObjWeek objFriday = new ObjWeek();
		objFriday.setName(getString(R.string.zhouwu));
		list.add(objFriday);
		ObjWeek objSaturday = new ObjWeek();
		objSaturday.setName(getString(R.string.zhouliu));
		list.add(objSaturday);
		ObjWeek objSunday = new ObjWeek();
		objSunday.setName(getString(R.string.zhouri));
		list.add(objSunday);

		// Example: "1010000" marks Monday and Wednesday. Each pass takes the first character and
		// then drops it, so pass i reads character i. Any character other than "1" leaves the day
		// unchosen. A null string leaves every row at its default.
		String strWeek = ourlet.getWeek();
		if (strWeek != null) {
			System.out.println("星期：" + strWeek);
			int length = strWeek.length();
			// 每一位对应一天，"1" 表示选中
			for (int i = 0; i < length; i++) {
				String strDay = strWeek.substring(0, 1);
				strWeek = strWeek.substring(1);
				if ("1".equals(strDay)) {
					list.get(i).setChoose(true);
				} else {
					list.get(i).setChoose(false);
				}
			}
		}

		// The adapter is created only after the rows exist, because getCount reads list directly.
		myAdapter = new MyAdapter(this);
		weekList.setAdapter(myAdapter);
		/* 事件监听 */
		listener();
	}

	/* findViewById */
	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);

		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.chongfu);

		titleTextSave = (TextView) findViewById(R.id.titleTextSave);

		weekList = (ListView) findViewById(R.id.weekList);
	}

	/* 事件监听 */
	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleTextSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with only Monday and Sunday chosen this builds "1000001", always one
				// character per row in list order, the same order onCreate reads.
				String strWeek = "";
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChoose()) {
						strWeek = strWeek + "1";
					} else {
						strWeek = strWeek + "0";
					}
				}
				ourlet.setWeek(strWeek);
				// The dialog stays up until a reply starting with "CGS02" arrives, because the
				// handler closes it on any such message.
				MeltazoDialog.showUploading.show();
				// ourlet's type and xuhao go into the payload beside the updated ourlet; the send
				// happens even if no day is chosen, which gives "0000000".
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_05(ourlet
						.getType(), ourlet.getXuhao(), alarm, ourlet)));
			}
		});
	}

	/* ListView数据显示 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position rather than the ObjWeek, so row data is always read
			// through list.get(position).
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_week, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.adapter_week_Name);
				holder.linear = (LinearLayout) convertView
						.findViewById(R.id.adapter_week_Linear);
				holder.image = (ImageView) convertView
						.findViewById(R.id.adapter_week_Image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is set again on every call, because a recycled row must toggle the
			// position it now shows and not the one it was built for.
			holder.linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.get(position).isChoose()) {
						list.get(position).setChoose(false);
						// Invalidating the data makes getView run again, which redraws the check
						// image from the new flag.
						myAdapter.notifyDataSetInvalidated();
					} else {
						list.get(position).setChoose(true);
						myAdapter.notifyDataSetInvalidated();
					}
				}
			});

			// The check image takes no space (GONE) for unchosen days.
			if (list.get(position).isChoose()) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}

			holder.text.setText(list.get(position).getName());

			return convertView;
		}
	}

	private class ViewHolder {
		private TextView text;
		private LinearLayout linear;
		private ImageView image;
	}

	/**
	 * msg.obj must be a String of at least five characters. Only strings starting with "CGS02" are
	 * handled, and each title is checked on its own. Because the "10" branch does not return, the
	 * later checks still run after it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strCS = (String) msg.obj;
			if ("CGS02".equals(strCS.substring(0, 5))) {
				MeltazoDialog.showUploading.close();
				if ("10".equals(CAccept.getTitle(strCS))) {
					ObjResult result = new ObjResult();
					ObjResult resultError = new ObjResult();
					if (CAccept.ca_10Zhuanfa(strCS, result, resultError)) {
						// A result code that does not start with "05" gets no further action
						// beyond the dialog already being closed.
						if ("05".equals(result.getResultMa().substring(0, 2))) {
							if (DAccept.da_05(result.getResultMa())) {
								// There is a 500 ms pause before the result is set and the screen
								// closes.
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putSerializable("PeijianOurlet", ourlet);
								intent.putExtras(b);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// da_05 returned false, so the user sees the save-failed message
								// and stays on this screen.
								Toast toast = Toast.makeText(WeekActivity.this,
										R.string.baocunshibai, Toast.LENGTH_LONG);
								toast.show();
							}
						}
					} else {
						MeltazoDialog.showMessageDialog(resultError
								.getResultMa());
					}
				}

				if ("53".equals(CAccept.getTitle(strCS))) {
					// Fixed slices are read here: characters 7–8, 9–10 and 11–12 go to
					// GF.getBaojingName. Characters 13–26 go to GF.getBaojingTime, and both
					// results are shown together in one alarm dialog.
					String strXuhao = strCS.substring(7, 9);
					String strPeijianType = strCS.substring(9, 11);
					String strBaojingType = strCS.substring(11, 13);
					String strBaojing = GF.getBaojingName(strXuhao,
							strPeijianType, strBaojingType);

					String strTime = strCS.substring(13, 27);// 报警时间
					String strBaojingTime = GF.getBaojingTime(strTime);

					MeltazoDialog.showDialogAlarm(strBaojing + "\n\n"
							+ strBaojingTime);
					return;
				}
				if ("55".equals(CAccept.getTitle(strCS))) {
					ObjResult result = new ObjResult();
					// On true the uploading dialog reopens and the DSend.ds_27 payload is sent
					// through the same forward wrapper; on false the dialog closes and the filled
					// result text is shown.
					if (GF.getTips0506(strCS, result)) {
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
					} else {
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
					return;
				}
				// On an exact match this opens LoginActivity with "LoginActivity" set to "1" and
				// closes this screen.
				if ("CGS0251".equals(strCS)) {
					Intent intent = new Intent(WeekActivity.this,
							LoginActivity.class);
					Bundle b = new Bundle();
					b.putString("LoginActivity", "1");
					intent.putExtras(b);
					startActivity(intent);
					finish();
					return;
				}
				if ("CGS0252".equals(strCS)) {
					MeltazoDialog
							.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
					return;
				}
				// This uses indexOf, unlike the exact equals checks above, so the code matches
				// anywhere in the string.
				if (strCS.indexOf("CGS0254") >= 0) {
					MeltazoDialog
							.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
		}
	};

}
