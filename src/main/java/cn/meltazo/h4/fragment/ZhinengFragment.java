/*
 * Shows whether each of four rules is on or off, and opens a rule-settings screen for the rule
 * that is tapped. Each time the fragment becomes visible, onHiddenChanged points TCPClient's
 * shared handler at this fragment's handler and sends a request built by DSend.ds_16 and wrapped
 * by CSend.cs_10forwardData. The reply comes back through handler, which parses it into fourGuize
 * and sets each rule's icon and text. The same handler also reacts to other server messages: alarm
 * popups, a follow-up request, a forced return to login and notices. Views are found once in
 * onCreateView, and only then does listener() attach the click handlers.
 */
package cn.meltazo.h4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.LoginActivity;
import cn.meltazo.h4.RuleSettingActivity;
import cn.meltazo.h4.entity.ObjFourGuize;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;

/**
 * 类说明：智能 Fragment
 */
public class ZhinengFragment extends Fragment{
	
	/**
	 * Tap targets for the four rules; each opens RuleSettingActivity with its own "zhineng" value:
	 * Arm "1", Disarm "2", Home "3", Listener "4".
	 */
	private LinearLayout zhinengLinearArm;// 布防
	private LinearLayout zhinengLinearDisarm;// 撤防
	private LinearLayout zhinengLinearHome;// 在家
	private LinearLayout zhinengLinearListener;// 报警联动
	
	/**
	 * Icon and text pairs for the four rules; the handler fills shefang from rule one, chefang
	 * from rule two, zaijia from rule three and baojing from rule four, which matches the numbers
	 * sent by the click handlers.
	 */
	private ImageView zhinengImageshefang;
	private ImageView zhinengImagezaijia;
	private ImageView zhinengImagechefang;
	private ImageView zhinengImagebaojing;
	private TextView zhinengTextshefang;
	private TextView zhinengTextzaijia;
	private TextView zhinengTextchefang;
	private TextView zhinengTextbaojing;
	
	/**
	 * Null until the first reply whose result starts with "16"; after that, each such reply
	 * replaces it with a new object.
	 */
	private ObjFourGuize fourGuize = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//返回要显示的view
		View rootView=inflater.inflate(R.layout.frag_zhineng, container, false);
		zhinengLinearArm = (LinearLayout) rootView.findViewById(R.id.zhinengLinearArm);
		zhinengLinearHome = (LinearLayout) rootView.findViewById(R.id.zhinengLinearHome);
		zhinengLinearDisarm = (LinearLayout) rootView.findViewById(R.id.zhinengLinearDisarm);
		zhinengLinearListener = (LinearLayout) rootView.findViewById(R.id.zhinengLinearListener);
		
		zhinengImageshefang = (ImageView) rootView.findViewById(R.id.zhinengImageshefang);
		zhinengImagezaijia = (ImageView) rootView.findViewById(R.id.zhinengImagezaijia);
		zhinengImagechefang = (ImageView) rootView.findViewById(R.id.zhinengImagechefang);
		zhinengImagebaojing = (ImageView) rootView.findViewById(R.id.zhinengImagebaojing);
		zhinengTextshefang = (TextView) rootView.findViewById(R.id.zhinengTextshefang);
		zhinengTextzaijia = (TextView) rootView.findViewById(R.id.zhinengTextzaijia);
		zhinengTextchefang = (TextView) rootView.findViewById(R.id.zhinengTextchefang);
		zhinengTextbaojing = (TextView) rootView.findViewById(R.id.zhinengTextbaojing);
		// Attached after every view is found, because listener() dereferences the four
		// LinearLayout fields.
		listener();
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The refresh runs only on a change from hidden to shown; onCreateView sends no request.
		if (!hidden) {
			GC.context = getActivity();
			// The handler is installed before the request goes out, so the reply and any pushed
			// message reach this fragment. The loading dialog opened here is closed by the handler
			// when a "10" or "53" reply arrives.
			TCPClient.handler = handler;
			MeltazoDialog.showUploading.show();
			TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_16()));
		}
	}
	
	private void listener() {
		// 布防
		zhinengLinearArm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each rule passes its number as the "zhineng" string extra and then finishes the
				// host activity, so that activity is not left on the back stack.
				Intent intent = new Intent(getActivity(), RuleSettingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("zhineng", "1");
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// 在家
		zhinengLinearHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RuleSettingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("zhineng", "3");
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// 撤防
		zhinengLinearDisarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RuleSettingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("zhineng", "2");
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// 报警联动
		zhinengLinearListener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RuleSettingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("zhineng", "4");
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Messages carry a String in obj, and only strings starting with "CGS02" are examined. Any
	 * exception is caught and the message is dropped, for example one from substring on a string
	 * shorter than an offset used below.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String sevText = (String) msg.obj;//服务器传来的数据
				if ("CGS02".equals(sevText.substring(0, 5))) {
					// 四条规则的开关状态
					if("10".equals(CAccept.getTitle(sevText))) {
						ObjResult objResult = new ObjResult();
						ObjResult result = new ObjResult();
						MeltazoDialog.showUploading.close();
						if (CAccept.ca_10Zhuanfa(sevText, objResult, result)) {
							if ("16".equals(objResult.getResultMa().substring(0, 2))) {
								fourGuize = new ObjFourGuize();
								DAccept.da_16(objResult.getResultMa(), fourGuize);
								
								// Only exactly "0" shows a rule as off; any other value, including
								// null, shows it as on.
								if ("0".equals(fourGuize.getOneState())) {
									zhinengImageshefang.setBackgroundResource(R.drawable.icon_xiao_off);
									zhinengTextshefang.setText(R.string.guizeguanbi);
								} else {
									zhinengImageshefang.setBackgroundResource(R.drawable.icon_xiao_on);
									zhinengTextshefang.setText(R.string.guizekaiqi);
								}
								if ("0".equals(fourGuize.getTwoState())) {
									zhinengImagechefang.setBackgroundResource(R.drawable.icon_xiao_off);
									zhinengTextchefang.setText(R.string.guizeguanbi);
								} else {
									zhinengImagechefang.setBackgroundResource(R.drawable.icon_xiao_on);
									zhinengTextchefang.setText(R.string.guizekaiqi);
								}
								if ("0".equals(fourGuize.getThreeState())) {
									zhinengImagezaijia.setBackgroundResource(R.drawable.icon_xiao_off);
									zhinengTextzaijia.setText(R.string.guizeguanbi);
								} else {
									zhinengImagezaijia.setBackgroundResource(R.drawable.icon_xiao_on);
									zhinengTextzaijia.setText(R.string.guizekaiqi);
								}
								if ("0".equals(fourGuize.getFourState())) {
									zhinengImagebaojing.setBackgroundResource(R.drawable.icon_xiao_off);
									zhinengTextbaojing.setText(R.string.guizeguanbi);
								} else {
									zhinengImagebaojing.setBackgroundResource(R.drawable.icon_xiao_on);
									zhinengTextbaojing.setText(R.string.guizekaiqi);
								}
							}
						} else {
							MeltazoDialog.showMessageDialog(result.getResultMa());
						}
					}
					// 报警
					if ("53".equals(CAccept.getTitle(sevText))) {
						// Fields sit at fixed offsets: two characters each for xuhao, peijianType
						// and baojingType, starting at 7, 9 and 11, then fourteen characters of
						// time from 13 to 26. A message shorter than 27 characters throws, and the
						// catch drops it.
						MeltazoDialog.showUploading.close();
						String xuhao = sevText.substring(7, 9);
						String peijianType = sevText.substring(9, 11);
						String baojingType = sevText.substring(11, 13);
						String time = sevText.substring(13, 27);
						String wanzhengbaojing = GF.getBaojingName(xuhao, peijianType, baojingType) + "\n\n" + GF.getBaojingTime(time);
						MeltazoDialog.showDialogAlarm(wanzhengbaojing);
						return;
					}
					// If GF.getTips0506 returns true, the loading dialog is shown again and a
					// DSend.ds_27 request is sent; otherwise the dialog closes and whatever
					// getTips0506 left in result is displayed.
					if ("55".equals(CAccept.getTitle(sevText))) {
						ObjResult result = new ObjResult();
						if (GF.getTips0506(sevText, result)) {
							MeltazoDialog.showUploading.show();
							TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
						} else {
							MeltazoDialog.showUploading.close();
							MeltazoDialog.showMessageDialog(result.getResultMa());
						}
						return;
					}
					// 重新登录
					if ("CGS0251".equals(sevText)) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						Bundle b = new Bundle();
						b.putString("LoginActivity", "1");
						intent.putExtras(b);
						getActivity().startActivity(intent);
						getActivity().finish();
						return;
					}
					if ("CGS0252".equals(sevText)) {
						MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
						return;
					}
					// Unlike the checks above, this one matches "CGS0254" anywhere in the text.
					if (sevText.indexOf("CGS0254")>=0) {
						MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
					}
				}
			} catch (Exception ex) {}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
