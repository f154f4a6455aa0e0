/*
 * Builds the app's alert dialogs and a blocking waiting dialog, on GC.context or a passed Context.
 * Message dialogs show centered 17sp text in a LinearLayout with an OK button; some variants
 * swallow every key, back included, and cannot be cancelled, so only OK closes them. The exit
 * variants start LoginActivity on OK, or finish the activities, close the TCP client and end the
 * process. The nested showUploading keeps one static Dialog and one AsyncTask: show starts a
 * timer, close stops it, and if the timer ends while the dialog is still up and not closed, the
 * dialog is replaced by a network timeout message.
 */
package cn.meltazo.h4.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.LoginActivity;
import cn.meltazo.h4.MeltazoH4;
import cn.meltazo.h4.net.TCPClient;

/**
 * Description 全局弹出对话框文件
 */
public class MeltazoDialog {
	public static String TAG = "MeltazoDialog-->";
	/**
	 * Overwritten by each showDialog call, so it only ever holds the builder of the latest dialog.
	 */
	private static AlertDialog.Builder builder;

	/**
	 * 弹出对话框
	 * @param message 对话框内容
	 */
	public static void showMessageDialog(String message) {
		// Goes to the int-title, String-message showDialog, which blocks keys and turns cancelling
		// off.
		showDialog(GC.context, R.string.tishi, message);
	}

	/**
	 * 弹出对话框
	 * @param message 对话框内容地址
	 */
	public static void showMessageDialog(int message) {
		// Goes to the int-int showDialog, which sets no key listener and leaves the dialog
		// cancellable, so back can close it; the waiting dialog's timeout uses this one.
		showDialog(GC.context, R.string.tishi, message);
	}

	//显示一个对话框
	private static void showDialog(Context context, String title, String message) {
		//得到对话框的布局界面
		LinearLayout dialogView = new LinearLayout(context);
		// 内容
		TextView message_txt = new TextView(context);
		// The trailing newline adds an empty line under the message text.
		message_txt.setText(message + "\n");
		message_txt.setTextSize(17);
		message_txt.setGravity(Gravity.CENTER);
		//2.1.设置格式
		LinearLayout.LayoutParams LinearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//2.2.放置控件
		dialogView.addView(message_txt, LinearParams3);
		dialogView.setGravity(Gravity.CENTER);

		// The dialog itself is built on GC.context; the context argument is only used for the
		// views.
		builder = new AlertDialog.Builder(GC.context);

		builder
				// 设置标题
				.setTitle(title)
				// 设置对话框到内容
				.setView(dialogView)
				// 设置对话框确定按钮
				.setPositiveButton(R.string.queding, null)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Returning true consumes every key event, so back cannot close the dialog;
					// with cancelling off, only OK dismisses it.
					public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
						return true;
					}
				})
				// 创建对话框
				.show();
	}

	//显示一个对话框
	private static void showDialog(Context context, int title, String message) {
		//得到对话框的布局界面
		LinearLayout dialogView = new LinearLayout(context);
		// 内容
		TextView message_txt = new TextView(context);
		message_txt.setText(message + "\n");
		message_txt.setTextSize(17);
		message_txt.setGravity(Gravity.CENTER);
		//2.1.设置格式
		LinearLayout.LayoutParams LinearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//2.2.放置控件
		dialogView.addView(message_txt, LinearParams3);
		dialogView.setGravity(Gravity.CENTER);

		builder = new AlertDialog.Builder(GC.context);

		builder
				// 设置标题
				.setTitle(title)
				// 设置对话框到内容
				.setView(dialogView)
				// 设置对话框确定按钮
				.setPositiveButton(R.string.queding, null)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
						return true;
					}
				})
				// 创建对话框
				.show();
	}

	//显示一个对话框
	private static void showDialog(Context context, int title, int message) {
		//得到对话框的布局界面
		LinearLayout dialogView = new LinearLayout(context);
		// 内容
		TextView message_txt = new TextView(context);
		// The message is a string resource id, looked up in the context argument's resources.
		message_txt.setText(context.getResources().getString(message) + "\n");
		message_txt.setTextSize(17);
		message_txt.setGravity(Gravity.CENTER);
		//2.1.设置格式
		LinearLayout.LayoutParams LinearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//2.2.放置控件
		dialogView.addView(message_txt, LinearParams3);
		dialogView.setGravity(Gravity.CENTER);

		builder = new AlertDialog.Builder(GC.context);

		builder
				// 设置标题
				.setTitle(title)
				// 设置对话框到内容
				.setView(dialogView)
				// 设置对话框确定按钮
				.setPositiveButton(R.string.queding, null)
				// 创建对话框
				.show();
	}

	/**
	 * 提示对话框，点击后将开始执行退出操作，注意：该对话框调用后需要手动回收资源退出
	 * @param text 提示信息内容
	 */
	public static void showExitProcedureDialog(String text) {
		//得到对话框的布局界面
		LinearLayout dialogView = new LinearLayout(GC.context);
		// 内容
		TextView message_txt = new TextView(GC.context);
		message_txt.setText(text + "\n");
		message_txt.setTextSize(17);
		message_txt.setGravity(Gravity.CENTER);
		//2.1.设置格式
		LinearLayout.LayoutParams LinearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//2.2.放置控件
		dialogView.addView(message_txt, LinearParams3);
		dialogView.setGravity(Gravity.CENTER);

		new AlertDialog.Builder(GC.context)
				// 设置标题
				.setTitle(R.string.tishi)
				// 设置对话框到内容
				.setView(dialogView)
				// 设置对话框确定按钮
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// LoginActivity is started from GC.context, and the screen behind the
						// dialog is not finished here.
						Intent intent = new Intent(GC.context, LoginActivity.class);
						GC.context.startActivity(intent);

					}
				})
				// 设置对话框抬起不消失
				.setCancelable(false)
				// 创建对话框
				.show();
	}

	/**
	 * 显示新的接收出的警推送信息
	 * @param text 提示信息
	 */
	public static void showDialogAlarm(String text) {
		final AlertDialog dlg = new AlertDialog.Builder(GC.context).create();
		// The custom layout is set after show(), because showing installs the default AlertDialog
		// content, which would replace a layout set earlier.
		dlg.show();
		// 点击外部不可消失
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		// 设置窗口里的内容,dialog_alarm.xml中定义的视图
		window.setContentView(R.layout.dialog_alarm);

		// 为确认按钮添加事件,关闭对话框
		TextView text_title = (TextView) window.findViewById(R.id.alarmTextContent);
		Button btn = (Button) window.findViewById(R.id.alarmBtnOK);
		text_title.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With cancelling off, this button is the only way to close the alarm dialog.
				dlg.cancel();
			}
		});
	}

	//显示一个对话框
	public static void showDialogExit(Context context, int title, String message) {
		//得到对话框的布局界面
		LinearLayout dialogView = new LinearLayout(context);
		// 内容
		TextView message_txt = new TextView(context);
		message_txt.setText(message + "\n");
		message_txt.setTextSize(17);
		message_txt.setGravity(Gravity.CENTER);
		//2.1.设置格式
		LinearLayout.LayoutParams LinearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//2.2.放置控件
		dialogView.addView(message_txt, LinearParams3);
		dialogView.setGravity(Gravity.CENTER);

		new AlertDialog.Builder(context)
				// 设置标题
				.setTitle(title)
				// 设置对话框到内容
				.setView(dialogView)
				// 设置对话框确定按钮
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog was built on the context argument, but LoginActivity is
						// started from GC.context.
						Intent intent = new Intent(GC.context, LoginActivity.class);
						GC.context.startActivity(intent);
					}
				})
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
						return true;
					}
				})
				// 创建对话框
				.show();
	}

	/**
	 * 退出程序的提示信息
	 */
	public static void showExitAppDialog(Context context) {
		LinearLayout dialogView = new LinearLayout(context);
		// 内容
		TextView message_txt = new TextView(context);
		message_txt.setText(context.getString(R.string.ninquedingyaotuichuchengxuma) + "\n");
		message_txt.setTextSize(17);
		message_txt.setGravity(Gravity.CENTER);
		//2.1.设置格式
		LinearLayout.LayoutParams LinearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//2.2.放置控件
		dialogView.addView(message_txt, LinearParams3);
		dialogView.setGravity(Gravity.CENTER);

		new AlertDialog.Builder(context)
				// 设置标题
				.setTitle(R.string.tishi)
				// 设置对话框到内容
				.setView(dialogView)
				// 设置对话框确定按钮
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					// 按钮事件
					public void onClick(DialogInterface dialog, int which) {
						// 执行退出操作
						MeltazoH4.getInstance().finishActivity();
						// The order matters: activities are finished and the TCP connection closed
						// first, because System.exit(0) then ends the process and nothing after it
						// runs.
						TCPClient.getClose();
						System.exit(0);
					}
				})
				// 设置对话框取消按钮
				.setNegativeButton(R.string.quxiao, null)
				// 设置对话框抬起不消失
				.setCancelable(false)
				// 创建对话框
				.show();
	}

	/**
	 * 在最中间显示对话框
	 * @param text 对话框内容
	 */
	public static void showDialogCenter(Context context, String text) {
		//得到对话框的布局界面
		LinearLayout dialogView = new LinearLayout(context);
		// 内容
		TextView message_txt = new TextView(context);
		message_txt.setText(text + "\n");
		message_txt.setTextSize(17);
		message_txt.setGravity(Gravity.CENTER);
		//2.1.设置格式
		LinearLayout.LayoutParams LinearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//2.2.放置控件
		dialogView.addView(message_txt, LinearParams3);
		dialogView.setGravity(Gravity.CENTER);

		// No key listener and cancelling left on, so unlike most dialogs here back can close it.
		new AlertDialog.Builder(context)
				// 设置标题
				.setTitle(R.string.tishi)
				// 设置对话框到内容
				.setView(dialogView)
				// 设置对话框确定按钮
				.setPositiveButton(R.string.queding, null)
				// 创建对话框
				.show();

	}

	/**
	 * 显示等待对话框，超时后提示网络超时
	 */
	public static class showUploading {
		/**
		 * Only one waiting dialog exists at a time; init throws the previous one away before
		 * building a new one.
		 */
		private static Dialog dialog;

		/**
		 * Timer task of the latest show call; init and close cancel it.
		 */
		public static AsyncTask<Void, Void, Void> thread;

		/**
		 * Cleared by close so a timer that finishes later does nothing; every show sets it true
		 * again.
		 */
		public static boolean bool = true;

		private static void init() {
			if (thread != null) {
				// A cancelled AsyncTask does not run onPostExecute, so the older timer cannot
				// close the new dialog or show a timeout for it.
				thread.cancel(true);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			// A Dialog needs a context that can hold a window, so GC.context must be an Activity
			// when show is called.
			dialog = new Dialog(GC.context, R.style.alertDialog);
			dialog.addContentView(
					LayoutInflater.from(GC.context).inflate(R.layout.uploading, null),
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT)
			);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Consumes every key, back included, so the dialog closes only through close, init
				// or the timeout.
				public boolean onKey(DialogInterface arg0, int keycode, KeyEvent event) {
					Log.d(TAG, "KeyCode=" + keycode);
					//屏蔽所有按键
					return true;
				}
			});
			dialog.setCancelable(false);
		}

		@SuppressWarnings("deprecation")
		public static void show() {
			init();
			dialog.show();
			bool = true;
			GC.yao = true;
			// execute() runs on the default serial executor, so other AsyncTasks started with
			// execute() in the app wait behind this sleep.
			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Fixed 15000 ms, that is 15 seconds; cancel(true) interrupts the sleep,
						// and the exception is only printed.
						Thread.sleep(15000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread. Example: show at 0 s and no close by 15 s, so GC.yao
					// becomes false and the timeout message replaces the dialog; if close ran
					// first, bool is false and nothing happens.
					if (dialog.isShowing() && bool) {
						System.out.println("超时");
						GC.yao = false;
						close();
						showMessageDialog(R.string.wangluochaoshi);
					}
				}
			};
			thread.execute();

		}

		@SuppressWarnings("deprecation")
		public static void show(final int time) {
			init();
			dialog.show();
			bool = true;
			GC.yao = true;

			thread = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (dialog.isShowing() && bool) {
						System.out.println("超时");
						GC.yao = false;
						close();
						showMessageDialog(R.string.wangluochaoshi);
					}
				}
			};
			thread.execute();

		}

		public static void close() {
			// bool is cleared first, so a timer that has already finished sleeping still skips the
			// timeout message.
			bool = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// The timer is cancelled only when a dialog was showing; otherwise a running timer
				// keeps going, but its isShowing check fails when it ends.
				thread.cancel(true);
			}
		}
	}
}
