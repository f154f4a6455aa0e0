/*
 * Lets the user pick one of six alert tones, previews the chosen tone and saves the choice to the
 * server. onCreate routes TCP replies to this screen's handler and asks for the current tone. The
 * "14" reply fills objSound, and getSoundImage marks the matching row. Each row click calls
 * getSwitch, which moves the check mark and plays or stops the preview through the shared
 * SoundPool, then records the tone's file name in objSound. The save button sends objSound, and a
 * successful "15" reply closes the screen.
 */
package cn.meltazo.h4;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjSound;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;

/**
 * Fields num, soundId and liu are read and changed by getSwitch, the load listeners and getStop,
 * all on the UI thread.
 */
public class PushMusicActivity extends BaseActivity {

	private ListView pushMusicList;
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;
	private LinearLayout pushmusicLinear0;
	private TextView pushmusicTextName0;
	private ImageView pushmusicImage0;
	private LinearLayout pushmusicLinear1;
	private TextView pushmusicTextName1;
	private ImageView pushmusicImage1;
	private LinearLayout pushmusicLinear2;
	private TextView pushmusicTextName2;
	private ImageView pushmusicImage2;
	private LinearLayout pushmusicLinear3;
	private TextView pushmusicTextName3;
	private ImageView pushmusicImage3;
	private LinearLayout pushmusicLinear4;
	private TextView pushmusicTextName4;
	private ImageView pushmusicImage4;
	private LinearLayout pushmusicLinear5;
	private TextView pushmusicTextName5;
	private ImageView pushmusicImage5;
	/**
	 * Index (0 to 5) of the row that is currently checked. getSoundImage sets it from the server's
	 * reply, getSwitch from clicks, and getSwitch uses it to choose between unloading a previous
	 * sample or not.
	 */
	private int num = 0;
	/**
	 * Filled by the "14" reply, then changed by row clicks, and sent as-is by the save button, so
	 * it holds the server's data until the user picks another row.
	 */
	private ObjSound objSound = new ObjSound();

	private SoundPool soundPool;
	// 当前播放的声音ID
	public static int soundId = 1;
	// play返回的流ID，停止播放用
	private int liu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_music);

		// Must run before the request below, otherwise the "14" reply would go to the previous
		// screen's handler.
		TCPClient.handler = handler;
		findViews();
		listener();
		// 进行加载
		MeltazoDialog.showUploading.show();
		TCPClient.getSend(CSend.cs_14getSound());
	}

	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		pushmusicLinear0 = (LinearLayout) findViewById(R.id.pushmusicLinear0);
		pushmusicTextName0 = (TextView) findViewById(R.id.pushmusicTextName0);
		pushmusicImage0 = (ImageView) findViewById(R.id.pushmusicImage0);
		pushmusicLinear1 = (LinearLayout) findViewById(R.id.pushmusicLinear1);
		pushmusicTextName1 = (TextView) findViewById(R.id.pushmusicTextName1);
		pushmusicImage1 = (ImageView) findViewById(R.id.pushmusicImage1);
		pushmusicLinear2 = (LinearLayout) findViewById(R.id.pushmusicLinear2);
		pushmusicTextName2 = (TextView) findViewById(R.id.pushmusicTextName2);
		pushmusicImage2 = (ImageView) findViewById(R.id.pushmusicImage2);
		pushmusicLinear3 = (LinearLayout) findViewById(R.id.pushmusicLinear3);
		pushmusicTextName3 = (TextView) findViewById(R.id.pushmusicTextName3);
		pushmusicImage3 = (ImageView) findViewById(R.id.pushmusicImage3);
		pushmusicLinear4 = (LinearLayout) findViewById(R.id.pushmusicLinear4);
		pushmusicTextName4 = (TextView) findViewById(R.id.pushmusicTextName4);
		pushmusicImage4 = (ImageView) findViewById(R.id.pushmusicImage4);
		pushmusicLinear5 = (LinearLayout) findViewById(R.id.pushmusicLinear5);
		pushmusicTextName5 = (TextView) findViewById(R.id.pushmusicTextName5);
		pushmusicImage5 = (ImageView) findViewById(R.id.pushmusicImage5);

		titleTextTitle.setText(R.string.baojingtuisongyinyue);

		// Row 0 keeps its label from the layout; rows 1 to 5 are labelled with the shared
		// ring-tone string plus their number.
		pushmusicTextName1.setText(getString(R.string.lingsheng) + "1");
		pushmusicTextName2.setText(getString(R.string.lingsheng) + "2");
		pushmusicTextName3.setText(getString(R.string.lingsheng) + "3");
		pushmusicTextName4.setText(getString(R.string.lingsheng) + "4");
		pushmusicTextName5.setText(getString(R.string.lingsheng) + "5");
		// At most one stream plays at a time; samples are loaded by the two playback methods and
		// freed in onDestroy.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
	}

	private void listener() {
		// 返回图片
		titleImageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右上角完成按钮
		titleTextSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MeltazoDialog.showUploading.show();
				// The reply is handled under title "15" in the handler, which finishes the
				// activity on success.
				TCPClient.getSend(CSend.cs_15setSound(objSound));// 发送修改后的推送铃声
			}
		});
		pushmusicLinear0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row 0 stores "received.wav", which has no bundled preview, so getSwitch only
				// stops playback for it.
				getSwitch(R.id.pushmusicLinear0);
				objSound.setName(GC.name);
				objSound.setSound("received.wav");
			}
		});
		pushmusicLinear1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSwitch(R.id.pushmusicLinear1);
				objSound.setName(GC.name);
				objSound.setSound("sound1.wav");
			}
		});
		pushmusicLinear2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSwitch(R.id.pushmusicLinear2);
				objSound.setName(GC.name);
				objSound.setSound("sound2.wav");
			}
		});
		pushmusicLinear3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSwitch(R.id.pushmusicLinear3);
				objSound.setName(GC.name);
				objSound.setSound("sound3.wav");
			}
		});
		pushmusicLinear4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSwitch(R.id.pushmusicLinear4);
				objSound.setName(GC.name);
				objSound.setSound("sound4.wav");
			}
		});
		pushmusicLinear5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSwitch(R.id.pushmusicLinear5);
				objSound.setName(GC.name);
				objSound.setSound("sound5.wav");
			}
		});

	}

	/**
	 * Frees the sample loaded by the last preview before loading the new resource, so repeated
	 * switches between rows 1 to 5 do not pile up loaded samples. Loading is asynchronous, and the
	 * listener plays the sample once it is ready.
	 */
	public void getBoFangNum(final int num, final int contentInt) {
		soundPool.unload(soundId);
		// load the resource (sound).
		soundPool.load(this, contentInt, 1);
		// Registering the listener replaces any earlier one, so only this call's playback logic
		// runs for later loads.
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool arg0, int sampleId, int arg2) {
				PushMusicActivity.soundId = sampleId;// 换铃声时卸载用
				// Plays once (loop 0) at normal rate and 0.8 volume on both channels, keeping the
				// stream id so getStop can end it.
				liu = soundPool.play(PushMusicActivity.soundId, 0.8f, 0.8f, 16, 0, 1.0f);
			}
		});
	}

	/**
	 * Used when the previous selection was row 0, where no preview sample is tracked for
	 * unloading; otherwise the same load-then-play as getBoFangNum.
	 */
	public void getBoFang(final int contentInt) {
		soundPool.load(this, contentInt, 1);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool arg0, int sampleId, int arg2) {
				PushMusicActivity.soundId = sampleId;// 换铃声时卸载用
				liu = soundPool.play(PushMusicActivity.soundId, 0.8f, 0.8f, 16, 0, 1.0f);
			}
		});
	}

	/**
	 * Stops only the stream of the most recent play call; the sample stays loaded.
	 */
	public void getStop() {
		soundPool.stop(liu);
	}

	/**
	 * Hides all six check marks and then shows the clicked one, so exactly one row is marked.
	 * Example: with num 2, clicking row 4 unloads the row 2 sample, plays sound4, and sets num to
	 * 4; clicking row 0 stops the preview and sets num to 0.
	 */
	public void getSwitch(int id) {
		pushmusicImage0.setVisibility(View.GONE);
		pushmusicImage1.setVisibility(View.GONE);
		pushmusicImage2.setVisibility(View.GONE);
		pushmusicImage3.setVisibility(View.GONE);
		pushmusicImage4.setVisibility(View.GONE);
		pushmusicImage5.setVisibility(View.GONE);
		switch (id) {
		case R.id.pushmusicLinear0:
			pushmusicImage0.setVisibility(View.VISIBLE);
			if (num != 0) {
				getStop();
			}
			num = 0;
			break;
		case R.id.pushmusicLinear1:
			pushmusicImage1.setVisibility(View.VISIBLE);
			if (num != 0) {
				getBoFangNum(num, R.raw.sound1);
			} else {
				getBoFang(R.raw.sound1);
			}
			num = 1;
			break;
		case R.id.pushmusicLinear2:
			pushmusicImage2.setVisibility(View.VISIBLE);
			if (num != 0) {
				getBoFangNum(num, R.raw.sound2);
			} else {
				getBoFang(R.raw.sound2);
			}
			num = 2;
			break;
		case R.id.pushmusicLinear3:
			pushmusicImage3.setVisibility(View.VISIBLE);
			if (num != 0) {
				getBoFangNum(num, R.raw.sound3);
			} else {
				getBoFang(R.raw.sound3);
			}
			num = 3;
			break;
		case R.id.pushmusicLinear4:
			pushmusicImage4.setVisibility(View.VISIBLE);
			if (num != 0) {
				getBoFangNum(num, R.raw.sound4);
			} else {
				getBoFang(R.raw.sound4);
			}
			num = 4;
			break;
		case R.id.pushmusicLinear5:
			pushmusicImage5.setVisibility(View.VISIBLE);
			if (num != 0) {
				getBoFangNum(num, R.raw.sound5);
			} else {
				getBoFang(R.raw.sound5);
			}
			num = 5;
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the server's file name to a row without playing anything. Example: "sound3.wav" cuts at
	 * the first dot to "sound3", so row 3 is marked and num becomes 3. A name with no dot or any
	 * other prefix, such as "received.wav", marks row 0.
	 */
	public void getSoundImage(String name) {
		pushmusicImage0.setVisibility(View.GONE);
		pushmusicImage1.setVisibility(View.GONE);
		pushmusicImage2.setVisibility(View.GONE);
		pushmusicImage3.setVisibility(View.GONE);
		pushmusicImage4.setVisibility(View.GONE);
		pushmusicImage5.setVisibility(View.GONE);

		int pos = name.indexOf(".");
		if (pos == -1) {
			pushmusicImage0.setVisibility(View.VISIBLE);
			num = 0;
			return;
		}

		final String contentType = name.substring(0, pos);
		if ("sound1".equals(contentType)) {
			pushmusicImage1.setVisibility(View.VISIBLE);
			num = 1;
			return;
		}
		if ("sound2".equals(contentType)) {
			pushmusicImage2.setVisibility(View.VISIBLE);
			num = 2;
			return;
		}
		if ("sound3".equals(contentType)) {
			pushmusicImage3.setVisibility(View.VISIBLE);
			num = 3;
			return;
		}
		if ("sound4".equals(contentType)) {
			pushmusicImage4.setVisibility(View.VISIBLE);
			num = 4;
			return;
		}
		if ("sound5".equals(contentType)) {
			pushmusicImage5.setVisibility(View.VISIBLE);
			num = 5;
			return;
		}
		pushmusicImage0.setVisibility(View.VISIBLE);
		num = 0;
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees every sample and stream; no playback method may run after this.
		soundPool.release();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String tcp = (String) msg.obj;
			// Only replies starting with "CGS02" are handled. The loading dialog is closed for
			// each of them, whichever request it answers.
			if ("CGS02".equals(tcp.substring(0, 5))) {
				MeltazoDialog.showUploading.close();
				ObjResult objResult = new ObjResult();
				if ("14".equals(CAccept.getTitle(tcp))) {
					// On success objSound now holds the server's tone name, which picks the
					// checked row.
					if (CAccept.ca_14getSound(tcp, objSound, objResult)) {
						System.out.println("-------------->"
								+ objSound.getSound());
						getSoundImage(objSound.getSound());
					} else {
						MeltazoDialog.showMessageDialog(objResult.getResultMa());
					}
				}

				if ("15".equals(CAccept.getTitle(tcp))) {
					if (CAccept.ca_15setSound(tcp, objResult)) {
						finish();
					} else {
						MeltazoDialog.showMessageDialog(objResult.getResultMa());
					}
				}

				// 报警通知
				if ("53".equals(CAccept.getTitle(tcp))) {
					// Fixed character positions of the alarm message: three 2-character fields for
					// the name and a 14-character field from index 13 for the time.
					String info = GF.getBaojingName(
							tcp.substring(7, 9), tcp.substring(9, 11),
							tcp.substring(11, 13))
							+ "\n\n"
							+ GF.getBaojingTime(tcp.substring(13, 27));
					MeltazoDialog.showDialogAlarm(info);
					return;
				}

				// 提示通知
				if ("55".equals(CAccept.getTitle(tcp))) {
					ObjResult result = new ObjResult();
					// If the tip check passes, a forwarding request is sent and the loading dialog
					// reopened; otherwise the dialog closes and the reason is shown.
					if (GF.getTips0506(tcp, result)) {
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend
								.ds_27()));
					} else {
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
					return;
				}

				// This exact reply sends the user back to the login screen with the extra "1" and
				// closes this one.
				if ("CGS0251".equals(tcp)) {
					final Intent intent = new Intent(PushMusicActivity.this,
							LoginActivity.class);
					Bundle data = new Bundle();
					data.putString("LoginActivity", "1");
					intent.putExtras(data);
					startActivity(intent);
					finish();
					return;
				}

				if ("CGS0252".equals(tcp)) {
					MeltazoDialog
							.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
					return;
				}

				// Matched anywhere in the reply, not only as the whole message.
				int index = tcp.indexOf("CGS0254");
				if (index >= 0) {
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
					return;
				}
			}
		}
	};

}
