/*
 * Shows and edits one outlet accessory: it sends a status query through TCPClient when created,
 * and the shared handler turns each reply into screen state. The "03" reply fills ourlet and
 * alarm, updates the power image, the two timer switches, the times and the repeat days, and only
 * then builds the two time-picker dialogs. The power image, the switches and the dialogs change
 * ourlet first and then send it; a failed reply puts the previous value back. The head photo and
 * the name go through pick or camera, then crop, then PhotoTools.getAdd. TCPClient.handler is
 * re-pointed here on create, on resume and after the week screen returns.
 */
package cn.meltazo.h4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjOurlet;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.PeijianAlarm;
import cn.meltazo.h4.entity.PeijianOurlet;
import cn.meltazo.h4.local.PhotoTools;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.pic.CropImageActivity;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.FormatTools;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.view.ModifyAvatarDialog;
import cn.meltazo.h4.view.SlipButton;
import cn.meltazo.h4.view.SlipButton.OnChangedListener;
import cn.meltazo.h4.wheel.ArrayWheelAdapter;
import cn.meltazo.h4.wheel.OnWheelChangedListener;
import cn.meltazo.h4.wheel.WheelView;

import java.io.File;
import java.util.Date;

public class OurletSettingActivity extends BaseActivity{
	private String TAG = "OurletSettingActivity";
	private ImageView titleImageBack;
	private TextView titleTextTitle;//标题：插座设置
	private TextView titleTextSave;
	
	private ImageView imageOnOff;
	private LinearLayout ourletLinearPhoto;
	private ImageView ourletImageHead;
	private LinearLayout ourletLinearName;
	private TextView ourletTextName;
	private TextView ourletTextTimeOn;
	private SlipButton ourletSlipOn;
	private TextView ourletTextTimeOff;
	private SlipButton ourletSlipOff;
	private LinearLayout ourletLinearRepeat;
	private TextView ourletTextWeekName;
	
	
	// 图片保存的目录名
	public static final String IMAGE_PATH = "h4";
	// 保存图像的临时文件名字
	private static String localTempImageFileName = "";
	/**
	 * Camera shots go to FILE_SDCARD/h4/images/screenshots, and doGoToPhone creates that folder
	 * when it is missing.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,"images/screenshots");
	
	// 请求码
	private static final int FLAG_CHOOSE_IMG = 5;
	/**
	 * Each request code has a different value so onActivityResult can tell the pick, camera, crop
	 * and week results apart.
	 */
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private static final int FLAG_WEEK_FINISH= 4;
	
	private ObjOurlet objOurlet;//传递过来的插座，Bundle中key:"ourlet"
	/**
	 * Both objects are filled by DAccept.da_03 and sent whole by DSend.ds_05, so a time or switch
	 * change resends every other setting they hold.
	 */
	private PeijianAlarm alarm = new PeijianAlarm();
	private PeijianOurlet ourlet = new PeijianOurlet();
	/**
	 * Two-digit strings used both as display text and, through Integer.parseInt, as wheel
	 * positions: "07" selects item 7.
	 */
	String hourOpen = "00";
	String minuteOpen = "00";
	String hourClose = "00";
	String minuteClose = "00";
	/**
	 * Set to 1 by the open-time switch, 2 by the close-time switch and 0 by either dialog's save;
	 * a failed "05" reply uses it to choose which switch to roll back.
	 */
	private int tag = 0;
	/**
	 * msg.obj must be a String; only messages that start with "CGS02" are handled and all others
	 * are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String shuju = (String) msg.obj;

			if ("CGS02".equals(shuju.substring(0, 5))) {
				// The progress dialog is closed for every CGS02 message before any branch runs, so
				// each request that shows it is ended by whatever reply arrives next.
				MeltazoDialog.showUploading.close();
				if("10".equals(CAccept.getTitle(shuju))){
					//转发指令
					ObjResult ca10Result = new ObjResult();
					ObjResult resultError = new ObjResult();
					// ca_10Zhuanfa fills ca10Result on success or resultError on failure, and the
					// first two characters of the result code choose the reply kind.
					if(CAccept.ca_10Zhuanfa(shuju, ca10Result, resultError)){
						String strTitle = ca10Result.getResultMa().substring(0, 2);
						if("03".equals(strTitle)){
							// da_03 parses the reply into alarm and ourlet according to the
							// accessory type, and the lines below copy ourlet onto the widgets.
							DAccept.da_03(ca10Result.getResultMa(), objOurlet.getType(), alarm, ourlet);
							if("1".equals(ourlet.getCurrentState())){
								imageOnOff.setBackgroundResource(R.drawable.btn_on);
							}else{
								imageOnOff.setBackgroundResource(R.drawable.btn_off);
							}
							if("1".equals(ourlet.getOpenState())){
								ourletSlipOn.setCheck(true);
							}else{
								ourletSlipOn.setCheck(false);
							}
							ourletTextTimeOn.setText(ourlet.getOpenHour()+":"+ourlet.getOpenMinute());
							if("1".equals(ourlet.getCloseState())){
								ourletSlipOff.setCheck(true);
							}else{
								ourletSlipOff.setCheck(false);
							}
							ourletTextTimeOff.setText(ourlet.getCloseHour()+":"+ourlet.getCloseMinute());
							ourletTextWeekName.setText(GF.getWeekXingqi(ourlet.getWeek()));
							
							// The times are copied into the fields before the dialogs are built
							// because dialogOpen and dialogClose read these fields for the
							// starting wheel positions; until this reply arrives, tapping a time
							// text does nothing.
							hourOpen = ourlet.getOpenHour();
							hourClose = ourlet.getCloseHour();
							minuteOpen = ourlet.getOpenMinute();
							minuteClose = ourlet.getCloseMinute();
							// Each call builds a new dialog and rebinds the time text click, so a
							// later "03" reply replaces the earlier dialogs.
							dialogOpen();
							dialogClose();
						}
						if("05".equals(strTitle)){
							// On success the switches already show the new state, so nothing is
							// redrawn.
							if(DAccept.da_05(ca10Result.getResultMa())){
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
							}else{
								// Rolls back only the switch named by tag. For example, turning
								// the open switch on sets openState to "1"; a failed reply sets it
								// back to "0" and unchecks the switch. With tag 0, after a dialog
								// save, only the toast is shown.
								if(tag==1){
									if("1".equals(ourlet.getOpenState())){
										ourlet.setOpenState("0");
										ourletSlipOn.setCheck(false);
									}else{
										ourlet.setOpenState("1");
										ourletSlipOn.setCheck(true);
									}
								}
								if(tag==2){
									if("1".equals(ourlet.getCloseState())){
										ourlet.setCloseState("0");
										ourletSlipOff.setCheck(false);
									}else{
										ourlet.setCloseState("1");
										ourletSlipOff.setCheck(true);
									}
								}
								
								Toast.makeText(OurletSettingActivity.this, R.string.baocunshibai, Toast.LENGTH_LONG).show();
							}
						}
						if("06".equals(strTitle)){
							// When the toggle fails, the state and the button go back to what
							// they were before the tap.
							if(!DAccept.da_06(ca10Result.getResultMa())){
								ourlet.setCurrentState("1".equals(ourlet.getCurrentState()) ? "0" : "1");
								imageOnOff.setBackgroundResource("1".equals(ourlet.getCurrentState()) ? R.drawable.btn_on : R.drawable.btn_off);
								Toast.makeText(OurletSettingActivity.this, R.string.shezhishibai, Toast.LENGTH_LONG).show();
							}
						}
					}else{
						// The error text from ca_10Zhuanfa is shown as it is.
						MeltazoDialog.showMessageDialog(resultError.getResultMa());
					}
				}
				if("53".equals(CAccept.getTitle(shuju))){
					// Fields are cut at fixed offsets 7–9, 9–11, 11–13 and 13–27, so the message
					// must be at least 27 characters long; GF turns them into the name and time
					// text.
					String xuhao = shuju.substring(7, 9);
					String peijianType = shuju.substring(9, 11);
					String baojingType = shuju.substring(11, 13);
					String baojingTime = shuju.substring(13, 27);

					String str = GF.getBaojingName(xuhao, peijianType, baojingType)+"\n\n"+GF.getBaojingTime(baojingTime);
					MeltazoDialog.showDialogAlarm(str);
					// Returns so that the login and message checks below are not also tried on
					// this reply.
					return;
				}
				if("55".equals(CAccept.getTitle(shuju))){
					ObjResult objRe = new ObjResult();
					// When getTips0506 accepts the message, the progress dialog is shown again and
					// a ds_27 request is sent in a cs_10forwardData wrapper; otherwise its error
					// text is shown.
					if(GF.getTips0506(shuju, objRe)){
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
					}else{
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(objRe.getResultMa());
					}
					return;
				}
				// 返回登录界面
				if ("CGS0251".equals(shuju)) {
					Intent intent = new Intent(OurletSettingActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LoginActivity", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					return;
				}
				if ("CGS0252".equals(shuju)) {
					MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
					return;
				}
				// indexOf is used instead of equals, so this message also matches when other text
				// surrounds it.
				if (shuju.indexOf("CGS0254") >= 0) {
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
			
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ourletsetting);
		// Set before the first request is sent so that its reply reaches this instance.
		TCPClient.handler = handler;
		// The extras must hold an ObjOurlet under "ourlet"; every later step reads its number,
		// type, state and head photo.
		objOurlet = (ObjOurlet) getIntent().getExtras().getSerializable("ourlet");
		findViews();
		listener();
		
		// The number is shown first and is replaced below by the stored name when the head photo
		// has one.
		ourletTextName.setText(objOurlet.getXuhao());
		if(objOurlet.getHeadPhoto()!=null){
			if(objOurlet.getHeadPhoto().getPhoto()!=null ){
				ourletImageHead.setImageBitmap(FormatTools.getInstance().Bytes2Bitmap(objOurlet.getHeadPhoto().getPhoto()));
			}else {//若无头像，则设置默认头像
				// Only types "10" and "11" get a default picture; any other type leaves the head
				// image empty.
				if("10".equals(objOurlet.getType())){
					ourletImageHead.setBackgroundResource(R.drawable.icon_product_pic4);
				}else if("11".equals(objOurlet.getType())){
					ourletImageHead.setBackgroundResource(R.drawable.icon_product_pic3);
				}
			}
			if(objOurlet.getHeadPhoto().getName()!=null){
				ourletTextName.setText(objOurlet.getHeadPhoto().getName());
			}
		}else{
			// Rename and crop keep their change on this head photo.
			objOurlet.setHeadPhoto(PhotoTools.getPic(objOurlet.getXuhao(), objOurlet.getType()));
		}
		
		// 根据传入的配件状态更新按钮
		if("1".equals(objOurlet.getPeijianState())){
			// Shows the state that arrived with the intent until the "03" reply overwrites it.
			imageOnOff.setBackgroundResource(R.drawable.btn_on);
			System.out.println("1---------------->"+objOurlet.getPeijianState());
		}else{
			imageOnOff.setBackgroundResource(R.drawable.btn_off);
			System.out.println("0---------------->"+objOurlet.getPeijianState());
		}
		// The "03" reply to this ds_03 query is what fills ourlet and creates the time dialogs in
		// the handler.
		MeltazoDialog.showUploading.show();
		TCPClient.getSend(CSend.cs_10forwardData(
				DSend.ds_03(objOurlet.getXuhao(), objOurlet.getType())));
		
	}
	
	private void findViews(){
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.chazuoshezhi);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		// The title save button is hidden because every change here is sent as soon as it is made.
		titleTextSave.setVisibility(View.GONE);
		
		imageOnOff = (ImageView) findViewById(R.id.imageOnOff);
		ourletLinearPhoto = (LinearLayout) findViewById(R.id.ourletLinearPhoto);
		ourletImageHead = (ImageView) findViewById(R.id.ourletImageHead);
		ourletLinearName = (LinearLayout) findViewById(R.id.ourletLinearName);
		ourletTextName = (TextView) findViewById(R.id.ourletTextName);
		ourletTextTimeOn = (TextView) findViewById(R.id.ourletTextTimeOn);
		ourletSlipOn = (SlipButton) findViewById(R.id.ourletSlipOn);
		ourletTextTimeOff = (TextView) findViewById(R.id.ourletTextTimeOff);
		ourletSlipOff = (SlipButton) findViewById(R.id.ourletSlipOff);
		ourletLinearRepeat = (LinearLayout) findViewById(R.id.ourletLinearRepeat);
		ourletTextWeekName = (TextView) findViewById(R.id.ourletTextWeekName);
		
		
	}
	
	private void listener(){
		// Leaves for KuangJiaActivity and finishes, as the back key does in onKeyDown.
		titleImageBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OurletSettingActivity.this,KuangJiaActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		imageOnOff.setOnClickListener(new OnClickListener() {
			
			@Override//开关
			public void onClick(View v) {
				// The state is flipped before sending, so the button changes at once; a failed
				// "06" reply flips it back.
				if("1".equals(ourlet.getCurrentState())){//如果开着，则改为关
					ourlet.setCurrentState("0");
					imageOnOff.setBackgroundResource(R.drawable.btn_off);
				}else{
					ourlet.setCurrentState("1");
					imageOnOff.setBackgroundResource(R.drawable.btn_on);
				}
				
				MeltazoDialog.showUploading.show();
				// ds_06_yi receives the new state together with the whole ourlet.
				TCPClient.getSend(CSend.cs_10forwardData(
						DSend.ds_06_yi(ourlet.getCurrentState(),ourlet)));//把插座状态改过后的数据传过去
			}
		});
		
		//开启时间开关按钮
		ourletSlipOn.SetOnChangedListener(new OnChangedListener() {
			
			// Records tag 1 so that a failed "05" reply can restore this switch, then sends all
			// settings through ds_05.
			@Override
			public void OnChanged(boolean CheckState) {
				tag=1;
				if(CheckState){//选择开启
					ourlet.setOpenState("1");
				}else{
					ourlet.setOpenState("0");
				}
				MeltazoDialog.showUploading.show();
				TCPClient.getSend(CSend.cs_10forwardData(
						DSend.ds_05(objOurlet.getType(),objOurlet.getXuhao(), alarm, ourlet)));
			}
		});
		//关闭时间开关按钮
		ourletSlipOff.SetOnChangedListener(new OnChangedListener() {
			
			// Same as the open switch, but tag 2 points the rollback at closeState and the off
			// switch.
			@Override
			public void OnChanged(boolean CheckState) {
				tag=2;
				if(CheckState){
					ourlet.setCloseState("1");
				}else{
					ourlet.setCloseState("0");
				}
				MeltazoDialog.showUploading.show();
				TCPClient.getSend(CSend.cs_10forwardData(
						DSend.ds_05(objOurlet.getType(),objOurlet.getXuhao(), alarm, ourlet)));
				
			}
		});
		
		/**
		 * 选择头像
		 */
		ourletLinearPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The camera path runs only when external storage is mounted; otherwise choosing
				// the camera just closes the dialog.
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(GC.context){

					@Override
					public void doGoToPhone() {
						dismiss();
						if(Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)){
							try {
								                // The file name is the current time in milliseconds
								                // plus ".png", so each shot gets a new file.
								                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
								                File filePath = FILE_PIC_SCREENSHOT;
								                if (!filePath.exists()) {
								                	filePath.mkdirs();
								                }
								                Intent intent = new Intent(
								                        MediaStore.ACTION_IMAGE_CAPTURE);
								                // The camera writes its photo to this FileProvider
								                // URI, and the result comes back under
								                // FLAG_CHOOSE_PHONE; the catch handles the case
								                // where no app takes the capture intent.
								                Uri uri = FileProvider.getUriForFile(OurletSettingActivity.this,
								                        "cn.meltazo.chuangoh4.fileprovider", new File(filePath, localTempImageFileName));
								                //指定调用相机拍照后照片的储存路径
								                intent.putExtra("orientation", 0);
								                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								                startActivityForResult(intent, FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(OurletSettingActivity.this, R.string.meiyouxiangji, Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent();
				         // A gallery pick returns a URI in the FLAG_CHOOSE_IMG result, which
				         // onActivityResult resolves to a file path.
				         intent.setAction("android.intent.action.PICK");
				         intent.setType("image/*");
				         startActivityForResult(intent,FLAG_CHOOSE_IMG);
					}
					
				};
				modifyAvatarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				modifyAvatarDialog.show();
			}
		});
		
		//名称
		ourletLinearName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit box starts with the name currently shown.
				LinearLayout linear = (LinearLayout) LayoutInflater.from(GC.context)
						.inflate(R.layout.dialog_peijianmingcheng, null);
				final EditText editText = (EditText) linear.findViewById(R.id.dialog_edit_peijianmingcheng);
				editText.setHint(R.string.qingshurupeijianmingcheng);
				editText.setText(ourletTextName.getText().toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(GC.context);
				builder.setTitle(R.string.xiugaipeijianmingchen);
				builder.setView(linear);
				builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strTemp = editText.getText().toString();
						// Only an empty name is rejected here; any other text is accepted.
						if(strTemp.equals("")){
							MeltazoDialog.showMessageDialog(R.string.shurupeijianmingxuzai1dao30gezifuzhizhong);
						}else{
							// Number and type are written along with the name so that
							// PhotoTools.getAdd stores the record under this accessory.
							objOurlet.getHeadPhoto().setName(strTemp);
							objOurlet.getHeadPhoto().setXuhao(objOurlet.getXuhao());
							objOurlet.getHeadPhoto().setType(objOurlet.getType());
							ourletTextName.setText(strTemp);
							PhotoTools.getAdd(objOurlet.getHeadPhoto());
						}
						
					}
				});
				builder.setNegativeButton(R.string.quxiao, null);
				builder.create().show();
			}
		});
		
		//重复
		ourletLinearRepeat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ourlet is sent under "ourlet", and the edited copy comes back under
				// "PeijianOurlet".
				Intent intent = new Intent(OurletSettingActivity.this,WeekActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ourlet", ourlet);
				intent.putExtras(bundle);
				startActivityForResult(intent, FLAG_WEEK_FINISH);
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pick and camera results both lead to CropImageActivity, and its FLAG_MODIFY_FINISH
		// result is what finally updates the head photo.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri originalUri = data.getData();
				// A URI with an authority is looked up through the content resolver for its DATA
				// column; one without is treated as a plain file path.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					Cursor cursor = getContentResolver().query(originalUri,new String[] { MediaStore.Images.Media.DATA },null, null, null);
					if (cursor == null) {
						Toast.makeText(GC.context, R.string.meiyouzhaodaotupian, 1000).show();
						return;
					}
					// Without a row or a DATA column there is no path to crop. The cursor is
					// closed before the crop screen starts.
					if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						Toast.makeText(GC.context, R.string.meiyouzhaodaotupian, Toast.LENGTH_LONG).show();
						return;
					}
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i(TAG, "path=" + path);

					// 调用图片截取
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Log.i(TAG, "path=" + originalUri.getPath());

					// 调用图片截取
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", originalUri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == Activity.RESULT_OK) {
			// The camera returns no path, so the file name saved in localTempImageFileName is used
			// to find the shot.
			File temp = new File(FILE_PIC_SCREENSHOT,
					localTempImageFileName);
			// 调用图片截取
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", temp.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// The crop screen returns the cropped file path under "path"; the decoded bitmap
				// is shown and its bytes are stored in the head photo.
				String path = data.getStringExtra("path");
				Log.i(TAG, "截取到的图片路径是 = " + path);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				objOurlet.getHeadPhoto().setPhoto(FormatTools.getInstance().Bitmap2Bytes(bitmap));
				ourletImageHead.setImageBitmap(bitmap);
				
				PhotoTools.getAdd(objOurlet.getHeadPhoto());
			}
		}else if(FLAG_WEEK_FINISH==requestCode&&resultCode==RESULT_OK){
			// The returned object replaces ourlet, so later sends carry the new week value.
			ourlet = (PeijianOurlet) data.getExtras().getSerializable("PeijianOurlet");
			ourletTextWeekName.setText(GF.getWeekXingqi(ourlet.getWeek()));
			// Points the shared handler back at this screen, then rebuilds both dialogs.
			TCPClient.handler = handler;
			dialogOpen();
			dialogClose();
		}
	}

	
	//开启
	private void dialogOpen(){
		// Builds the open-time picker but does not show it; it only binds ourletTextTimeOn so that
		// a tap opens it.
		final Dialog alertDialog;//需为final，供内部类使用
		
		View myDialogContent = this.getLayoutInflater().inflate(
				R.layout.dialog_time, null);
		WheelView wheelViewHour = (WheelView) myDialogContent
				.findViewById(R.id.timeHourWheel);
		WheelView wheelViewMinute = (WheelView) myDialogContent
				.findViewById(R.id.timeMinuteWheel);
		TextView textViewCancle = (TextView) myDialogContent
				.findViewById(R.id.timeTextQuxiao);
		TextView textViewSave = (TextView) myDialogContent
				.findViewById(R.id.timeTextSave);
		LinearLayout linearWarp = (LinearLayout) myDialogContent
				.findViewById(R.id.timeLinear);
		
		final String strHour[] = getResources().getStringArray(R.array.hour);
		final String strMinute[] = getResources().getStringArray(R.array.minute);
		
		wheelViewHour.setAdapter(new ArrayWheelAdapter<String>(strHour));
		// parseInt on hourOpen sets the start position, for example "08" selects item 8; a value
		// that is not a number would throw here.
		wheelViewHour.setCurrentItem(Integer.parseInt(hourOpen));
		wheelViewHour.setVisibleItems(5);
		wheelViewHour.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each wheel move writes straight into hourOpen, the time text and ourlet, so
				// Cancel only closes the dialog and the scrolled value stays.
				hourOpen = strHour[newValue];
				ourletTextTimeOn.setText(hourOpen+":"+minuteOpen);
				ourlet.setOpenHour(hourOpen);
			}
		});
		wheelViewMinute.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		wheelViewMinute.setCurrentItem(Integer.parseInt(minuteOpen));
		wheelViewMinute.setVisibleItems(5);
		wheelViewMinute.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minuteOpen = strMinute[newValue];
				ourletTextTimeOn.setText(hourOpen+":"+minuteOpen);
				ourlet.setOpenMinute(minuteOpen);
			}
		});
		
		alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(myDialogContent);
		
		textViewSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// tag 0 means that a failed reply to this save rolls back no switch.
				tag=0;
				MeltazoDialog.showUploading.show();
				TCPClient.getSend(CSend.cs_10forwardData(
						DSend.ds_05(objOurlet.getType(),objOurlet.getXuhao(), alarm, ourlet)));
			}
		});
		textViewCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				
			}
		});
		
		
		ourletTextTimeOn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});
		
	}

	//关闭
	private void dialogClose(){
		// Mirror of dialogOpen for the close time: it writes hourClose and minuteClose into
		// setCloseHour and setCloseMinute and binds ourletTextTimeOff.
		final Dialog alertDialog;//需为final，供内部类使用
		
		View myDialogContent = this.getLayoutInflater().inflate(
				R.layout.dialog_time, null);
		WheelView wheelViewHour = (WheelView) myDialogContent
				.findViewById(R.id.timeHourWheel);
		WheelView wheelViewMinute = (WheelView) myDialogContent
				.findViewById(R.id.timeMinuteWheel);
		TextView textViewCancle = (TextView) myDialogContent
				.findViewById(R.id.timeTextQuxiao);
		TextView textViewSave = (TextView) myDialogContent
				.findViewById(R.id.timeTextSave);
		LinearLayout linearWarp = (LinearLayout) myDialogContent
				.findViewById(R.id.timeLinear);
		
		final String strHour[] = getResources().getStringArray(R.array.hour);
		final String strMinute[] = getResources().getStringArray(R.array.minute);
		
		wheelViewHour.setAdapter(new ArrayWheelAdapter<String>(strHour));
		wheelViewHour.setCurrentItem(Integer.parseInt(hourClose));
		wheelViewHour.setVisibleItems(5);
		wheelViewHour.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hourClose = strHour[newValue];
				ourletTextTimeOff.setText(hourClose+":"+minuteClose);
				ourlet.setCloseHour(hourClose);
			}
		});
		wheelViewMinute.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		wheelViewMinute.setCurrentItem(Integer.parseInt(minuteClose));
		wheelViewMinute.setVisibleItems(5);
		wheelViewMinute.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minuteClose = strMinute[newValue];
				ourletTextTimeOff.setText(hourClose+":"+minuteClose);
				ourlet.setCloseMinute(minuteClose);
			}
		});
		
		alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(myDialogContent);
		
		textViewSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// As in the open dialog, tag 0 leaves both switches alone if the save fails.
				tag=0;
				MeltazoDialog.showUploading.show();
				TCPClient.getSend(CSend.cs_10forwardData(
						DSend.ds_05(objOurlet.getType(),objOurlet.getXuhao(), alarm, ourlet)));
			}
		});
		textViewCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		ourletTextTimeOff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// TCPClient.handler is a single static field, so whichever screen set it last receives the
		// replies; this screen takes it back each time it returns to the front.
		TCPClient.handler = handler;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key goes to KuangJiaActivity like the title back button and is consumed;
			// other keys go to the default handling.
			case KeyEvent.KEYCODE_BACK:
				startActivity(new Intent(this, KuangJiaActivity.class));
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
