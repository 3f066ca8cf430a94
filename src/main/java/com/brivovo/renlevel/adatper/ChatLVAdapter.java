package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivovo.common.ChatHistoryArrayList;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.consult.ViewHodler;

/**
 * The chat list of OnlineChat: one chat_lv_item row per ChatInfoBean, drawn by a ViewHodler.
 * The answer to an end-consult request goes to the host's handler: 1 agrees, 99 declines.
 */
public class ChatLVAdapter extends BaseAdapter implements ViewHodler.ConsultEndHandler {

	/** Pixel bounds of a picture shown in a chat text; set from the screen when a list is built. */
	public static float maxImgWidth = 240;
	public static float maxImgHeight = 320;

	public interface UserIconListener {
		String fromIcon();

		String toIcon();
	}

	public interface ConsultStateListener {
		boolean isConsultFinished();
	}

	private Context context;
	private ChatHistoryArrayList infos;
	private UserIconListener iconListener;
	private ConsultStateListener consultStateListener;
	private Handler handler;

	public ChatLVAdapter(Context context, ChatHistoryArrayList infos) {
		this.context = context;
		this.infos = infos;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		maxImgWidth = dm.widthPixels / 2f;
		maxImgHeight = dm.heightPixels / 3f;
	}

	public void setIconListener(UserIconListener iconListener) {
		this.iconListener = iconListener;
	}

	public void setConsultStateListener(ConsultStateListener consultStateListener) {
		this.consultStateListener = consultStateListener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Redraws every row, so end-consult rows show the new state. */
	public void reloadData() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_lv_item, null);
		}
		// A holder belongs to one message, so every bind makes a new one for the row's views.
		ViewHodler holder = new ViewHodler(infos.get(position), context, convertView);
		holder.setConsultEndHandler(this);
		holder.initIcon(iconListener);
		holder.initContent(consultStateListener, context);
		return convertView;
	}

	@Override
	public void end_consult(String from_user, String cId) {
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void disagree_end_consult(String from_user) {
		if (handler != null) {
			handler.sendEmptyMessage(99);
		}
	}
}
