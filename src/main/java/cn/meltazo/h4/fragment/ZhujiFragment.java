/*
 * Runs the host settings screen: it shows the values the host reports, lets the user change
 * volumes, prompt switches, durations and the tamper switch, and starts delete, account-cancel and
 * navigation actions. Each request is a DSend payload wrapped by CSend.cs_10forwardData (the
 * account delete uses cs_11deleteID) and sent through the static TCPClient, with the
 * MeltazoDialog.showUploading spinner shown first. Replies arrive in handleMessage once
 * onHiddenChanged has pointed TCPClient.handler at this fragment; they are dispatched on the
 * message title and a two-character reply code. The shared zhuji record is edited by the listeners
 * before a request is sent, refilled or checked by the replies, and read by every control.
 * onCreateView must run timeDialog and timeDialogWuxian before listener, because the listeners
 * open the dialogs and wheels those methods create.
 */
package cn.meltazo.h4.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.AddFittingActivity;
import cn.meltazo.h4.DelayActivity;
import cn.meltazo.h4.HistoryActivity;
import cn.meltazo.h4.KuangJiaActivity;
import cn.meltazo.h4.LoginActivity;
import cn.meltazo.h4.ManagementUserActivity;
import cn.meltazo.h4.MoreActivity;
import cn.meltazo.h4.PushMusicActivity;
import cn.meltazo.h4.StorePhoneActivity;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjZhujiData;
import cn.meltazo.h4.local.PhotoTools;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.util.GFSharedPreferences;
import cn.meltazo.h4.view.SlipButton;
import cn.meltazo.h4.view.SlipButton.OnChangedListener;
import cn.meltazo.h4.wheel.ArrayWheelAdapter;
import cn.meltazo.h4.wheel.OnWheelChangedListener;
import cn.meltazo.h4.wheel.OnWheelScrollListener;
import cn.meltazo.h4.wheel.WheelView;

public class ZhujiFragment extends Fragment {

	private LinearLayout zhujiLinearUser;
	private LinearLayout zhujiLinearPhone;
	private LinearLayout zhujiLinearVolume, zhujiLinearVolumeTime;
	private LinearLayout zhujiLinearDelay, zhujiLinearAddFitting, zhujiLinearmusic, zhujiLinearDelete1, zhujiLinearDelete2, zhujiLinearDelete3;
	private LinearLayout zhujiLinearZhuxiao, zhujiLinearZhuxiaoLine1, zhujiLinearZhuxiaoLine2;
	private LinearLayout zhujiLinearHistory;
	private LinearLayout zhujiLinearMore;
	private LinearLayout zhujiLinearfangchai;
	private LinearLayout zhujiLinearSeek,zhujiLinearWuxiantishiyinkaiguan,zhujiLinearWuxianjinghaoyinliang,zhujiLinearSeekWuxian,zhujiLinearWuxianjinghaomingxiangshijian;
	private LinearLayout zhujiLinearneizhitishiyinkaiguan;
	private ImageView zhujiImageVolume, zhujiImageVolumeTime;
	private  ImageView zhujiImageWuxianjinghaoyinliang;
	private TextView zhujiTextLoginOut;
	private SeekBar zhujiSeekBar, zhujiSeekBarWuxian;
	private TextView zhujiTextVolumeTime, zhujiTextVolumeDaxiao;
	private TextView zhujiTextWuxianVolumeTime, zhujiTextWuxianVolumeDaxiao;
	private SlipButton zhujiSlipfangchai, zhujiSlipWuxianTurn, zhujiSlipNeizhiTurn;
	/**
	 * Last progress reported by onProgressChanged for the built-in volume bar; onStopTrackingTouch
	 * reads it to pick a volume level.
	 */
	int currentNum = 0;

	/**
	 * True while the built-in volume seek panel is expanded; the volume row toggles it and a
	 * successful 31 reply clears it.
	 */
	boolean jinghaoTagYingliang = false;
	boolean timeTag = false;
	
	/**
	 * Last progress of the wireless volume bar, read when the user lets go of the bar.
	 */
	int wuxianCurrentNum = 0;
	/**
	 * True while the wireless volume seek panel is expanded.
	 */
	boolean wuxianTagYinliang = false;
	boolean wuxianTagTime = false;

	/**
	 * Assigned only in the account-cancel reply, where they are used to wipe the saved login
	 * fields.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor ed;

	/**
	 * Single host record shared by all listeners and by the handler; da_33 and da_31 or da_17
	 * replies fill it, and listeners change it before sending it. A null sub-record
	 * (getJinghaoData, getWuxianjinghao, getFangchaiSwitch, getEntryState) is taken to mean the
	 * device has not reported, and the shebeibuzaixian message is shown.
	 */
	private ObjZhujiData zhuji = new ObjZhujiData();
	private String tag = "0";// 设置设备，1刪除没次红外；2删除所有遥控；3删除插座码

	/**
	 * Mirror the checked state of the three slip buttons; the handler and the change listeners
	 * keep them in step with the controls.
	 */
	private boolean wirelesSwitch = false, neizhiSwitch = false,fangchaiSwitch=false;
	String swit = "0";
	/**
	 * Whether the most recent 17 request was the wireless prompt switch, not a volume or duration.
	 */
	boolean wuxianKaiguan = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.frag_zhuji, container, false);

		zhujiLinearUser = (LinearLayout) view.findViewById(R.id.zhujiLinearUser);
		zhujiLinearPhone = (LinearLayout) view.findViewById(R.id.zhujiLinearPhone);
		zhujiLinearVolume = (LinearLayout) view.findViewById(R.id.zhujiLinearVolume);
		zhujiLinearDelay = (LinearLayout) view.findViewById(R.id.zhujiLinearDelay);
		zhujiLinearmusic = (LinearLayout) view.findViewById(R.id.zhujiLinearmusic);
		zhujiLinearAddFitting = (LinearLayout) view.findViewById(R.id.zhujiLinearAddFitting);
		zhujiLinearDelete1 = (LinearLayout) view.findViewById(R.id.zhujiLinearDelete1);
		zhujiLinearDelete2 = (LinearLayout) view.findViewById(R.id.zhujiLinearDelete2);
		zhujiLinearDelete3 = (LinearLayout) view.findViewById(R.id.zhujiLinearDelete3);
		zhujiLinearZhuxiao = (LinearLayout) view.findViewById(R.id.zhujiLinearZhuxiao);
		zhujiLinearZhuxiaoLine1 = (LinearLayout) view.findViewById(R.id.zhujiLinearZhuxiaoLine1);
		zhujiLinearZhuxiaoLine2 = (LinearLayout) view.findViewById(R.id.zhujiLinearZhuxiaoLine2);
		// The account-cancel row and its two divider lines start hidden, so the zhuxiao click
		// listener is only reachable if something later makes them visible.
		zhujiLinearZhuxiao.setVisibility(View.GONE);
		zhujiLinearZhuxiaoLine1.setVisibility(View.GONE);
		zhujiLinearZhuxiaoLine2.setVisibility(View.GONE);
		zhujiLinearHistory = (LinearLayout) view.findViewById(R.id.zhujiLinearHistory);
		zhujiLinearMore = (LinearLayout) view.findViewById(R.id.zhujiLinearMore);
		zhujiTextLoginOut = (TextView) view.findViewById(R.id.zhujiTextLoginOut);
		zhujiLinearneizhitishiyinkaiguan = (LinearLayout) view.findViewById(R.id.zhujiLinearneizhitishiyinkaiguan);
		zhujiSlipNeizhiTurn = (SlipButton) view.findViewById(R.id.zhujiSlipNeizhiTurn);

		zhujiImageVolume = (ImageView) view.findViewById(R.id.zhujiImageVolume);
		zhujiLinearVolumeTime = (LinearLayout) view.findViewById(R.id.zhujiLinearVolumeTime);
		zhujiImageVolumeTime = (ImageView) view.findViewById(R.id.zhujiImageVolumeTime);
		zhujiLinearSeek = (LinearLayout) view.findViewById(R.id.zhujiLinearSeek);
		zhujiSeekBar = (SeekBar) view.findViewById(R.id.zhujiSeekBar);
		// Reapplies the panel flag, so if the view is rebuilt while this fragment instance lives
		// on, an expanded panel stays expanded.
		if (jinghaoTagYingliang) {
			zhujiLinearSeek.setVisibility(View.VISIBLE);
		} else {
			zhujiLinearSeek.setVisibility(View.GONE);
		}
		
		zhujiLinearWuxiantishiyinkaiguan=(LinearLayout) view.findViewById(R.id.zhujiLinearWuxiantishiyinkaiguan);
		zhujiLinearWuxianjinghaoyinliang=(LinearLayout) view.findViewById(R.id.zhujiLinearWuxianjinghaoyinliang);
		zhujiLinearSeekWuxian = (LinearLayout) view.findViewById(R.id.zhujiLinearSeekWuxian);
		zhujiLinearWuxianjinghaomingxiangshijian=(LinearLayout) view.findViewById(R.id.zhujiLinearWuxianjinghaomingxiangshijian);
		
		zhujiImageWuxianjinghaoyinliang=(ImageView) view.findViewById(R.id.zhujiImageWuxianjinghaoyinliang);
		zhujiSeekBarWuxian=(SeekBar) view.findViewById(R.id.zhujiSeekBarWuxian);
		if (wuxianTagYinliang) {
			zhujiLinearSeekWuxian.setVisibility(View.VISIBLE);
		} else {
			zhujiLinearSeekWuxian.setVisibility(View.GONE);
		}
		zhujiSlipWuxianTurn=(SlipButton) view.findViewById(R.id.zhujiSlipWuxianTurn);
		
		zhujiTextVolumeDaxiao = (TextView) view.findViewById(R.id.zhujiTextVolumeDaxiao);
		zhujiTextVolumeTime = (TextView) view.findViewById(R.id.zhujiTextVolumeTime);
		
		zhujiTextWuxianVolumeDaxiao=(TextView) view.findViewById(R.id.zhujiTextWuxianVolumeDaxiao);
		zhujiTextWuxianVolumeTime=(TextView) view.findViewById(R.id.zhujiTextWuxianVolumeTime);

		zhujiLinearfangchai = (LinearLayout) view.findViewById(R.id.zhujiLinearfangchai);
		zhujiSlipfangchai = (SlipButton) view.findViewById(R.id.zhujiSlipfangchai);

		// Both dialogs must exist before listener() runs; timeDialogWuxian also registers the
		// click listener for the wireless duration row.
		timeDialog();
		timeDialogWuxian();

		listener();
		return view;
	}

	/**
	 * Minutes chosen on the built-in duration wheel (index plus one); the save button reads the
	 * wheel position directly instead.
	 */
	private int numWheel = 0;
	
	/**
	 * Wireless duration chosen on its wheel; the wheel index is used as the value itself, with no
	 * offset.
	 */
	private int numWheelWuxian =0;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment, normally the main thread, which lets handleMessage update views
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// The payload is expected to be a String; any other object, or a message shorter
				// than five characters, throws and is dropped by the catch at the end.
				String mes = (String) msg.obj;

				if ("CGS02".equals(mes.substring(0, 5))) {
					// Any message that starts with CGS02 closes the spinner, whichever request it
					// answers.
					MeltazoDialog.showUploading.close();
					ObjResult resultC = new ObjResult();
					ObjResult resultF = new ObjResult();
					// Title 10 carries forwarded host data; ca_10Zhuanfa puts the host payload in
					// resultC on success, or an error text in resultF, which is then shown.
					if ("10".equals(CAccept.getTitle(mes))) {
						if (CAccept.ca_10Zhuanfa(mes, resultC, resultF)) {
							// The first two characters of the forwarded payload name the reply
							// kind: 33 full status, 11 delete, 34 tamper switch, 31 built-in siren
							// settings, 17 wireless siren settings.
							String s = resultC.getResultMa().substring(0, 2);
							if ("33".equals(s)) {
								// da_33 fills zhuji, and every control on the screen is then
								// redrawn from it.
								DAccept.da_33(resultC.getResultMa(), zhuji);
	
								if ("1".equals(zhuji.getJinghaoData().getTishiyinkaiguan())) {
									neizhiSwitch = true;
									zhujiSlipNeizhiTurn.setCheck(true);
								} else {
									neizhiSwitch = false;
									zhujiSlipNeizhiTurn.setCheck(false);
								}

								zhujiTextVolumeTime.setText(zhuji.getJinghaoData().getShijian() + " " + getString(R.string.fenzhong) + " ");
								zhujiTextWuxianVolumeTime.setText(zhuji.getWuxianjinghao().getShijian() + " " + getString(R.string.fenzhong) + " ");

								// Built-in volume type maps to fixed bar positions: "0" to 0, "1"
								// to 33, "2" to 66 and any other value to 100. These match the
								// snap points set in onStopTrackingTouch.
								if (zhuji.getJinghaoData().getYinliangleixing().equals("0")) {
									zhujiSeekBar.setProgress(0);
									zhujiTextVolumeDaxiao.setText(getString(R.string.jingyin) + " ");
								} else {
									if (zhuji.getJinghaoData().getYinliangleixing().equals("1")) {
										zhujiSeekBar.setProgress(33);
										zhujiTextVolumeDaxiao.setText(getString(R.string.di) + " ");
									} else {
										if (zhuji.getJinghaoData().getYinliangleixing().equals("2")) {
											zhujiSeekBar.setProgress(66);
											zhujiTextVolumeDaxiao.setText(getString(R.string.zhong) + " ");
										} else {
											zhujiSeekBar.setProgress(100);
											zhujiTextVolumeDaxiao.setText(getString(R.string.gao) + " ");
										}
									}
								}
								if("1".equals(zhuji.getWuxianjinghao().getTishiyinKaiguan())){
									wirelesSwitch=true;
									zhujiSlipWuxianTurn.setCheck(true);
								}else{
									wirelesSwitch=false;
									zhujiSlipWuxianTurn.setCheck(false);
								}
								
								// The wireless bar has only three positions: "0" to 0, "1" to 50
								// and any other value, such as "3", to 100.
								if (zhuji.getWuxianjinghao().getYinliangType().equals("0")) {
									zhujiSeekBarWuxian.setProgress(0);
									zhujiTextWuxianVolumeDaxiao.setText(getString(R.string.jingyin) + " ");
								} else {
									if (zhuji.getWuxianjinghao().getYinliangType().equals("1")) {
										zhujiSeekBarWuxian.setProgress(50);
										zhujiTextWuxianVolumeDaxiao.setText(getString(R.string.di) + " ");
									} else {
										zhujiSeekBarWuxian.setProgress(100);
										zhujiTextWuxianVolumeDaxiao.setText(getString(R.string.gao) + " ");
									}
								}
								
								if("1".equals(zhuji.getFangchaiSwitch())){
									zhujiSlipfangchai.setCheck(true);
									fangchaiSwitch=true;
								}else{
									zhujiSlipfangchai.setCheck(false);
									fangchaiSwitch=false;
								}
								// Returns so a 33 reply does not also run the title checks below.
								return;
							} else if ("11".equals(s)) {
								// tag records which delete was asked for; after a success, tag "1"
								// clears the matching local data through getDeleteMeiciHongwai and
								// "3" through getDeleteChazuo, while "2" only shows the message.
								if (DAccept.da_11(resultC.getResultMa())) {
									if (tag.equals("1")) {
										PhotoTools.getDeleteMeiciHongwai();
									} 
									if (tag.equals("3")) {
										PhotoTools.getDeleteChazuo();
									}
									MeltazoDialog.showMessageDialog(R.string.shanchuchenggong);
								} else {
									MeltazoDialog.showMessageDialog(R.string.shanchushibai);
								}
								return;
							} else if ("34".equals(s)) {
								// On success the switch already shows the requested state, so only
								// the message is shown.
								if (DAccept.da_34(resultC.getResultMa())) {
									MeltazoDialog.showMessageDialog(R.string.shezhichenggong);
								} else {
									// swit is the last tamper value requested. A failed 34 reply
									// puts the switch back.
									if ("1".equals(swit)) {
										zhujiSlipfangchai.setCheck(false);
									} else {
										zhujiSlipfangchai.setCheck(true);
									}
									MeltazoDialog.showMessageDialog(R.string.shezhishibai);
								}
								return;
							} else if ("31".equals(s)) {
								// On success the built-in switch, duration text and volume bar are
								// redrawn from zhuji, which the listener changed before sending.
								if (DAccept.da_31(resultC.getResultMa())) {

									if ("1".equals(zhuji.getJinghaoData().getTishiyinkaiguan())) {
										neizhiSwitch = true;
										zhujiSlipNeizhiTurn.setCheck(true);
									} else {
										neizhiSwitch = false;
										zhujiSlipNeizhiTurn.setCheck(false);
									}

									zhujiTextVolumeTime.setText(zhuji.getJinghaoData().getShijian() + " " + getString(R.string.fenzhong) + " ");

									if (zhuji.getJinghaoData().getYinliangleixing().equals("0")) {
										zhujiSeekBar.setProgress(0);
										zhujiTextVolumeDaxiao.setText(getString(R.string.jingyin) + " ");
									} else {
										if (zhuji.getJinghaoData().getYinliangleixing().equals("1")) {
											zhujiSeekBar.setProgress(33);
											zhujiTextVolumeDaxiao.setText(getString(R.string.di) + " ");
										} else {
											if (zhuji.getJinghaoData().getYinliangleixing().equals("2")) {
												zhujiSeekBar.setProgress(66);
												zhujiTextVolumeDaxiao.setText(getString(R.string.zhong) + " ");
											} else {
												zhujiSeekBar.setProgress(100);
												zhujiTextVolumeDaxiao.setText(getString(R.string.gao) + " ");
											}
										}
									}
									
									// Collapses the built-in volume panel after a successful
									// change.
									jinghaoTagYingliang = false;
									zhujiLinearSeek.setVisibility(View.GONE);
									zhujiImageVolume.setBackgroundResource(R.drawable.arrow_next_default);

									MeltazoDialog.showMessageDialog(R.string.shezhichenggong);
								} else {
									MeltazoDialog.showMessageDialog(R.string.shezhishibai);
								}
							}else if("17".equals(s)){
								if(DAccept.da_17(resultC.getResultMa())){
									zhujiTextWuxianVolumeTime.setText(zhuji.getWuxianjinghao().getShijian() + " " + getString(R.string.fenzhong) + " ");
									
									if (zhuji.getWuxianjinghao().getYinliangType().equals("0")) {
										zhujiSeekBarWuxian.setProgress(0);
										zhujiTextWuxianVolumeDaxiao.setText(getString(R.string.jingyin) + " ");
									} else {
										if (zhuji.getWuxianjinghao().getYinliangType().equals("1")) {
											zhujiSeekBarWuxian.setProgress(50);
											zhujiTextWuxianVolumeDaxiao.setText(getString(R.string.di) + " ");
										} else {
											zhujiSeekBarWuxian.setProgress(100);
											zhujiTextWuxianVolumeDaxiao.setText(getString(R.string.gao) + " ");
										}
									}
									MeltazoDialog.showMessageDialog(R.string.shezhichenggong);
								}else{
									// 设置失败时恢复无线提示音开关
									if(wuxianKaiguan && wirelesSwitch){
										wirelesSwitch=false;
										zhuji.getWuxianjinghao().setTishiyinKaiguan("0");
										zhujiSlipWuxianTurn.setCheck(false);
									}else if(wuxianKaiguan){
										wirelesSwitch=true;
										zhuji.getWuxianjinghao().setTishiyinKaiguan("1");
										zhujiSlipWuxianTurn.setCheck(true);
									}

									MeltazoDialog.showMessageDialog(R.string.shezhishibai);
								}
							}
						} else {
							MeltazoDialog.showMessageDialog(resultF.getResultMa());
						}
					}

					// Title 11 answers the account delete sent by cs_11deleteID. On success the
					// connection is closed, local data, stored user and GC.name are cleared, and
					// the login screen is opened with "0".
					if ("11".equals(CAccept.getTitle(mes))) {
						if (CAccept.ca_11DeleteShebei(mes, resultF)) {

							TCPClient.getClose();
							Toast.makeText(getActivity(), R.string.zhuxiaozhanghuchenggong, Toast.LENGTH_LONG).show();

							PhotoTools.getDeleteAll();
							GFSharedPreferences.getClearUser();
							GC.name = "";

							// Blanks the stored name and password and sets the ISCHECK flag false
							// in the ISCHECK preferences file; commit writes them before the
							// activity changes.
							sp = getActivity().getSharedPreferences("ISCHECK", getActivity().MODE_PRIVATE);
							ed = sp.edit();
							ed.putString("oa_pass", "");
							ed.putString("oa_name", "");
							ed.putBoolean("ISCHECK", false);
							ed.commit();

							// The login screen is started before the host activity finishes, so
							// the app is not left with no activity showing.
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("LoginActivity", "0");
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
							getActivity().finish();
						} else {
							MeltazoDialog.showMessageDialog(resultF.getResultMa());
						}
						return;
					}

					// Title 53 is an alarm push. Fixed character ranges hold its fields: 7 to 8
					// the sequence, 9 to 10 the fitting type, 11 to 12 the alarm type, 13 to 26 a
					// 14-character time passed to GF.getBaojingTime. A message shorter than 27
					// characters throws and is dropped.
					if ("53".equals(CAccept.getTitle(mes))) {
						MeltazoDialog.showUploading.close();
						String xuhao = mes.substring(7, 9);
						String peijianType = mes.substring(9, 11);
						String baojingType = mes.substring(11, 13);
						String wanzhengbaojing = GF.getBaojingName(xuhao, peijianType, baojingType) + "\n\n" + GF.getBaojingTime(mes.substring(13, 27));
						MeltazoDialog.showDialogAlarm(wanzhengbaojing);
						return;
					}

					if ("55".equals(CAccept.getTitle(mes))) {
						ObjResult result = new ObjResult();
						// When getTips0506 succeeds, a ds_27 request is sent and the spinner is
						// shown again until its reply.
						if (GF.getTips0506(mes, result)) {
							MeltazoDialog.showUploading.show();
							TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
						} else {
							// 处理其他包或者错误指令
							MeltazoDialog.showUploading.close();
							MeltazoDialog.showMessageDialog(result.getResultMa());
						}
						return;
					}

					// An exact CGS0251 message closes the connection and opens the login screen
					// with "1" instead of the "0" used by the user actions.
					if ("CGS0251".equals(mes)) {
						TCPClient.getClose();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("LoginActivity", "1");
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
						getActivity().finish();
						return;
					}

					if ("CGS0252".equals(mes)) {
						MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
						return;
					}

					// Matched anywhere in the message rather than as an exact value, and shown
					// without returning.
					if (mes.indexOf("CGS0254") >= 0) {
						MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
					}

				}
			} catch (Exception e) {
			}
		}
	};

	// 显示时请求主机数据
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs each time the fragment is shown or hidden by its host; only the shown case does
		// anything.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Points GC.context and TCPClient.handler at this fragment, so the replies to the
			// request below, and to later requests, arrive in this handler.
			GC.context=getActivity();
			TCPClient.handler=handler;
			MeltazoDialog.showUploading.show();
			// 请求主机数据
			TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_33()));
		}
	}

	WheelView zoneWheel = null;
	WheelView zoneWheelWuxian = null;

	/**
	 * Registers the click, seek and switch listeners; it needs the dialogs from timeDialog, and
	 * the views found in onCreateView.
	 */
	private void listener() {

		// 退出登录
		zhujiTextLoginOut.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v) {
				// Resets the static KuangJiaActivity.num before returning to login with "0", then
				// finishes the host activity.
				TCPClient.getClose();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				KuangJiaActivity.num = 0;
				Bundle bundle = new Bundle();
				bundle.putString("LoginActivity", "0");
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			TCPClient.getClose();
			}
		});

		// 更多
		zhujiLinearMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like most rows here, the new screen replaces the host activity, which is
				// finished right after.
				Intent intent = new Intent(getActivity(), MoreActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		// 历史
		zhujiLinearHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HistoryActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		// 注销
		zhujiLinearZhuxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Builds a centred message view for the confirm dialog; only the positive button
				// sends the request.
				LinearLayout ll = new LinearLayout(getActivity());
				TextView tv = new TextView(getActivity());
				tv.setText(getString(R.string.zhuxiaozhuzhanghuhou) + "\n");
				tv.setTextSize(17f);
				tv.setGravity(Gravity.CENTER);
				ll.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(getActivity()).setTitle(R.string.tishi).setView(ll).setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MeltazoDialog.showUploading.show();
						// 请求删除指令
						TCPClient.getSend(CSend.cs_11deleteID());
					}
				}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();

			}
		});

		// 配件组网
		zhujiLinearAddFitting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddFittingActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		// 删除所有遥控
		zhujiLinearDelete1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LinearLayout ll = new LinearLayout(getActivity());
				TextView tv = new TextView(getActivity());
				tv.setText(getString(R.string.ninquedingyaoshanchusuoyouyaokongqima) + "\n");
				tv.setTextSize(17f);
				tv.setGravity(Gravity.CENTER);
				ll.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(getActivity()).setTitle(R.string.tishi).setView(ll).setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// tag must be set before sending, because the 11 reply reads it to decide
						// which local data to clear.
						tag = "2";
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_11(tag)));
					}
				}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();

			}
		});

		// 删除所有探测器
		zhujiLinearDelete2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LinearLayout ll = new LinearLayout(getActivity());
				TextView tv = new TextView(getActivity());
				tv.setText(getString(R.string.ninquedingyaoshanchusuoyoutanceqima) + "\n");
				tv.setTextSize(17f);
				tv.setGravity(Gravity.CENTER);
				ll.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(getActivity()).setTitle(R.string.tishi).setView(ll).setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tag = "1";
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_11(tag)));
					}
				}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();

			}
		});

		// 删除智能插座
		zhujiLinearDelete3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LinearLayout ll = new LinearLayout(getActivity());
				TextView tv = new TextView(getActivity());
				tv.setText(getString(R.string.ninquedingyaoshanchuzhinengchazuoma) + "\n");
				tv.setTextSize(17f);
				tv.setGravity(Gravity.CENTER);
				ll.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(getActivity()).setTitle(R.string.tishi).setView(ll).setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tag = "3";
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_11(tag)));
					}
				}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();

			}
		});

		// 设置警报延时
		zhujiLinearDelay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening the delay screen needs a reported entry state; the whole zhuji record is
				// passed as a Serializable extra.
				if (zhuji.getEntryState() == null) {
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				Intent intent = new Intent(getActivity(), DelayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("zhuji", zhuji);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});

		// 音乐推送
		zhujiLinearmusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the other rows, the host activity is not finished, so going back returns
				// to this screen.
				Intent intent = new Intent(getActivity(), PushMusicActivity.class);
				startActivity(intent);
			}
		});

		// 警号音量
		zhujiLinearVolume.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the built-in volume panel and its arrow icon; it does nothing while no
				// built-in siren data has arrived.
				if(zhuji.getJinghaoData()==null){
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				if (jinghaoTagYingliang) {
					jinghaoTagYingliang = false;
					zhujiLinearSeek.setVisibility(View.GONE);
					zhujiImageVolume.setBackgroundResource(R.drawable.arrow_next_default);
				} else {
					jinghaoTagYingliang = true;
					zhujiLinearSeek.setVisibility(View.VISIBLE);
					zhujiImageVolume.setBackgroundResource(R.drawable.arrow_down);
				}
			}
		});

		zhujiSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				if(zhuji.getJinghaoData()==null){
					return;
				}
				// Snaps the released position to one of four levels: 0 to 16 gives "0" at 0, 17 to
				// 49 gives "1" at 33, 50 to 82 gives "2" at 66, anything higher gives "3" at 100.
				// Example: releasing at 40 sends "1" and moves the thumb to 33.
				if (currentNum >= 0 && currentNum <= 16) {
					zhuji.getJinghaoData().setYinliangleixing("0");
					zhujiSeekBar.setProgress(0);
				} else {
					if (currentNum > 16 && currentNum <= 49) {
						zhuji.getJinghaoData().setYinliangleixing("1");
						zhujiSeekBar.setProgress(33);
					} else {
						if (currentNum > 49 && currentNum <= 82) {
							zhuji.getJinghaoData().setYinliangleixing("2");
							zhujiSeekBar.setProgress(66);
						} else {
							zhuji.getJinghaoData().setYinliangleixing("3");
							zhujiSeekBar.setProgress(100);
						}
					}
				}
				// 请求修改数据
				MeltazoDialog.showUploading.show();
				// Sends the whole built-in record; the 31 reply redraws the controls and collapses
				// the panel.
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_31(zhuji.getJinghaoData())));

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Only records the position; the value is sent once the user lets go.
				currentNum = progress;
			}
		});

		//无线警号音量
		zhujiLinearWuxianjinghaoyinliang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(zhuji.getJinghaoData()==null){
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				// Toggles the wireless volume panel and its arrow icon.
				if (wuxianTagYinliang) {
					wuxianTagYinliang = false;
					zhujiLinearSeekWuxian.setVisibility(View.GONE);
					zhujiImageWuxianjinghaoyinliang.setBackgroundResource(R.drawable.arrow_next_default);
				} else {
					wuxianTagYinliang = true;
					zhujiLinearSeekWuxian.setVisibility(View.VISIBLE);
					zhujiImageWuxianjinghaoyinliang.setBackgroundResource(R.drawable.arrow_down);
				}
			}
		});

		//无线警号
		zhujiSeekBarWuxian.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(zhuji.getJinghaoData()==null){
					return;
				}
				// Three levels: 0 to 25 gives "0" at 0, 26 to 75 gives "1" at 50, anything higher
				// gives "3" at 100, so type "2" is never chosen here. Example: releasing at 60
				// sends "1" and moves the thumb to 50.
				if (wuxianCurrentNum >= 0 && wuxianCurrentNum <= 25) {
					zhuji.getWuxianjinghao().setYinliangType("0");
					zhujiSeekBarWuxian.setProgress(0);
				} else {
					if (wuxianCurrentNum > 25 && wuxianCurrentNum <= 75) {
						zhuji.getWuxianjinghao().setYinliangType("1");
						zhujiSeekBarWuxian.setProgress(50);
					} else {
						
							zhuji.getWuxianjinghao().setYinliangType("3");
							zhujiSeekBarWuxian.setProgress(100);
						
					}
				}
				// Cleared so that a failed 17 reply does not flip the wireless switch back.
				wuxianKaiguan = false;
				MeltazoDialog.showUploading.show();
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_17(zhuji.getWuxianjinghao())));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				wuxianCurrentNum=progress;
			}
		});

		//无线警号开关
		zhujiSlipWuxianTurn.SetOnChangedListener(new OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// The mirror flag follows the control even when the request is then skipped
				// because no wireless data has arrived.
				wirelesSwitch = CheckState;
				if(zhuji.getWuxianjinghao()==null){
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				// Marks this 17 request as a switch change so a failed reply restores the previous
				// state.
				wuxianKaiguan = true;
				if (wirelesSwitch) {
					zhuji.getWuxianjinghao().setTishiyinKaiguan("1");
					MeltazoDialog.showUploading.show();
					// 请求主机修改数据
					TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_17(zhuji.getWuxianjinghao())));
				} else {
					zhuji.getWuxianjinghao().setTishiyinKaiguan("0");
					MeltazoDialog.showUploading.show();
					TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_17(zhuji.getWuxianjinghao())));
				}
				
			}
		});

		// 内置提示音开关
		zhujiSlipNeizhiTurn.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				// Stores "1" or "0" in the built-in record and sends it all; the 31 reply redraws
				// the switch from zhuji.
				neizhiSwitch = CheckState;
				if(zhuji.getJinghaoData()==null){
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				if (neizhiSwitch) {
					zhuji.getJinghaoData().setTishiyinkaiguan("1");
					MeltazoDialog.showUploading.show();
					// 请求主机修改数据
					TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_31(zhuji.getJinghaoData())));
				} else {
					zhuji.getJinghaoData().setTishiyinkaiguan("0");
					MeltazoDialog.showUploading.show();
					TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_31(zhuji.getJinghaoData())));
				}

			}
		});

		// 内置提示音时间
		zhujiLinearVolumeTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (zhuji.getJinghaoData() != null) {
					// The wheel shows minutes starting at one, so the stored minutes minus one is
					// the index; 5 minutes selects item 4.
					zoneWheel.setCurrentItem(Integer.parseInt(zhuji.getJinghaoData().getShijian()) - 1);
				}
				
				// alertDialog is the field set by timeDialog.
				alertDialog.show();
			}
		});

		// 防拆开关
		zhujiSlipfangchai.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				// Turning the tamper switch on asks for confirmation and sends only from the
				// positive button; turning it off sends straight away.
				fangchaiSwitch = CheckState;
				if(zhuji.getFangchaiSwitch()==null){
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				if (fangchaiSwitch) {
					// swit keeps the requested value so a failed 34 reply can put the switch back.
					swit = "1";
					LinearLayout ll = new LinearLayout(getActivity());
					TextView tv = new TextView(getActivity());
					tv.setText(getString(R.string.kaiqihou) + "\n");
					tv.setTextSize(17f);
					tv.setGravity(Gravity.CENTER);
					ll.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					ll.setGravity(Gravity.CENTER);
					new AlertDialog.Builder(getActivity()).setTitle(R.string.tishi).setView(ll).setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MeltazoDialog.showUploading.show();
							// 发送防拆开关设置
							TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_34(swit)));
						}
					}).setCancelable(true).show();
				} else {
					swit = "0";
					MeltazoDialog.showUploading.show();
					TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_34(swit)));
				}

			}
		});

		// 中心号码
		zhujiLinearPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the zhuji record to the phone screen as a Serializable extra, then
				// finishes the host activity.
				Intent intent = new Intent(getActivity(), StorePhoneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("zhuji", zhuji);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});

		// 用户管理
		zhujiLinearUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ManagementUserActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}

	Dialog alertDialog;

	/**
	 * Builds the built-in duration dialog once per view: a five-row wheel over R.array.wu, where
	 * index i means i plus one minutes, with save and cancel buttons.
	 */
	private void timeDialog() {

		final String[] array = getResources().getStringArray(R.array.wu);
		View dialogWheel = getActivity().getLayoutInflater().inflate(R.layout.dialog_zone, null);
		zoneWheel = (WheelView) dialogWheel.findViewById(R.id.zoneWheel);
		TextView zoneTextQuxiao = (TextView) dialogWheel.findViewById(R.id.zoneTextQuxiao);
		TextView zoneTextSave = (TextView) dialogWheel.findViewById(R.id.zoneTextSave);
		LinearLayout zoneLinear = (LinearLayout) dialogWheel.findViewById(R.id.zoneLinear);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(array);
		zoneWheel.setAdapter(adapter);
		zoneWheel.setVisibleItems(5);
		
		OnWheelChangedListener zoneListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Tracks the wheel only after built-in data has arrived.
				if(zhuji.getJinghaoData()!=null){
					// Stores minutes, not the index: item 4 saves "5".
					numWheel = newValue + 1;
				}
			}
		};
		
		zoneWheel.addChangingListener(zoneListener);

		OnWheelScrollListener zoneWheelScrollListener = new OnWheelScrollListener() {
			@Override  
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		};

		zoneWheel.addScrollingListener(zoneWheelScrollListener);

		// Stored in the field so the built-in duration row in listener() can show it.
		alertDialog = new Dialog(getActivity(), R.style.my_dialog);
		alertDialog.setContentView(dialogWheel);
		
		zoneTextSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, so a missing record still closes it before the message
				// is shown.
				alertDialog.cancel();
				
				if(zhuji.getJinghaoData()==null){
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				
				// Saves the wheel position plus one as minutes and sends the whole built-in
				// record; the 31 reply redraws the text.
				zhuji.getJinghaoData().setShijian((zoneWheel.getCurrentItem() + 1) + "");
				MeltazoDialog.showUploading.show();
				// 请求数据
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_31(zhuji.getJinghaoData())));
			}
		});

		zoneTextQuxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	/**
	 * Builds the wireless duration dialog over R.array.wu0, where the wheel index is the stored
	 * value itself, and registers the wireless duration row that opens it.
	 */
	private void timeDialogWuxian() {

		final String[] array = getResources().getStringArray(R.array.wu0);
		View dialogWheel = getActivity().getLayoutInflater().inflate(R.layout.dialog_zone, null);
		zoneWheelWuxian = (WheelView) dialogWheel.findViewById(R.id.zoneWheel);
		TextView zoneTextQuxiao = (TextView) dialogWheel.findViewById(R.id.zoneTextQuxiao);
		TextView zoneTextSave = (TextView) dialogWheel.findViewById(R.id.zoneTextSave);
		LinearLayout zoneLinear = (LinearLayout) dialogWheel.findViewById(R.id.zoneLinear);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(array);
		zoneWheelWuxian.setAdapter(adapter);
		zoneWheelWuxian.setVisibleItems(5);
		
		OnWheelChangedListener zoneListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(zhuji.getWuxianjinghao()!=null){
					// Unlike the built-in wheel, no offset is added: index 3 stores 3.
					numWheelWuxian = newValue ;
				}
			}
		};
		
		zoneWheelWuxian.addChangingListener(zoneListener);

		OnWheelScrollListener zoneWheelScrollListener = new OnWheelScrollListener() {
			@Override  
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		};

		zoneWheelWuxian.addScrollingListener(zoneWheelScrollListener);

		// A local dialog captured by the listeners below; the alertDialog field keeps the built-in
		// dialog.
		Dialog alertDialog = new Dialog(getActivity(), R.style.my_dialog);
		alertDialog.setContentView(dialogWheel);
		
		zoneTextSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				
				if(zhuji.getJinghaoData()==null){
					MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					return;
				}
				
				// Sends numWheelWuxian, the value from the last wheel change event, and clears
				// wuxianKaiguan so a failed reply leaves the switch alone.
				zhuji.getWuxianjinghao().setShijian(numWheelWuxian + "");
				wuxianKaiguan = false;
				MeltazoDialog.showUploading.show();
				// 请求数据
				TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_17(zhuji.getWuxianjinghao())));
			}
		});

		zoneTextQuxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		// 无线警号鸣响时间
		zhujiLinearWuxianjinghaomingxiangshijian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (zhuji.getWuxianjinghao() != null) {
					// Positions the wheel at the stored value, which is used directly as the
					// index.
					zoneWheelWuxian.setCurrentItem(Integer.parseInt(zhuji.getWuxianjinghao().getShijian()));
				}
				
				alertDialog.show();
				
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
