package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.customView.emoji.EmoticonUtil;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.OrderStateUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.ConsultContentUtil;
import com.brivovo.common.MyApplication;
import com.brivovo.common.URLImageGetter;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * List adapter for consultations. Each row shows time, state, doctor, a preview of the latest
 * reply and an unread-message badge. The list is held by reference, so callers must call
 * notifyDataSetChanged after changing it.
 */
public class MyConsultationListAdapter extends BaseAdapter {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private ArrayList<ConsultBean> list;

	public MyConsultationListAdapter(Context context,
			ArrayList<ConsultBean> list) {

		this.context = context;
		this.list = list;

	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final ConsultBean db = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_consultation_list_item, null);
			holder = new ViewHolder();
			holder.c_time = (TextView) convertView.findViewById(R.id.c_time);
			holder.c_state = (TextView) convertView.findViewById(R.id.c_state);

			holder.d_title = (TextView) convertView.findViewById(R.id.d_title);
			holder.d_name = (TextView) convertView.findViewById(R.id.d_name);

			holder.d_img = (ImageView) convertView.findViewById(R.id.d_img);

			holder.c_content = (TextView) convertView
					.findViewById(R.id.c_content);
			// The badge is attached once per inflated row and kept in the holder, so recycled rows
			// reuse it instead of wrapping the layout again.
			holder.badge = new BadgeView(context, convertView.findViewById(R.id.item_consultation_rl));
			holder.badge.setBadgePosition(2);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A non-empty create time must parse as a long, or NumberFormatException escapes getView.
		if (EmptyUtil.IsNotEmpty(db.getD_create_time())) {
			holder.c_time.setText(TimeUtil.TimeStamp2Date(
					Long.parseLong(db.getD_create_time()), "yyyy-MM-dd HH:mm"));
		} else {
			holder.c_time.setText("");
		}

		holder.c_state.setText(OrderStateUtil.getConsultState(db.getI_status()));
		holder.d_name.setText(db.getD_name());
		if (db.getReplylist() != null) {
			// The reply flags are parsed with Integer.parseInt, so they must be numeric strings;
			// null or text throws. An end request takes priority over a picture reply.
			if (db.getReplylist().size() > 0) {
				// preview is based on the latest reply
				if (Integer.parseInt(((ReplyBean) db.getReplylist()
						.get((db.getReplylist().size() - 1))).getRe_end()) == 1) {
					String replyString = "对方想结束这次咨询，您是否同意？";
					holder.c_content.setText(replyString);
				} else if (Integer.parseInt(((ReplyBean) db.getReplylist()
						.get((db.getReplylist().size() - 1))).getI_reply_type()) == 1
						&& ((ReplyBean) db.getReplylist()
								.get((db.getReplylist().size() - 1))).getV_file() != null
						&& ((ReplyBean) db.getReplylist()
								.get((db.getReplylist().size() - 1)))
								.getV_reply_content().equals("")) {
					holder.c_content.setText("图片");
				} else {
					initEmj(context, ((ReplyBean) db.getReplylist()
							.get((db.getReplylist().size() - 1)))
							.getV_reply_content(), holder.c_content);
				}
			} else {
				holder.c_content.setText(db.getV_content());
			}
		}

		if (EmptyUtil.IsNotEmpty(db.getD_office())) {
			holder.d_title.setText(db.getD_h_name() + "/" + db.getD_office());
		} else {
			holder.d_title.setText(db.getD_h_name() + "/未设置科室");
		}

		if (EmptyUtil.IsNotEmpty(db.getD_img())) {
			ImageLoader.getInstance().displayImage(db.getD_img(),
					holder.d_img, MyApplication.options, animateFirstListener);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837597", holder.d_img,
					MyApplication.options, animateFirstListener);
		}
		
		 if(list != null && CacheUtil.user != null) {
			 try {
				 // count unread chat messages of this consultation
				 int unreadMsg = DataSupport.where("readState=0 and cId=? and toVoip=?",
						 String.valueOf(list.get(position).getV_consult_id()),
						 String.valueOf(CacheUtil.user.getV_rl_voip())).count(ChatInfoBean.class);
				 // Hiding at zero matters because a recycled row may still show the previous
				 // item's badge.
				 if(unreadMsg > 0) {
					 // Counts above 99 are capped in the label, so 150 unread messages shows
					 // "99+".
					 if (unreadMsg <= 99) {
						 holder.badge.setText(String.valueOf(unreadMsg));
					 } else {
						 holder.badge.setText("99+");
					 }
					 holder.badge.show();
				 } else {
					 holder.badge.hide();
				 }
			 } catch (Exception e) {
			 }
		 }
		return convertView;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView c_time;
		public TextView c_state;

		public TextView d_title;
		public ImageView d_img;
		public TextView d_name;

		public TextView c_content;
		public BadgeView badge;
	}

	/**
	 * Renders reply text with inline images and emoji into txtView. The emoji check runs on the
	 * processed string before HTML parsing.
	 */
	public void initEmj(Context context, String replycontent, TextView txtView) {

		String replay = ConsultContentUtil.processMessage(replycontent);
		// URLImageGetter loads images for <img> tags, bounded by the chat adapter's maximum image
		// size.
		Spanned span = Html.fromHtml(replay, new URLImageGetter(context,
				txtView, null, ChatLVAdapter.maxImgWidth,
				ChatLVAdapter.maxImgHeight), null);

		SpannableString spannableString = new SpannableString(replay);
		int len = replay.length();
		boolean contianEmoji = EmoticonUtil.containsKeyEmoji(context,
				spannableString, len);
		if (contianEmoji) {
			// Rebuilding from span.toString() keeps only plain text, so spans produced by fromHtml
			// are not carried into the emoji result.
			span = EmoticonUtil.emoji2CharSequence(context, span.toString(),
					-1, false);

		}
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(
				ConsultContentUtil.trimTrailingWhitespace(span));
		ImageSpan[] urls = strBuilder.getSpans(0, span.length(),
				ImageSpan.class);
		for (ImageSpan url : urls) {
			int start = strBuilder.getSpanStart(url);
			int end = strBuilder.getSpanEnd(url);
			strBuilder.setSpan(null, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A null view still does all the parsing; only the final setText is skipped.
		if (txtView != null)
			txtView.setText(strBuilder);

	}

}
