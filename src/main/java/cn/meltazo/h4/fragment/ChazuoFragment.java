/*
 * Shows a pull-to-refresh grid of entries fetched over the shared TCPClient, plus two buttons that
 * send an all-on ("1") or all-off ("0") request after a confirmation dialog. Each refresh disables
 * both buttons, sends the DSend.ds_32 request wrapped in CSend.cs_10forwardData, and starts a
 * 15-second timeout task. Replies come back as strings to this fragment's handler once
 * onHiddenChanged registers it as TCPClient.handler. A forwarded "32" reply rebuilds listOurlet,
 * prunes and attaches stored photos and redraws the grid. The waitingForReply flag decides whether
 * the timeout still has to restore the buttons and report a timeout.
 */
package cn.meltazo.h4.fragment;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.KuangJiaActivity;
import cn.meltazo.h4.LoginActivity;
import cn.meltazo.h4.OurletSettingActivity;
import cn.meltazo.h4.entity.ObjOurlet;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.local.HeadPhoto;
import cn.meltazo.h4.local.PhotoTools;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.FormatTools;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class ChazuoFragment extends Fragment {
	private TextView chazuoTextOn;
	private TextView chazuoTextOff;
	private PullToRefreshGridView chazuoGridview;
	private LinearLayout head;
	private List<ObjOurlet> listOurlet; // 插座类对象集合
	private MyAdapter myAdapter;

	// 创建VIewHolder集合
	private List<ViewHolder> listViewHolder = new ArrayList<ViewHolder>();

	/**
	 * Timeout task for the latest refresh. It is cancelled when a reply arrives or the fragment is
	 * hidden or destroyed.
	 */
	AsyncTask<Void, Void, Void> thread = null;
	/**
	 * Set at the start of each refresh. It is cleared by whichever comes first: a forwarded reply
	 * in the handler or the timeout's onPostExecute. The timeout acts only while it is still set.
	 */
	private boolean waitingForReply = true;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage and its UI updates run there. Each msg.obj is expected to be a String.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String message = (String) msg.obj;
				// Only replies whose first five characters are "CGS02" are handled. A shorter
				// message throws here, and the catch below ends handling of that message.
				if ("CGS02".equals(message.substring(0, 5))) {
					// The progress dialog is closed for every reply starting with "CGS02", before
					// any title is checked.
					MeltazoDialog.showUploading.close();
					
					// 获得转发
					if ("10".equals(CAccept.getTitle(message))) {
						// Clearing the flag before cancelling makes the 15-second timeout in
						// onRefresh do nothing, so only a forwarded reply answers the pending
						// request; an alarm or tip leaves the timeout running.
						waitingForReply = false;
						if (thread != null) {
							thread.cancel(true);
						}
						// Going by their use below, objResult receives the forwarded payload when
						// ca_10Zhuanfa succeeds, and result holds the message shown when it fails.
						ObjResult objResult = new ObjResult();
						ObjResult result = new ObjResult();
						chazuoTextOn.setClickable(true);
						chazuoTextOn.setEnabled(true);
						chazuoTextOff.setClickable(true);
						chazuoTextOff.setEnabled(true);
						// Buttons and the pull-to-refresh state are restored before parsing, so
						// they recover even if parsing below throws.
						chazuoGridview.onRefreshComplete();
						// 判断转发是否成功
						if (CAccept.ca_10Zhuanfa(message, objResult, result)) {
							// The first two characters of the forwarded payload pick the reply
							// kind: "32" carries the entry list and "10" the result of an
							// all-on/off request.
							String message2Da = objResult.getResultMa()
									.substring(0, 2);
							if ("32".equals(message2Da)) {
								// A new list is assigned and filled by da_32. This works because
								// the adapter reads the listOurlet field on every call rather than
								// keeping its own reference.
								listOurlet = new ArrayList<ObjOurlet>();
								listOurlet.clear();
								DAccept.da_32(objResult.getResultMa(),
										listOurlet);
								
								// Deletes every stored photo whose xuhao matches no entry in the
								// new list. For example, photos A and B with a list holding only A
								// deletes B. The nested loops cost photos × entries comparisons.
								List<HeadPhoto> photos = PhotoTools.getOurlet();
								boolean bye = true;
								
								for ( int i = 0 ; i < photos.size(); i ++ ) {
									bye = true;
									for ( int j = 0 ; j < listOurlet.size() ; j ++ ) {
										if ( photos.get(i).getXuhao().equals(listOurlet.get(j).getXuhao()) ) {
											bye = false;
											break;
										}
									}
									if ( bye ) {
										PhotoTools.getDeletePic(photos.get(i));
									}
								}
								// Each entry gets its photo, looked up by xuhao and type. getView
								// calls getHeadPhoto() on every entry, so this must run before the
								// adapter is notified.
								for (int i = 0; i < listOurlet.size(); i++) {
									listOurlet.get(i).setHeadPhoto(
											PhotoTools.getPic(listOurlet.get(i)
													.getXuhao(), listOurlet
													.get(i).getType()));
								}
								myAdapter.notifyDataSetInvalidated();
							}
							if ("10".equals(message2Da)) {
								// 判断设置是否成功
								if (DAccept
										.da_10(objResult.getResultMa())) {// 设置成功
									// After a successful set, the list is requested again so the
									// grid shows the new state. The reply returns here as a "32"
									// payload, but this request skips the button disabling and
									// timeout that onRefresh adds.
									TCPClient.getSend(CSend
											.cs_10forwardData(DSend
													.ds_32()));
								} else {
									MeltazoDialog
											.showMessageDialog(R.string.shezhishibai);
								}
							}
						} else {
							MeltazoDialog
									.showMessageDialog(result.getResultMa());
						}
					}

					// 53设备报警
					if ("53".equals(CAccept.getTitle(message))) {
						MeltazoDialog.showUploading.close();
						// Characters 7–12 are passed as three two-character fields and characters
						// 13–26 as a 14-character time. The return skips the checks below.
						String typeBaojing = GF.getBaojingName(
								message.substring(7, 9),
								message.substring(9, 11),
								message.substring(11, 13))
								+ "\n\n"
								+ GF.getBaojingTime(message
										.substring(13, 27));
						MeltazoDialog.showDialogAlarm(typeBaojing);
						return;
					}
					
					if ("55".equals(CAccept.getTitle(message))) {
						ObjResult result= new ObjResult();
						// If getTips0506 returns true, the progress dialog is shown again and a
						// ds_27 request is sent. Otherwise the text it put in result is shown.
						if ( GF.getTips0506(message, result) ) {
							MeltazoDialog.showUploading.show();
							TCPClient
							.getSend(CSend
									.cs_10forwardData(DSend
											.ds_27()));
						} else {
							MeltazoDialog.showUploading.close();
							MeltazoDialog.showMessageDialog(result.getResultMa());
						}
						return;
					}
					
					// 被强制解除后
					if ("CGS0251".equals(message)) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						// 创建Bundle用于数据存储
						Bundle bundle = new Bundle();
						bundle.putString("LoginActivity", "1");
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
						getActivity().finish();
						return;
					}
					
					// 已被删除的用户
					if ("CGS0252".equals(message)) {
						MeltazoDialog
								.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
						return;
					}
					
					// 已被其他用户解除报警
					if ( message.indexOf("CGS0254") >= 0 ) {
						MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
						return;
					}
				}
			} catch (Exception e) {
				// A failing message is only printed and dropped. If the timeout is pending, it
				// still fires later.
				e.printStackTrace();
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// listOurlet is still null here, so getCount returns 0 until the first list reply.
		View view = inflater.inflate(R.layout.frag_chazuo, container, false);

		chazuoTextOn = (TextView) view.findViewById(R.id.chazuoTextOn);
		chazuoTextOff = (TextView) view.findViewById(R.id.chazuoTextOff);
		chazuoGridview = (PullToRefreshGridView) view
				.findViewById(R.id.chazuoGridview);

		head = (LinearLayout) view.findViewById(R.id.chazuohead);
		// The third argument is the layout weight given to the grid's view inside head.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 17);
		// 动态添加下拉刷新控件
		head.addView(chazuoGridview.getView(), layoutParams);

		myAdapter = new MyAdapter(getActivity());

		chazuoGridview.setAdapter(myAdapter);

		listener();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			GC.context = getActivity();
			TCPClient.handler = handler;
			chazuoGridview.startOnRefresh();
		} else {
			if (thread != null) {
				// cancel(true) interrupts the sleeping task, and a cancelled AsyncTask does not
				// run onPostExecute, so no timeout dialog appears.
				thread.cancel(true);
			}
		}
	}

	// 按钮的事件监听事件
	private void listener() {
		// Both buttons follow the same flow. A confirmation dialog's positive button shows
		// progress and sends ds_10 with "1" here or "0" below. The reply comes back to the handler
		// as a forwarded "10" payload.
		chazuoTextOn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout layout = new LinearLayout(getActivity());
				TextView textView = new TextView(getActivity());
				textView.setText(getString(R.string.ninquedingyaochazuoquankaima)
						+ "\n");
				textView.setTextSize(17);
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.setGravity(Gravity.CENTER);
				new Builder(getActivity())
						.setTitle(R.string.tishi)
						.setView(layout)
						.setPositiveButton(R.string.queding,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MeltazoDialog.showUploading.show();
										TCPClient
												.getSend(CSend
														.cs_10forwardData(DSend
																.ds_10("1")));
									}
								}).setNegativeButton(R.string.quxiao, null)
						.setCancelable(true).show();
			}
		});

		chazuoTextOff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout layout = new LinearLayout(getActivity());
				TextView textView = new TextView(getActivity());
				textView.setText(getString(R.string.ninquedingyaochazuoquanguanma)
						+ "\n");
				textView.setTextSize(17);
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.setGravity(Gravity.CENTER);
				new Builder(getActivity())
						.setTitle(R.string.tishi)
						.setView(layout)
						.setPositiveButton(R.string.queding,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MeltazoDialog.showUploading.show();
										TCPClient
												.getSend(CSend
														.cs_10forwardData(DSend
																.ds_10("0")));
									}
								}).setNegativeButton(R.string.quxiao, null)
						.setCancelable(true).show();
			}
		});

		chazuoGridview
				.setonRefreshListener(new PullToRefreshGridView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The flag must be set before the request is sent so that a quick reply
						// can clear it before the timeout checks it.
						waitingForReply = true;
						chazuoTextOn.setClickable(false);
						chazuoTextOn.setEnabled(false);
						chazuoTextOff.setClickable(false);
						chazuoTextOff.setEnabled(false);
						// GC.yao is set here and reset in this file only by the timeout below.
						GC.yao = true;
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_32()));
						// Only the newest task is kept in thread, and that is the one the handler,
						// onHiddenChanged and onDestroy cancel.
						thread = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								try {
									// If cancel(true) interrupts the sleep, the exception is
									// printed and onPostExecute is skipped because the task is
									// cancelled.
									Thread.sleep(15000);
								} catch (Exception e) {
									e.printStackTrace();
								}

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// Still true only if no forwarded reply arrived within the 15 seconds.
								if (waitingForReply) {
									waitingForReply = false;
									chazuoTextOn.setClickable(true);
									chazuoTextOn.setEnabled(true);
									chazuoTextOff.setClickable(true);
									chazuoTextOff.setEnabled(true);
									chazuoGridview.onRefreshComplete();
									GC.yao = false;
									MeltazoDialog.showMessageDialog(R.string.wangluochaoshi);
								}
							}
						};
						thread.execute();
					}
				});

		chazuoGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listOurlet directly. The selected entry is passed as a
				// Serializable extra, and the host activity is finished.
				KuangJiaActivity.num = 1;
				Intent intent = new Intent(getActivity(),
						OurletSettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ourlet", listOurlet.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timeout keeps its onPostExecute from touching views after the fragment is
		// gone.
		if (thread != null) {
			thread.cancel(true);
		}
	}

	/**
	 * Every method reads the fragment's listOurlet field, so swapping the list and notifying the
	 * adapter is enough to redraw.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listOurlet == null ? 0 : listOurlet.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			String type = null;
			View view = null;
			// A new cell is inflated with a null parent, and its holder is stored both in the
			// view's tag and in listViewHolder. Recycled views reuse the holder from their tag, so
			// listViewHolder grows only when a cell is inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = inflater
						.inflate(R.layout.adapter_chazuo_gridview1, null);
				viewHolder.adapterChazuoLinearda = (LinearLayout) view
						.findViewById(R.id.adapterChazuoLinearda1);
				viewHolder.adapterChazuoLinearxiao = (LinearLayout) view
						.findViewById(R.id.adapterChazuoLinearxiao1);
				viewHolder.adapterChazuoLinearying = (LinearLayout) view
						.findViewById(R.id.adapterChazuoLinearying1);
				viewHolder.adapterChazuoTextName = (TextView) view
						.findViewById(R.id.adapterChazuoTextName1);
				viewHolder.adapterChazuoTextTime = (TextView) view
						.findViewById(R.id.adapterChazuoTextTime1);
				viewHolder.adapterChazouImageOff = (ImageView) view
						.findViewById(R.id.adapterChazouImageOff);
				viewHolder.isOnoff = false;
				view.setTag(viewHolder);
				// 把ViewHolder存入集合中
				listViewHolder.add(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// 设置插座名称
			if (listOurlet.get(position).getHeadPhoto().getName() != null) {
				viewHolder.adapterChazuoTextName.setText(listOurlet.get(
						position).getHeadPhoto().getName());
			} else {
				type = listOurlet.get(position).getType();
				String name;
				if (type.equals("00")) {
					name = getString(R.string.mencitanceqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("01")) {
					name = getString(R.string.hongwaitanceqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("02")) {
					name = getString(R.string.jinjianniu) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("03")) {
					name = getString(R.string.yangantanceqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("04")) {
					name = getString(R.string.qigantanceqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("05")) {
					name = getString(R.string.zhendongtanceqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("06")) {
					name = getString(R.string.boliposuitanceqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("07")) {
					name = getString(R.string.shuijintanceqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("08")) {
					name = getString(R.string.zhuanfabaojingqi) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("09")) {
					name = getString(R.string.hongwaiduishe) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("10")) {
					name = getString(R.string.zhinengchazuo) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("11")) {
					name = getString(R.string.zhinengchazuo) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else if (type.equals("12")) {
					name = getString(R.string.wuxianjinghao) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				} else {
					name = getString(R.string.peijian) + " "
							+ (position + 1);
					viewHolder.adapterChazuoTextName.setText(name);
				}
				listOurlet.get(position).getHeadPhoto().setName(name);
			}

			// 根据对应的属性设置不同插座的背景
			type = listOurlet.get(position).getType();
			// Only types "00", "01", "11" and "10" get a default background; others get none. A stored
			// photo below replaces it.
			if ("00".equals(type)) {
				viewHolder.adapterChazuoLinearxiao
						.setBackgroundResource(R.drawable.icon_product_pic1);
			} else if ("01".equals(type)) {
				viewHolder.adapterChazuoLinearxiao
						.setBackgroundResource(R.drawable.icon_product_pic2);
			} else if ("11".equals(type)) {
				viewHolder.adapterChazuoLinearxiao
						.setBackgroundResource(R.drawable.icon_product_pic3);
			} else if ("10".equals(type)) {
				viewHolder.adapterChazuoLinearxiao
						.setBackgroundResource(R.drawable.icon_product_pic4);
			} else {
				viewHolder.adapterChazuoLinearxiao.setBackgroundResource(0);
			}

			// 设置定时信息
			String kaiguan = null;
			// A timeState of "1" or "0" picks a label, and anything else gives an empty one. For
			// example, hour "08", fenzhong "30" and state "1" give "08:30", a tab, then the label.
			// State "2" hides the text with INVISIBLE, which keeps its space.
			kaiguan = listOurlet.get(position).getTimeState()
					.equals("1") ? getString(R.string.kai) : listOurlet.get(position).getTimeState()
							.equals("0") ? getString(R.string.guan) : "";
			String time = listOurlet.get(position).getHour() + ":"
					+ listOurlet.get(position).getFenzhong() + "\t" + kaiguan;

			viewHolder.adapterChazuoTextTime.setText(time);

			if (listOurlet.get(position).getTimeState().equals("2")) {
				viewHolder.adapterChazuoTextTime.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.adapterChazuoTextTime.setVisibility(View.VISIBLE);
			}

			// Stored photo bytes, turned into a drawable, replace the background chosen by type
			// above.
			if (listOurlet.get(position).getHeadPhoto().getPhoto() != null) {
				viewHolder.adapterChazuoLinearxiao
						.setBackgroundDrawable(FormatTools
								.getInstance().Bytes2Drawable(
										listOurlet.get(position)
												.getHeadPhoto().getPhoto()));
			}

			// 设置隐藏布防图像

			if (listOurlet.get(position).getPeijianState().equals("0")) {
				viewHolder.adapterChazuoLinearying
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.adapterChazuoLinearying.setVisibility(View.GONE);
			}

			if (listOurlet.get(position).getPeijianLineState().equals("0")) {
				viewHolder.adapterChazuoLinearying
						.setVisibility(View.VISIBLE);
				viewHolder.adapterChazouImageOff
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.adapterChazouImageOff.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Holds the views looked up once per inflated cell, so that recycled cells skip findViewById.
	 * isOnoff is only set to false when the holder is created.
	 */
	private class ViewHolder {
		private LinearLayout adapterChazuoLinearda;
		private LinearLayout adapterChazuoLinearxiao;
		private LinearLayout adapterChazuoLinearying;

		private TextView adapterChazuoTextName;
		private TextView adapterChazuoTextTime;
		private ImageView adapterChazouImageOff;

		boolean isOnoff;
	}
}
