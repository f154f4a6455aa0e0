/*
 * Android screen for viewing and editing one accessory of an alarm host. The accessory is received
 * as the serialized "alarm" Intent extra, and the screen edits its name, photo and zone type.
 * onCreate registers this screen's handler on TCPClient and sends a 03 query wrapped in forward
 * command 10. The handler parses the 03 reply into alarm and ourlet, copies those values into
 * alarmTemp and rebuilds the zone wheel dialog. Zone edits go into alarmTemp and are sent as a 05
 * command; the 05 reply either commits them to alarm or puts the old value back. Name and photo
 * changes are only stored locally through PhotoTools.getAdd, and new photos pass through the
 * gallery or camera and then CropImageActivity.
 */
package cn.meltazo.h4;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.ObjAlarm;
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
import cn.meltazo.h4.wheel.ArrayWheelAdapter;
import cn.meltazo.h4.wheel.OnWheelChangedListener;
import cn.meltazo.h4.wheel.OnWheelScrollListener;
import cn.meltazo.h4.wheel.WheelView;

import com.meltazo.ip116.utils.ToastUtil;

import java.io.File;
import java.util.Date;

/**
 * 	配件列表的配件设置界面
 *
 */
@SuppressWarnings("deprecation")
public class FittingSettingActivity extends BaseActivity {	
	/**
	 * Request code given to requestPermissions when camera and storage access is asked for in
	 * autoObtainCameraPermission.
	 */
	private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
	private String TAG = "FittingSettingActivity";

	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;
	
	private LinearLayout fittingLinearPhoto;
	private ImageView fittingImageHead;
	private LinearLayout fittingLinearName;
	private LinearLayout fittingLinearZone;
	private TextView fittingTextName;
	private TextView fittingTextZone;
	private LinearLayout fittingLinearDoor;
	private LinearLayout fittingLinearDoorLine;
	
	private ObjAlarm objAlarm;								//类型、序号
	/**
	 * Holds the values the device last confirmed, either from a 03 reply or after a successful 05
	 * save; cancel and failure paths copy its zone type back into alarmTemp.
	 */
	private PeijianAlarm alarm = new PeijianAlarm();		//配件报警对象
	private PeijianOurlet ourlet = new PeijianOurlet();		//配件警笛对象
	/**
	 * Pending edit sent in every 05 command; the wheel listeners write the selected index here as
	 * a string, e.g. index 2 becomes "2".
	 */
	private PeijianAlarm alarmTemp = new PeijianAlarm(); 	//配件报警对象(临时变量)
	
	private boolean timeChanged = false;
	/**
	 * True while the wheel is being dragged, so onChanged skips its updates and
	 * onScrollingFinished applies the final item once.
	 */
	private boolean timeScrolled = false;
	/**
	 * Zone labels indexed by zone type 0 to 3; filled in onCreate before zoneDialog builds the
	 * wheel adapter from this array.
	 */
	final String [] zoneString=new String[4];
	/**
	 * Maps a zone type number to its label. Any id outside 0 to 3 returns an empty string, e.g.
	 * getZoneString(4) gives "". Callers parse the device's zone type string with Integer.parseInt
	 * before calling.
	 */
	public String getZoneString(int Id){
		String zoneName="";
		if(Id==0){
			zoneName=zoneString[0];
		}
		if(Id==1){
			zoneName=zoneString[1];
		}
		if(Id==2){
			zoneName=zoneString[2];
		}
		if(Id==3){
			zoneName=zoneString[3];
		}
		return zoneName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fittingsetting);
		
        // Creates the screenshot folder on external storage so that tempFile has a parent
        // directory for camera and crop output.
        File dir = new File(Environment.getExternalStorageDirectory()+"/h4/images/screenshots/");  
        if(!dir.exists()){  
            dir.mkdirs();  
        }  
      
        // Temporary photo name is the current time in milliseconds followed by ".png". Because the
        // field is static, each new instance overwrites it.
        localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";  
        tempFile =new File(Environment.getExternalStorageDirectory()+"/h4/images/screenshots/",localTempImageFileName);
		
		// Must run before the 03 query below so the reply reaches this screen's handler and not a
		// previous screen's.
		TCPClient.handler = handler;
		// The labels must be loaded before findView, because findView calls zoneDialog, which
		// builds the wheel adapter from zoneString.
		zoneString[0] = getResources().getString(R.string.ershisixiaoshifangqu);
		zoneString[1] = getResources().getString(R.string.putongfangqu);
		zoneString[2] = getResources().getString(R.string.zaijiafangqu);
		zoneString[3] = getResources().getString(R.string.yanshifangqu);
		
		
		// Requires the starting Intent to carry extras with the "alarm" key; getExtras() returning
		// null would throw here.
		objAlarm = (ObjAlarm) getIntent().getExtras().getSerializable("alarm");
		findView();
		listener();
		
		fittingTextName.setText(objAlarm.getHeadPhoto().getName());
		// Stored photo bytes take priority. Otherwise a default picture is chosen by type code,
		// and types other than the five listed keep the layout's image.
		if (objAlarm.getHeadPhoto().getPhoto() != null) {
			fittingImageHead.setImageBitmap(FormatTools.getInstance().Bytes2Bitmap(objAlarm.getHeadPhoto().getPhoto()));
		} else {
			if ("00".equals(objAlarm.getType())) {
				fittingImageHead.setBackgroundResource(R.drawable.icon_product_pic1);
			} else if ("01".equals(objAlarm.getType())) {
				fittingImageHead.setBackgroundResource(R.drawable.icon_product_pic2);			
			} else if ("30".equals(objAlarm.getType())) {
				fittingImageHead.setBackgroundResource(R.drawable.icon_product_11);
			} else if ("31".equals(objAlarm.getType())) {
				fittingImageHead.setBackgroundResource(R.drawable.icon_product_22);
			} else if ("32".equals(objAlarm.getType())) {
				fittingImageHead.setBackgroundResource(R.drawable.icon_product_24);
			}
		}
		
		// Stays visible until any message starting with "CGS02" reaches the handler, which closes
		// it.
		MeltazoDialog.showUploading.show();			//显示提示框
		TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_03(objAlarm.getXuhao(), objAlarm.getType())));	//03：查询资料  	
	}

	private void findView() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.peijianshezhi);
		// The save button is hidden because every change is sent or stored as soon as the user
		// confirms it.
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		
		fittingLinearPhoto = (LinearLayout) findViewById(R.id.fittingLinearPhoto);
		fittingImageHead = (ImageView) findViewById(R.id.fittingImageHead);
		fittingLinearName = (LinearLayout) findViewById(R.id.fittingLinearName);
		fittingLinearZone = (LinearLayout) findViewById(R.id.fittingLinearZone);
		fittingTextName = (TextView) findViewById(R.id.fittingTextName);
		fittingTextZone = (TextView) findViewById(R.id.fittingTextZone);
		
		fittingLinearDoor = (LinearLayout) findViewById(R.id.fittingLinearDoor);    //门磁感应提示音
		fittingLinearDoorLine = (LinearLayout) findViewById(R.id.fittingLinearDoorLine);
		
		// Door sensor rows start hidden; the handler shows them only when the confirmed zone type
		// is "1" and the accessory type is "00".
		fittingLinearDoor.setVisibility(View.GONE);
		fittingLinearDoorLine.setVisibility(View.GONE);
		
		zoneDialog();
	}
	
	/*
	 * 防区类型弹框
	 */
	private void zoneDialog() {
		// Builds the zone wheel dialog and binds the zone row and door row click listeners to it.
		// It runs once from findView and again after every 03 reply, and each run replaces those
		// listeners with ones tied to a fresh dialog. On the first run alarmTemp has no zone yet,
		// so the wheel keeps its default position.
		final View timepickerview = getLayoutInflater().inflate(
				R.layout.dialog_zone, null);
		final WheelView zoneWheel = (WheelView) timepickerview.findViewById(R.id.zoneWheel);  //防区滚轮
		TextView zoneTextQuxiao = (TextView) timepickerview.findViewById(R.id.zoneTextQuxiao);
		TextView zoneTextSave = (TextView) timepickerview.findViewById(R.id.zoneTextSave);
		LinearLayout zoneLinear = (LinearLayout) timepickerview.findViewById(R.id.zoneLinear);
		
	
		
		// Because the adapter is built over zoneString, the wheel index equals the zone type
		// number.
		zoneWheel.setAdapter(new ArrayWheelAdapter<String>(zoneString));
		
		zoneWheel.setVisibleItems(5);
		zoneWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Updates the label and alarmTemp on every step of a programmatic or tap change.
				// During a drag the update is left to onScrollingFinished.
				if (!timeScrolled) {
					timeChanged=true;
					fittingTextZone.setText(getZoneString(zoneWheel.getCurrentItem()));
					alarmTemp.setZoneType(zoneWheel.getCurrentItem()+"");
					timeChanged = false;
					System.out.println("1-------->"+zoneWheel.getCurrentItem());

				}
			}
		});
		
		zoneWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				fittingTextZone.setText(getZoneString(zoneWheel.getCurrentItem()));
				System.out.println("2-------->"+zoneWheel.getCurrentItem());
				alarmTemp.setZoneType(zoneWheel.getCurrentItem()+"");
				timeChanged = false;

			}
		});
		
		final Dialog alertDialog = new Dialog(FittingSettingActivity.this, R.style.my_dialog);
		alertDialog.setContentView(timepickerview);
		
		if (alarmTemp.getZoneType() != null) {
			// The zone string must be numeric; a value such as "a" would throw
			// NumberFormatException.
			zoneWheel.setCurrentItem(Integer.parseInt(alarmTemp.getZoneType()));
		}
		
		zoneTextSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// Index 0, the 24-hour zone, needs a confirmation dialog before the 05 command is
				// sent. Any other index is sent straight away. The matching reply arrives in the
				// handler's "05" branch.
				if(zoneWheel.getCurrentItem() == 0) {		// 24小时防区
					final AlertDialog dia = new AlertDialog.Builder(GC.context).create();
					// show() comes before window.setContentView because AlertDialog installs its
					// own layout when first shown, which would replace the custom layout. The
					// window setup below still runs when the activity is finishing.
					if (!FittingSettingActivity.this.isFinishing()) {
						dia.show();
					} 
					dia.setCancelable(false);
					Window window = dia.getWindow();
					window.setContentView(R.layout.dialog_tishi);
					Button tishiBtnOK = (Button) window.findViewById(R.id.tishiBtnOK);
					Button tishiBtnCancel = (Button) window.findViewById(R.id.tishiBtnCancel);
					tishiBtnOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dia.dismiss();
							MeltazoDialog.showUploading.show();
							TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_05(objAlarm.getType(), objAlarm.getXuhao(), alarmTemp, ourlet)));	//05：配置报警器参数
						}
					});
					tishiBtnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dia.dismiss();
							// Cancelling the 24-hour warning discards the pending zone and
							// restores the confirmed one on screen.
							alarmTemp.setZoneType(alarm.getZoneType());
							fittingTextZone.setText(getZoneString(Integer.parseInt(alarm.getZoneType())));	//恢复原来的值
						}
					});
				} else {									//发送05命令
					MeltazoDialog.showUploading.show();
					TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_05(objAlarm.getType(), objAlarm.getXuhao(), alarmTemp, ourlet)));	//05：配置报警器参数
				}
			}
		});
		
		zoneTextQuxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// Cancelling the wheel puts the confirmed zone back into alarmTemp and onto the
				// label, so a later 05 from another path does not send the abandoned choice.
				alarmTemp.setZoneType(alarm.getZoneType());
				fittingTextZone.setText(getZoneString(Integer.parseInt(alarm.getZoneType())));	//恢复原来的值
			}
		});
		
		fittingLinearZone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog opens only when a confirmed zone exists and is not "0", so an
				// accessory already in the 24-hour zone cannot be changed from here. The wheel is
				// first moved to the confirmed zone.
				if (alarm.getZoneType() != null && !alarm.getZoneType().equals("0")) {		//大于0才能设置
					zoneWheel.setCurrentItem(Integer.parseInt(alarm.getZoneType()));
					alertDialog.show();
				}
			}
		});
		
	    fittingLinearDoor.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	            // Hands the same accessory to the door sensor sound screen and closes this one.
	            Intent intent = new Intent(FittingSettingActivity.this, DoorsensorSoundActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putSerializable("alarm", objAlarm);
	            intent.putExtras(bundle);
	            startActivity(intent);
	            FittingSettingActivity.this.finish();
	        }
	    });
								
	}
	
	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {				// 返回
			public void onClick(View v) {
				// Back in the title bar goes to KuangJiaActivity and finishes this screen, the
				// same as the hardware back key in onKeyDown.
				Intent intent = new Intent(FittingSettingActivity.this, KuangJiaActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		fittingLinearName.setOnClickListener(new View.OnClickListener() {			// 配件名称(修改)
			public void onClick(View v) {
				// 初始化组件
				LinearLayout fittingEditTextModifyView = (LinearLayout) LayoutInflater.from(GC.context).inflate(R.layout.dialog_peijianmingcheng, null);
				final EditText fittingEditTextModify = (EditText) fittingEditTextModifyView.findViewById(R.id.dialog_edit_peijianmingcheng);
				fittingEditTextModify.setHint(R.string.qingshurupeijianmingcheng);
				fittingEditTextModify.setText(fittingTextName.getText().toString());
				// 定义一个弹出框
				AlertDialog.Builder fittingModifyDialog = new AlertDialog.Builder(GC.context);
				// 设置标题
				fittingModifyDialog.setTitle(R.string.xiugaipeijianmingchen);
				fittingModifyDialog.setView(fittingEditTextModifyView);
				// 设置弹出框的按钮
				fittingModifyDialog.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {	// 确定
					public void onClick(DialogInterface dialog, int which) {
						// 保存修改
						String name = fittingEditTextModify.getText().toString();
						// Names must be 1 to 30 characters. An empty string also fails the length
						// check, so the first test is redundant with it.
						if(name.equals("") || (name.length()<1 || name.length()>30)) {
							MeltazoDialog.showMessageDialog(R.string.shurupeijianmingxuzai1dao30gezifuzhizhong);
						} else {
							// The head photo record is tagged with the accessory's serial and type
							// before being saved locally. No network command is sent for a name
							// change.
							objAlarm.getHeadPhoto().setName(name);
							objAlarm.getHeadPhoto().setXuhao(objAlarm.getXuhao());
							objAlarm.getHeadPhoto().setType(objAlarm.getType());						
							fittingTextName.setText(name);					
							System.out.println("序号--》" + objAlarm.getXuhao());
							System.out.println("类型--》" + objAlarm.getType());												
							PhotoTools.getAdd(objAlarm.getHeadPhoto());
						}
					}
				});
				// 显示弹出框的按钮
				fittingModifyDialog.setNegativeButton(R.string.quxiao, null);
				// 显示弹出框
				fittingModifyDialog.create().show();
			}
		});
							
		fittingLinearPhoto.setOnClickListener(new View.OnClickListener() {			// 配件头像
			public void onClick(View v) {
				// Two sources: the gallery returns under FLAG_CHOOSE_IMG, and the camera path
				// first requires mounted external storage and then goes through the permission
				// check.
				ModifyAvatarDialog dialog = new ModifyAvatarDialog(GC.context) {			
					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent();
						/* 开启Pictures画面Type设定为image */
						intent.setAction(Intent.ACTION_PICK);
						intent.setType("image/*");
						/* 取得相片后返回本画面 */
						FittingSettingActivity.this.startActivityForResult(intent, FLAG_CHOOSE_IMG);
					}

					@Override
					public void doGoToPhone() {
						dismiss();
						/* 调用相机拍照 */
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  {
							autoObtainCameraPermission();
						} 
						
					}
				};
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}
		});			
	}
	
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  	 if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
					Uri uri = data.getData();
					// A Uri with an authority, such as a content Uri, is resolved to a file path
					// through the MediaStore DATA column. A Uri without one uses its own path
					// directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(data.getData(), new String[] { Media.DATA }, null, null, null);
						// A null cursor means the picked image cannot be resolved, so the user is
						// told no picture was found and cropping is skipped.
						if(cursor==null) {
							 Toast.makeText(GC.context, R.string.meiyouzhaodaotupian,
									1000).show();
							 return;
						}
						// Without a row or a Media.DATA column there is no path to crop.
						if (!cursor.moveToFirst() || cursor.getColumnIndex(Media.DATA) < 0) {
							cursor.close();
							Toast.makeText(GC.context, R.string.meiyouzhaodaotupian, Toast.LENGTH_LONG).show();
							return;
						}
						String imgPath = cursor.getString(cursor.getColumnIndex(Media.DATA));
						cursor.close();
						
						Log.i(TAG, "path="+imgPath);
						
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", imgPath);
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}else{
						Log.i(TAG, "path="+uri.getPath());
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				} 
				
			} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
				 // The camera wrote its output to tempFile through EXTRA_OUTPUT, so the result
				 // Intent itself is not read.
				 starCropPhoto(Uri.fromFile(tempFile));

			} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
				if (data != null) {
					// CropImageActivity returns the cropped file in the "path" extra. The decoded
					// bitmap is converted to bytes on the head photo and saved locally through
					// PhotoTools.getAdd, with no command sent to the device.
					String imagePath = data.getStringExtra("path");
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					objAlarm.getHeadPhoto().setPhoto(FormatTools.getInstance().Bitmap2Bytes(bitmap));
					fittingImageHead.setImageBitmap(bitmap);
					PhotoTools.getAdd(objAlarm.getHeadPhoto());
				}
			}
			
		}
		
		/** 
		 * 自动获取相机权限 
		 */  
		private void autoObtainCameraPermission() {  
		  
		    // From Android 7.0 on, both CAMERA and READ_EXTERNAL_STORAGE must be granted before
		    // takePicture() runs. If either is missing, both are requested with code 3.
		    if (Build.VERSION.SDK_INT >= 24) {  
		        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==  
		                PackageManager.PERMISSION_GRANTED  
		                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {  
		            takePicture();  
		  
		        } else {  
		            // The rationale check is true after the user has denied the camera before, so
		            // a toast explains the need before the request is shown again.
		            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {  
		            	ToastUtil.showToast(R.string.permission_camera3);
		            }  
		  
		            this.requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},   
		                    CAMERA_PERMISSIONS_REQUEST_CODE);  
		        }  
		    } else {
		        takePicture();
		    }
		}  
		// SDCard是否存在  
		public static boolean hasSdcard() {  
		    // Only MEDIA_MOUNTED counts. Read-only or removed storage returns false.
		    String state = Environment.getExternalStorageState();  
		    if (state.equals(Environment.MEDIA_MOUNTED)) {  
		        return true;  
		    } else {  
		        return false;  
		    }  
		} 
		 //调起相机拍照  
		private void takePicture() {  
		    // The camera is asked to write to tempFile, and onActivityResult reads that file under
		    // FLAG_CHOOSE_PHONE.
		    if (hasSdcard()) {  
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		        if (Build.VERSION.SDK_INT>=24) {  
		            /*------------------------- 7.0新特性 ---------------------------------*/  
		            Uri fileuri = FileProvider.getUriForFile(this, "cn.meltazo.chuangoh4.fileprovider", tempFile);  
		            if (!tempFile.exists()) {  
		                // mkdir creates only the last folder level, so this relies on onCreate
		                // having already created the parent folders with mkdirs.
		                tempFile.getParentFile().mkdir();  
		            }  
		  
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
		            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);  
		        } else {  
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
		            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  
		  
		        }  
		        try {
		            // If no camera app can handle the Intent, a toast is shown instead of the
		            // exception ending the screen.
		            startActivityForResult(intent, FLAG_CHOOSE_PHONE);
		        } catch (ActivityNotFoundException e) {
		            ToastUtil.showToast(R.string.meiyouxiangji);
		        }
		    } else {  
		        ToastUtil.showToast(R.string.permission_camera2);
		    }  
		  
		}  
	

		
		/** 
		 * 图片裁剪 
		 *
		 * @param uri 
		 */  
		public void starCropPhoto(Uri uri) {  
		  
		    // A null Uri ends the flow without starting the crop.
		    if (uri == null) {  
		        return;  
		    }  
		    /*开始裁剪图片*/  
		    Intent intent = new Intent();  
		    intent.setClass(FittingSettingActivity.this, CropImageActivity.class);  
		    intent.setData(uri);  
		    // The crop reads from the Uri passed as data and writes to tempFile's path, which
		    // comes back in the "path" extra under FLAG_MODIFY_FINISH.
		    intent.putExtra("path", tempFile.getAbsolutePath()); //输出路径  
		    startActivityForResult(intent, FLAG_MODIFY_FINISH);      
		}  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also goes to KuangJiaActivity. Other keys get their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, KuangJiaActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler handler = new Handler() {
		// Receives String messages from TCPClient and processes only those starting with "CGS02".
		// A string shorter than five characters would throw StringIndexOutOfBoundsException at the
		// substring call.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String receive = (String) msg.obj;
			if ("CGS02".equals(receive.substring(0, 5))) {
				MeltazoDialog.showUploading.close();
				/* CGS0210 转发数据  */
				if ("10".equals(CAccept.getTitle(receive))) {
					ObjResult result = new ObjResult();
					ObjResult result1 = new ObjResult();					
					if (CAccept.ca_10Zhuanfa(receive, result, result1)) {
						String type = result.getResultMa().substring(0, 2);
						if ("03".equals(type)) {
							// da_03 fills alarm and ourlet. Copying the fields into alarmTemp then
							// makes the pending edit equal the confirmed state, and zoneDialog is
							// rebuilt so the wheel starts on the confirmed zone.
							DAccept.da_03(result.getResultMa(), objAlarm.getType(), alarm, ourlet);
							alarmTemp.setZoneType(alarm.getZoneType());				//恢复原来的值
							alarmTemp.setType(alarm.getType());
							alarmTemp.setXuhao(alarm.getXuhao());
							alarmTemp.setSound(alarm.getSound());
							alarmTemp.setPush(alarm.getPush());
							if (alarm.getZoneType() != null) {
								fittingTextZone.setText(getZoneString(Integer.parseInt(alarm.getZoneType())));
							}
							// The door sensor rows appear only for zone type "1" on an accessory
							// of type "00".
							if ("1".equals(alarm.getZoneType()) && "00".equals(objAlarm.getType())) {
								fittingLinearDoor.setVisibility(View.VISIBLE);
								fittingLinearDoorLine.setVisibility(View.VISIBLE);
							} else {
								fittingLinearDoor.setVisibility(View.GONE);
								fittingLinearDoorLine.setVisibility(View.GONE);
							}
							
							zoneDialog();
						}
						if ("05".equals(type)) {
							// On success the pending zone becomes the confirmed one. On failure
							// the pending zone and the label go back to the confirmed value.
							if (DAccept.da_05(result.getResultMa())) {	
								MeltazoDialog.showMessageDialog(R.string.baocunchenggong);
								alarm.setZoneType(alarmTemp.getZoneType());
							} else {
								MeltazoDialog.showMessageDialog(R.string.baocunshibai);
								alarmTemp.setZoneType(alarm.getZoneType());		// 跟原来一样
								fittingTextZone.setText(getZoneString(Integer.parseInt(alarm.getZoneType())));
							}
							// alarm.getZoneType() must be non-null here; a 05 reply arriving
							// before any 03 reply had set it would throw NullPointerException.
							if (alarm.getZoneType().equals("1") && "00".equals(objAlarm.getType())) {
								fittingLinearDoor.setVisibility(View.VISIBLE);
								fittingLinearDoorLine.setVisibility(View.VISIBLE);
							} else {
								fittingLinearDoor.setVisibility(View.GONE);
								fittingLinearDoorLine.setVisibility(View.GONE);
							}	
						}
					} else {
						MeltazoDialog.showMessageDialog(result1.getResultMa());
					}
				}
				/* CGS0253 报警 */
				if ("53".equals(CAccept.getTitle(receive))) {
					// Alarm fields are read from fixed positions 7-9, 9-11 and 11-13, and the time
					// from positions 13-27, so the message must be at least 27 characters long.
					MeltazoDialog.showDialogAlarm(GF.getBaojingName(receive.substring(7, 9), 
							receive.substring(9, 11), receive.substring(11, 13)) 
							+ "\n\n"
							+ GF.getBaojingTime(receive.substring(13, 27)));
					return;
				}
				/* CGS0255 操作 */
				if ("55".equals(CAccept.getTitle(receive))) {
					ObjResult result = new ObjResult();
					// When getTips0506 reports success, command 27 is sent at once and the
					// uploading dialog stays open for its reply. Otherwise the dialog closes and
					// the returned message is shown.
					if (GF.getTips0506(receive, result)) {
						MeltazoDialog.showUploading.show();
						TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_27()));
					} else {
						MeltazoDialog.showUploading.close();
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
					return;
				}
				/* CGS0251 重新登陆 */
				if ("CGS0251".equals(receive)) {
					Intent intent = new Intent(FittingSettingActivity.this,LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LoginActivity", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					FittingSettingActivity.this.finish();
					return;
				}
				/* CGS0252 账号被删除*/
				if ("CGS0252".equals(receive)) {
					MeltazoDialog.showMessageDialog(R.string.danqianzhanghuyibeizhuceyonghushanchu);
					return;
				}
				/* CGS0254 报警提示*/
				if (receive.indexOf("CGS0254")>=0) {
					MeltazoDialog.showMessageDialog(R.string.baojingyibeiqitayonghujiechu);
				}
			}
		}
	};
	
	/**
	 * Request codes for onActivityResult: 5 for a gallery pick, 6 for a camera shot and 7 for a
	 * finished crop.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	/**
	 * Set in onCreate. It is the camera output target and the crop destination, and its path is
	 * reused for each photo on this screen.
	 */
	private File tempFile;

	public static final String IMAGE_PATH = "h4";
	/** sdcard **/
	public final static File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/** 本地主目录 **/
	public final static File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/** 本地图片存放截屏等路径 **/
	public final static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,"images/screenshots");
	/**
	 * Static and shared by every instance, so each onCreate replaces the name that the earlier
	 * instances used.
	 */
	private static String localTempImageFileName = "";		// 临时照片文件
	
}
