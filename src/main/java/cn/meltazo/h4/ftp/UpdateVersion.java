/*
 * Checks for a newer app build and shows the dialogs for an update download. getJsonData reads
 * version.json from the external storage root. isUpdateVersion compares its verCode with the
 * installed versionCode and keeps verName and verPath. showNoticeDialog asks the user, and
 * confirming opens the progress dialog. mHandler then sets the bar and percent label from posted
 * messages, which works only once showDownloadDialog has created those views.
 */
package cn.meltazo.h4.ftp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：检测更新
 */
public class UpdateVersion {

	private Context context;
	private int progress;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private String name;
	private String path;
	private String mSavePath;
	private TextView update_pregressNum;

	/**
	 * Both codes carry the percent in msg.obj as a value whose toString parses as an int; for
	 * example, "42" sets the bar to 42 and the label to " 42%".
	 */
	public static final int DOWNLOAD = 100;
	public static final int DOWNLOAD_FINISH = 101;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				progress = Integer.parseInt(msg.obj.toString());
				mProgress.setProgress(progress);
				update_pregressNum.setText(" " + progress + "%");
				break;
			case DOWNLOAD_FINISH:
				progress = Integer.parseInt(msg.obj.toString());
				mProgress.setProgress(progress);
				update_pregressNum.setText(" " + progress + "%");
				break;
			default:
				break;
			}
		};
	};

	public UpdateVersion(Context context) {
		this.context = context;
	}

	/*
	 * 获取当前程序的版本号
	 */
	public int getVersionCode(Context context) {
		// Stays 0 if the package is missing, so any positive verCode counts as newer. The package
		// name is fixed, whatever context is passed.
		int versionCode = 0;
		try {

			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode

			versionCode = context.getPackageManager().getPackageInfo(
					"cn.meltazo.chuangoh4", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 从json文件中读取版本信息
	 **/
	public String getJsonData() {
		try {

			File file = new File(
					Environment.getExternalStorageDirectory(), "version.json");
			// Lines are joined without separators. Any failure, such as a missing file, returns an
			// empty string.
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String str = "";
			StringBuffer buffer = new StringBuffer();
			while ((str = reader.readLine()) != null) {
				System.out.println("readline:" + str);
				buffer.append(str);
			}
			reader.close();
			System.out.println("读取成功：" + buffer.toString());
			return buffer.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	public boolean isUpdateVersion(Context context, String json) {
		int currentVersion = getVersionCode(context);
		int verCode;
		try {
			// An empty or malformed string throws JSONException and gives false. getString also
			// accepts a numeric verCode, turning 5 into "5"; with an installed code of 4 the
			// result is true, and equal codes give false.
			JSONObject jsonObject = new JSONObject(json);
			verCode = Integer.parseInt(jsonObject.getString("verCode"));
			// 更新的apk名字
			name = jsonObject.getString("verName");
			// 更新的apk地址
			path = jsonObject.getString("verPath");
			if (verCode > currentVersion) {
				return true;
			} else
				return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 显示提示框
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tishi);
		builder.setMessage(R.string.appyigengxinqinggengxinhoushiyong);
		builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		// Not cancelable, so the only way out is the confirm button, which leads straight to the
		// download dialog.
		builder.setCancelable(false);
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示下载框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inf = LayoutInflater.from(context);
		View v = inf.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		update_pregressNum = (TextView) v.findViewById(R.id.update_pregressNum);
		update_pregressNum.setText("0%");
		// Also not cancelable and built without buttons, so closing it is left to
		// mDownloadDialog's holder.
		builder.setCancelable(false);
		builder.setView(v);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
	}

}
