/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived passes
 * the data map to sendNotification. That method decodes the "msg" value from four-digit hex
 * Unicode groups through UniChangeUTF, splits off an optional sound file name after '#', briefly
 * wakes the screen, and posts a notification whose tap opens MainActivity. On API 26 and later the
 * notification goes through a channel, with a separate channel for each chosen sound; below that
 * the sound is set on the notification itself. The content text is the local time plus the short
 * zone name from getCurrentTimeZone.
 */
package cn.meltazo.h4.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.MeltazoH4;
import cn.meltazo.h4.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GCMNotificationIntentService extends FirebaseMessagingService 
{
	
	private NotificationManager mNotificationManager;
	
	public static final int NOTIFICATION_ID = 1;
	
	public static final String id = "channel_fcm";
	public static final String name = "channel_name_1";
	
	/**
	 * Formats only the time of day, so the notification text reads like "14:03:09" followed by the
	 * zone name; this one instance serves every message the service handles.
	 */
	private SimpleDateFormat sDateFormat=new SimpleDateFormat("HH:mm:ss",Locale.US);
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);
		
		// Only the data payload is read; any notification payload in the message is not looked at
		// here.
		Map<String,String> data = remoteMessage.getData();
		Log.e("aaaa", "firebaseMessagingService--->> "+data.toString());
		if(data != null)
			sendNotification(data);
	}

	@Override
	public void onNewToken(String s)
	{
		super.onNewToken(s);
	}

	/**
	 * 把每4位十六进制表示的Unicode码转换成字符
	 */
	public String UniChangeUTF(String unicode) {

		// The input length must be a multiple of four: each group is parsed in base 16 and cast to
		// one char, so "00410042" becomes "AB". A shorter trailing group makes substring throw,
		// and a non-hex digit makes parseInt throw NumberFormatException.
		StringBuffer sb = new StringBuffer();
		String[] hex = new String[unicode.length() / 4];

		System.out.println(hex.length);

		for (int i = 0; i < unicode.length(); i += 4) {
			int s= i/4;
			hex[s] = unicode.substring(i, i + 4);

		}
		int data = 0;
		for (int i = 0; i < hex.length; i++) {
			// Four hex digits fit in one char, so a character outside the basic plane needs its
			// two surrogate units sent as two groups.
			data = Integer.parseInt(hex[i], 16);

			sb.append((char) data);

		}

		System.out.println("");
		return sb.toString();
	}

	private void sendNotification(Map<String, String> data) 
	{
		 String message_title = data.get("msg");
		 String msgType = null;
		// A message without a "msg" key posts nothing.
		if(message_title == null)
			return;
		 
		 message_title =  UniChangeUTF(message_title);
		 
		System.out.println("Meltazo.getInstance().mActivityList："+ MeltazoH4.getInstance().mActivityList.size());
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP switches the screen on when the lock is taken, and
		// ON_AFTER_RELEASE keeps it lit a little longer after the release that follows, so the
		// device lights up as the message arrives.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "");
		wl.acquire(5000);
		wl.release();
		
		// i holds the position of the first '#': for "Door#sound2.wav" the title becomes "Door"
		// and msgType becomes "sound2.wav", and any later '#' stays in msgType.
		int i =0;
		
		 // 消息格式: 标题#声音文件名
		 if((i = message_title.indexOf("#"))!= -1)
		{
			 String title = message_title.substring(0, i);
			 msgType = message_title.substring(i+1,message_title.length());
			 message_title = title;
		}
		
		 mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 
		 Intent intent = new Intent(this,MainActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     // Request code 0 is reused for every message, and FLAG_CANCEL_CURRENT cancels the earlier
	     // PendingIntent before a new one is made, so only the newest tap target stays live.
	     PendingIntent pi = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			 // Base channel for messages without a mapped sound; creating a channel whose id
			 // already exists only refreshes its name, so this can run for every message.
			 NotificationChannel channel = new NotificationChannel("alarm_id", "alarm_name",NotificationManager.IMPORTANCE_HIGH);
			 mNotificationManager.createNotificationChannel(channel);

			 Notification.Builder builder = new Notification.Builder(GCMNotificationIntentService.this, "alarm_id");
			builder.setContentIntent(pi);
			builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));

			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);

			builder.setContentTitle(message_title);
			builder.setContentText(sDateFormat.format(new Date())+" "+getCurrentTimeZone());
            
            // Only the five names sound1.wav to sound5.wav map to raw resources; any other name,
            // or no name, falls back to the system default sound.
            if(msgType!= null)
            {
            	if(msgType.equals("sound1.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound1));
            	}else if(msgType.equals("sound2.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound2));
            	}else if(msgType.equals("sound3.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound3));
            	}else if(msgType.equals("sound4.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound4));
            	}else if(msgType.equals("sound5.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound5));
            	}else
            	{
            		builder.setDefaults(Notification.DEFAULT_SOUND);
            	}
            }
            else
            {
            	builder.setDefaults(Notification.DEFAULT_SOUND);
            }
			
            // setDefaults leaves notification.sound null, so the check below is true only for the
            // five mapped sounds.
            Notification notification = builder.build();
            // From API 26 the channel's sound plays, so a chosen sound gets a channel of its own.
            if (notification.sound != null) {
            	// The channel id embeds the file name, for example "alarm_sound3.wav", because a
            	// channel's sound can't be changed once it is created; each sound therefore keeps
            	// its own channel.
            	channel = new NotificationChannel("alarm_" + msgType, "alarm_" + msgType, NotificationManager.IMPORTANCE_HIGH);
            	channel.setSound(notification.sound, notification.audioAttributes);
            	mNotificationManager.createNotificationChannel(channel);
            	// Rebuilding with the new channel id ties this notification to the channel that
            	// carries the chosen sound.
            	notification = builder.setChannelId(channel.getId()).build();
            }
            notification.defaults |= Notification.DEFAULT_SOUND;
            // The fixed id R.string.app_name makes each new notification replace the previous one
            // instead of stacking.
            mNotificationManager.notify(R.string.app_name, notification);
		}
		else{
			Notification.Builder builder = new Notification.Builder(GCMNotificationIntentService.this);
			builder.setContentIntent(pi);
			builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));

			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);

			builder.setContentTitle(message_title);
			builder.setContentText(sDateFormat.format(new Date())+" "+getCurrentTimeZone());
            
            if(msgType!= null)
            {
            	if(msgType.equals("sound1.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound1));
            	}else if(msgType.equals("sound2.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound2));
            	}else if(msgType.equals("sound3.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound3));
            	}else if(msgType.equals("sound4.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound4));
            	}else if(msgType.equals("sound5.wav"))
            	{
            		builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/"+ R.raw.sound5));
            	}else
            	{
            		builder.setDefaults(Notification.DEFAULT_SOUND);
            	}
            }
            else
            {
            	builder.setDefaults(Notification.DEFAULT_SOUND);
            }

			Notification notification = builder.build();
			// Below API 26 the default sound would replace a chosen one.
			if (notification.sound == null)
				notification.defaults |= Notification.DEFAULT_SOUND;
			mNotificationManager.notify(R.string.app_name, notification);
		}
	}
	
	/**
	 * false asks for the standard-time name even during daylight saving, and SHORT gives the
	 * abbreviated form.
	 */
	public static String getCurrentTimeZone()
	{
		TimeZone tz = TimeZone.getDefault();   
		return tz.getDisplayName(false, TimeZone.SHORT);
	}
	
}
