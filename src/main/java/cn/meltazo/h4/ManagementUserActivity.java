/*
 * Screen for listing, adding and deleting the users of the signed-in account, changing its
 * password and deleting the device. Each action shows the uploading dialog and sends a request
 * through TCPClient.getSend. The reply comes back later to the handler field, which onCreate
 * assigns to TCPClient.handler; the handler closes the dialog and branches on the reply's title
 * code. State carries across that gap: delNum and addName are set before a delete or add request
 * and read when its reply arrives, and list backs MyAdapter. When GC.isZhu is false, the list and
 * the add and delete controls are hidden and no query is sent.
 */
package cn.meltazo.h4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjUser;
import cn.meltazo.h4.local.PhotoTools;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.view.ListEmbedScrollView;

import java.util.ArrayList;
import java.util.List;

public class ManagementUserActivity extends BaseActivity {
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;

	private ImageView manageImageZhu;
	private TextView manageTextZhuName;
	private ImageView manageImageZhuEdit;
	private ListEmbedScrollView manageListView;

	private TextView manageTextAdd;

	/**
	 * Users shown in the list; reply 07 refills it, 08 appends to it and 09 removes from it.
	 */
	private List<ObjUser> list = new ArrayList<ObjUser>();

	private MyAdapter myAdapter;
	/**
	 * Index of the row whose delete request is pending; reply 09 removes this index from list.
	 */
	private int delNum = 0;// 删除操作
	/**
	 * Name from the last add request; reply 08 builds the new row from this field, not from the
	 * reply.
	 */
	private String addName = "";
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managementuser);

		findViews();
		myAdapter = new MyAdapter(this);
		manageListView.setAdapter(myAdapter);
		listener();
		// Assigned before the query below is sent, so this activity's handler is in place before
		// any reply.
		TCPClient.handler = handler;

		if (!GC.isZhu) {
			manageImageZhu.setBackgroundResource(R.drawable.icon_user_zi);
			manageTextAdd.setVisibility(View.GONE);
			titleTextSave.setVisibility(View.GONE);
			manageListView.setVisibility(View.GONE);
		} else {
			// The dialog stays up until handleMessage gets a CGS02 reply and closes it.
			MeltazoDialog.showUploading.show();
			TCPClient.getSend(CSend.cs_7inquiryUser());
		}
	}

	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.yonghuguanli);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		// The title's save text is reused as a "+" button that opens the add-user dialog.
		titleTextSave.setText("+");
		titleTextSave.setTextSize(22);
		manageImageZhu = (ImageView) findViewById(R.id.manageImageZhu);
		manageTextZhuName = (TextView) findViewById(R.id.manageTextZhuName);
		manageTextZhuName.setText(GC.name);
		manageImageZhuEdit = (ImageView) findViewById(R.id.manageImageZhuEdit);
		manageListView = (ListEmbedScrollView) findViewById(R.id.manageListView);
		manageTextAdd = (TextView) findViewById(R.id.manageTextAdd);
	}

	private void listener() {
		/**
		 * 返回键 监听器
		 */
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManagementUserActivity.this,
						KuangJiaActivity.class);
				KuangJiaActivity.num = 4;
				ManagementUserActivity.this.startActivity(intent);
				ManagementUserActivity.this.finish();
			}
		});

		/**
		 * 修改主账户密码
		 */
		manageImageZhuEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						GC.context).inflate(R.layout.dialog_changepass, null);
				final EditText oldPass = (EditText) layout
						.findViewById(R.id.dialog_edit_oldPass);
				final EditText pass = (EditText) layout
						.findViewById(R.id.dialog_edit_pass);
				final EditText repass = (EditText) layout
						.findViewById(R.id.dialog_edit_repass);

				oldPass.setTypeface(Typeface.DEFAULT);
				pass.setTypeface(Typeface.DEFAULT);
				repass.setTypeface(Typeface.DEFAULT);

				AlertDialog.Builder builder = new AlertDialog.Builder(GC.context);
				builder.setTitle(R.string.xiugaiyonghumima);
				builder.setView(layout);
				builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String old = oldPass.getText().toString();
						String newPass = pass.getText().toString();
						String re = repass.getText().toString();
						// Checks run in order, and the first failure shows its message and returns
						// without sending. Each field must be non-empty and 6 to 20 characters
						// long, and the new password must equal the repeat. For example, an old
						// password of "abc12" (5 characters) stops at the length check even if the
						// other fields are valid.
						if (old.equals("")) {
							MeltazoDialog.showMessageDialog(R.string.qingshurujiumima);
							return;
						}
						if (old.length() < 6 || old.length() > 20) {
							MeltazoDialog.showMessageDialog(R.string.shurumimaxuzai6dao20gezifuzhizhong);
							return;
						}
						if (newPass.equals("")) {
							MeltazoDialog.showMessageDialog(R.string.qingshuruxinmima);
							return;
						}
						if (newPass.length() < 6 || newPass.length() > 20) {
							MeltazoDialog.showMessageDialog(R.string.shurumimaxuzai6dao20gezifuzhizhong);
							return;
						}
						if (re.equals("")) {
							MeltazoDialog.showMessageDialog(R.string.qingzaicishuruxinmima);
							return;
						}
						if (re.length() < 6 || re.length() > 20) {
							MeltazoDialog.showMessageDialog(R.string.shurumimaxuzai6dao20gezifuzhizhong);
							return;
						}
						if (!newPass.equals(re)) {
							MeltazoDialog.showMessageDialog(R.string.liangcimimashurubuyizhi);
							return;
						}
						// The reply arrives in the handler with title 05.
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_5modifyUserPass(old,
								newPass));
					}
				});
				builder.create().show();
			}
		});

		/**
		 * 单前账户添加多一用户
		 */
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						GC.context).inflate(R.layout.dialog_adduer, null);
				final EditText edit = (EditText) layout
						.findViewById(R.id.dialog_adduser_edit);
				edit.setHint(R.string.qingshuruyonghuming);
				edit.setTypeface(Typeface.DEFAULT);

				AlertDialog.Builder builder = new AlertDialog.Builder(GC.context);
				builder.setTitle(R.string.zengjiajiarenyonghu);
				builder.setView(layout);
				builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String addname = edit.getText().toString();
						if (addname.equals("")) {
							MeltazoDialog.showMessageDialog(R.string.qingshuruyonghuming);
							return;
						}
						// A 5-character name such as "alice" is rejected; names of 6 to 20
						// characters pass.
						if (addname.length() < 6 || addname.length() > 20) {
							MeltazoDialog.showMessageDialog(R.string.shuruyonghumingxuzai6dao20gezifuzhizhong);
							return;
						}
						// Kept in the field because the 08 branch of the handler needs it to add
						// the row.
						addName = addname;
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_8addUser(addName));
					}
				});
				builder.create().show();
			}
		});
		/**
		 * 主账户删除设备按钮监听器
		 */
		manageTextAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The confirmation layout is built in code. Only the positive button sends
				// cs_11deleteID, which is answered by title 11; the negative button just dismisses
				// the dialog.
				LinearLayout layout = new LinearLayout(
						ManagementUserActivity.this);
				TextView text = new TextView(ManagementUserActivity.this);
				text.setText(getString(R.string.zhuxiaozhuzhanghuhou) + "\n");
				text.setTextSize(17);
				text.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layout.addView(text, p);
				layout.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(ManagementUserActivity.this)
						.setTitle(R.string.tishi)
						.setView(layout)
						.setPositiveButton(R.string.queding,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MeltazoDialog.showUploading.show();
										TCPClient
												.getSend(CSend.cs_11deleteID());
									}
								}).setNegativeButton(R.string.quxiao, null)
						.setCancelable(true).show();
			}
		});

	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;// 关联布局

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ObjUser; rows read list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			// Inflated rows are reused through the tag holder. Name and listener are set again on
			// every bind, so a reused row always acts for its current position.
			if (convertView == null) {
				h = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_user_listview,
						null);
				h.adapterUserTextName = (TextView) convertView
						.findViewById(R.id.adapterUserTextName);
				h.adapterUserImageDelete = (ImageView) convertView
						.findViewById(R.id.adapterUserImageDelete);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			h.adapterUserTextName.setText("" + list.get(position).getName());
			h.adapterUserImageDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Records the index so the 09 reply removes the same row whose name
							// was sent.
							delNum = position;
							MeltazoDialog.showUploading.show();
							TCPClient.getSend(CSend.cs_9deleteUser(list.get(
									position).getName()));
						}
					});
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView adapterUserTextName;
		private ImageView adapterUserImageDelete;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ManagementUserActivity.this,
					KuangJiaActivity.class);
			KuangJiaActivity.num = 4;
			ManagementUserActivity.this.startActivity(intent);
			ManagementUserActivity.this.finish();
			return true;
		}
		// Back returns to the framework screen on tab 4, the same as the title back button.
		// Other keys get default handling.
		return super.onKeyDown(keyCode, event);
	}

	// ///////////////////////////Handler消息//////////////////////////////////////////////////
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is cast to String. substring(0, 5) throws on anything shorter than five
			// characters, and replies that do not start with CGS02 are ignored.
			String data = (String) msg.obj;
			if ("CGS02".equals(data.substring(0, 5))) {
				// Closed for every CGS02 reply, whatever its title, ending the wait that began
				// when the request was sent.
				MeltazoDialog.showUploading.close();
				ObjResult result = new ObjResult();
				if ("05".equals(CAccept.getTitle(data))) { // 5修改用户密码
					if (CAccept.ca_5UpdatePwd(data, result)) {
						// On success the saved "oa_pass" is blanked and the connection closed
						// before LoginActivity opens with extra "0".
						sp = getSharedPreferences("ISCHECK", Context.MODE_PRIVATE);
						ed = sp.edit();
						ed.putString("oa_pass", "");
						ed.commit();
						TCPClient.getClose();
						Intent intent = new Intent(
								ManagementUserActivity.this,
								LoginActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("LoginActivity", "0");
						intent.putExtras(bundle);
						startActivity(intent);
						Toast.makeText(ManagementUserActivity.this,
								R.string.xiugaichenggong, Toast.LENGTH_LONG).show();
						finish();
					} else {
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
				} else if ("07".equals(CAccept.getTitle(data))) { // 7查询用户
					// Cleared first so a repeated query does not duplicate rows; ca_7SelectUser
					// refills list.
					list.clear();
					if (CAccept.ca_7SelectUser(data, list, result)) {
					
						list.remove(0);// 移除主账号
						// Five or more users hide the "+" button. With 5 users it is hidden; when
						// a delete leaves 4, it shows again. The 08 and 09 branches repeat this
						// check.
						if (list.size() >= 5) {
							titleTextSave.setVisibility(View.GONE);
						} else {
							titleTextSave.setVisibility(View.VISIBLE);
						}
						System.out.println("----------------->" + list.size());
						myAdapter.notifyDataSetChanged();
						manageListView.setAdapter(myAdapter);
					} else {
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
				} else if ("08".equals(CAccept.getTitle(data))) { // 8添加子用户
					if (CAccept.ca_8Adduser(data, result)) {
						ObjUser user = new ObjUser();
						user.setName(addName);
						list.add(user);
						if (list.size() >= 5) {
							titleTextSave.setVisibility(View.GONE);
						} else {
							titleTextSave.setVisibility(View.VISIBLE);
						}
						myAdapter.notifyDataSetInvalidated();
					} else {
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
				} else if ("09".equals(CAccept.getTitle(data))) { // 9删除子用户
					if (CAccept.ca_9Deleteuser(data, result)) {
						// Removes the index recorded when the delete icon was clicked.
						list.remove(delNum);
						if (list.size() >= 5) {
							titleTextSave.setVisibility(View.GONE);
						} else {
							titleTextSave.setVisibility(View.VISIBLE);
						}
						myAdapter.notifyDataSetInvalidated();
					} else {
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
				} else if ("11".equals(CAccept.getTitle(data))) { // 11注销设备
					// On success it closes the connection, calls PhotoTools.getDeleteAll, blanks
					// the saved name and password, and sets the ISCHECK flag to false. It then
					// opens LoginActivity with extra "0".
					if (CAccept.ca_11DeleteShebei(data, result)) {
						TCPClient.getClose();
						Toast.makeText(ManagementUserActivity.this,
								R.string.zhuxiaozhanghuchenggong, Toast.LENGTH_LONG).show();
						PhotoTools.getDeleteAll();
						sp=getSharedPreferences("ISCHECK", Context.MODE_PRIVATE);
						ed=sp.edit();
						ed.putString("oa_pass", "");
						ed.putString("oa_name", "");
						ed.putBoolean("ISCHECK", false);
						ed.commit();
						Intent intent = new Intent(
								ManagementUserActivity.this,
								LoginActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("LoginActivity", "0");
						intent.putExtras(bundle);
						startActivity(intent);
						ManagementUserActivity.this.finish();
					} else {
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
				} else if ("53".equals(CAccept.getTitle(data))) {
					// Alarm push with fixed positions: chars 7–8 accessory number, 9–10 accessory type,
					// 11–12 alarm type, 13–26 time (14 chars). A shorter message throws here.
					String xuhao = data.substring(7, 9);
					String peijianType = data.substring(9, 11);
					String baojingType = data.substring(11, 13);
					String time = data.substring(13, 27);
					// The alarm dialog shows the getBaojingName text, a blank line, then
					// getBaojingTime applied to the 14-character time.
					String name = GF.getBaojingName(xuhao, peijianType,
							baojingType);
					MeltazoDialog.showDialogAlarm(name + "\n\n"
							+ GF.getBaojingTime(time));
				} else if ("55".equals(CAccept.getTitle(data))) {
					ObjResult result1 = new ObjResult();
					// The dialog closed at the top is shown again while the cs_10forwardData
					// request carrying ds_27 is sent; if getTips0506 returns false, its result
					// message is shown instead.
					if (GF.getTips0506(data, result1)) {
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend
								.ds_27()));
					} else {
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(result1.getResultMa());
					}
				} else if (("CGS0251").equals(data)) {
					Intent intent = new Intent(ManagementUserActivity.this,
							LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("LoginActivity", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					ManagementUserActivity.this.finish();
				}else if("CGS0252".equals(data)){
					MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
				}else if(data.indexOf("CGS0254")>=0){
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
		}
	};
}
