package com.renlevel.two.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivovo.renlevel.R;
import com.brivovo.renlevel.consult.MyConsultationList;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.http.CacheUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MyMsgnotifReceiver extends BroadcastReceiver {

	private static final String TAG = "BootBroadcastReceiver";
	private static final String ACTION_BOOT ="android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {

		 if (intent.getAction().equals("action.NotityMstRefrish")) {

			 // This needs CacheUtil.user to be set. The query counts unread rows addressed to the
			 // user's voip id.
			 String getLoginUser = "readState=0  and toVoip=" + "\"" + CacheUtil.user.getV_rl_voip() + "\"";
			 int msgNum = DataSupport.where(getLoginUser).count(ChatInfoBean.class);
			 List<ChatInfoBean> data = DataSupport.where(getLoginUser).find(ChatInfoBean.class);

			 NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			 Notification mynotification=new Notification(R.drawable.ic_launcher,
					 "贝多健康生活新消息",System.currentTimeMillis());
			 Intent myintent=new Intent(context,MyConsultationList.class);
			 PendingIntent mypendingIntent=PendingIntent.getActivity(context, 0, myintent, 0);
			 mynotification.flags=Notification.FLAG_AUTO_CANCEL;  //点击后自动清除通知
			 mynotification.defaults=Notification.DEFAULT_SOUND; //声音默认
			 if (msgNum>0) {
				 // The last row of the result is taken as the latest message, and its sender name
				 // labels the notification.
				 String Dname =  data.get(data.size() - 1).getDname();   //获取消息名字

				 int end = data.get(data.size() - 1).getEndFlag(); //0|1 1是消息结束
				 if (end != 1) {
					 data.get(data.size() - 1).getContent();
				 }
				 // A sender name that is null or the literal text "null" falls back to the default
				 // doctor name.
				 if ("null".equals(Dname)||Dname==null) {
					 Dname = "贝多医生";
				 }
				 mynotification.setLatestEventInfo(context.getApplicationContext(),
						 Dname+"医生回复了您", msgNum+"条消息未查看！", mypendingIntent);
				 // The fixed id 101 makes each refresh replace the previous notification, and
				 // cancel below removes it once no unread messages remain.
				 manager.notify(101, mynotification);
			 }else {
				 manager.cancel(101);
			 }
		 }

	}
}
