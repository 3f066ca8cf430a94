/*
 * Feeds a list of health-tip rows, each with tip text, a finished or unfinished state, yes and no
 * buttons and a nested grid of products. getView first sets each bean's finish flag from its
 * getFinish() records, then binds the row through a recycled ViewHolder. The yes and no buttons
 * post the user's answer to the Isfinish endpoint, dated from t_date; on status 1 the row and the
 * bean are updated and the list rebinds. Tapping a grid product copies its string fields into a
 * Products object and opens a detail screen chosen by product type. The constructor's message
 * time, timeout flag and all-done flag stay fixed for the adapter's life.
 */
package com.brivovo.renlevel.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.renlevel.ProductsInfo;
import com.brivovo.renlevel.ProductsInfo02;
import com.brivovo.renlevel.R;
import com.brivovo.renlevel.bean.MsgHealthTipsBean;
import com.brivovo.renlevel.bean.MsgProduct;
import com.brivovo.renlevel.bean.Products;
import com.brivovo.renlevel.customView.MyGridView;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.AnimateFirstDisplayListener;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息标签列表分类适配器
 * 
 */
public class MsgHealthTipsAdapter extends BaseAdapter {
	private ArrayList<MsgHealthTipsBean> list;
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Message timestamp as the text of a long; each submit parses it with Long.parseLong, so a
	 * non-numeric value throws when a button is tapped.
	 */
	private String t_date = "";
	/**
	 * Any value other than 0 makes both buttons show the expired toast instead of posting.
	 */
	private int timeOutFlag = 0;
	/**
	 * When 1, both buttons are hidden on every row, and rows with no recorded answer read 未完成.
	 */
	private int allDoFalg = 0;

	public MsgHealthTipsAdapter(Context con,
			ArrayList<MsgHealthTipsBean> list, String msgtime, int timedate,
			int allDoFalg) {
		this.context = con;
		this.list = list;
		t_date = msgtime;
		timeOutFlag = timedate;
		this.allDoFalg = allDoFalg;
	}

	@Override
	public int getCount() {
		// The list must be non-null; getView reads beans from it directly by position.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the click listeners below capture the bean and write its finish flag.
		final MsgHealthTipsBean mtb = list.get(position);

		// Uses the first finish record whose tip id matches: i_is_ok "1" gives flag "1", any other
		// value "2". For example, records {tipA,"0"},{tipB,"1"} give tipB the flag "1". With no
		// match the flag keeps its earlier value, including one set by a click.
		if ((mtb.getFinish() != null) && (mtb.getFinish().size() > 0)) {
			for (int i = 0; i < mtb.getFinish().size(); i++) {
				// Calls equals on this bean's tip id, so that id must be non-null whenever finish
				// records exist.
				if (mtb.getV_tips_id().equals(
						mtb.getFinish().get(i).getV_tips_id())) {
					if ("1".equals(mtb.getFinish().get(i).getI_is_ok())) {
						mtb.setFinishFlag("1");
						break;
					} else {
						mtb.setFinishFlag("2");
						break;
					}
				}
			}
		}

		final ViewHolder holder;
		// Inflates and looks up the child views only when no recycled row is offered, then stores
		// the holder in the view's tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_health_tips_list_item, null);
			holder = new ViewHolder();
			holder.list_item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.item_state_text = (TextView) convertView
					.findViewById(R.id.item_state_text);
			holder.item_no = (ImageView) convertView.findViewById(R.id.item_no);
			holder.item_yes = (ImageView) convertView
					.findViewById(R.id.item_yes);
			holder.my_gridview = (MyGridView) convertView
					.findViewById(R.id.wd_GridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// item_yes,item_no,item_state_text
		if ("1".equals(mtb.getFinishFlag())) {// 已完成
			holder.item_no.setVisibility(android.view.View.GONE);
			holder.item_yes.setVisibility(android.view.View.GONE);
			holder.item_state_text.setText("已完成");
			holder.item_state_text.setTextColor(context.getResources().getColor(
					R.color.green));
		} else if ("2".equals(mtb.getFinishFlag())) {
			holder.item_no.setVisibility(android.view.View.GONE);
			holder.item_yes.setVisibility(android.view.View.GONE);
			holder.item_state_text.setText("未完成");
			holder.item_state_text
					.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.item_no.setVisibility(android.view.View.VISIBLE);
			holder.item_yes.setVisibility(android.view.View.VISIBLE);
			if (allDoFalg == 1) {
				holder.item_state_text.setText("未完成");
				holder.item_state_text.setTextColor(context.getResources()
						.getColor(R.color.red));
			} else {
				holder.item_state_text.setText("");
			}
		}
		// Applied after the state branches, so all-done mode hides the buttons even on unanswered
		// rows.
		if (allDoFalg == 1) {
			holder.item_no.setVisibility(android.view.View.GONE);
			holder.item_yes.setVisibility(android.view.View.GONE);
		}
		final ViewHolder holderRef = holder;
		// Reassigned on every bind, so a recycled row's listener always captures the bean now
		// shown, not the one shown before.
		holder.item_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The no button refuses only a tip flagged "1"; a tip flagged "2" can be answered
				// again.
				if (timeOutFlag == 0) {
					// 是否已完成
					if ("1".equals(mtb.getFinishFlag())) {
						Toast.makeText(context, "你已完成了，无需重复提交完成！",
								Toast.LENGTH_SHORT).show();
					} else {
						Isfinish(mtb.getV_suggest_id(), mtb.getV_tips_id(), "2");
					}
				} else {
					Toast.makeText(context, "提醒消息已过期，不能再提交完成！",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Posts the tip and suggestion ids, the answer, CacheUtil.userid and the message day
			// formatted as yyyy-MM-dd.
			private void Isfinish(String v_suggest_id, String v_tips_id,
					String i_is_ok) {
				RequestParams params = new RequestParams();
				params.put("v_suggest_id", v_suggest_id);
				params.put("v_tips_id", v_tips_id);
				params.put("i_is_ok", i_is_ok);
				params.put("v_userid", CacheUtil.userid + "");
				params.put("d_date", TimeUtil.TimeStamp2Date(
						Long.parseLong(t_date), "yyyy-MM-dd"));
				YzyHttpClient.postRequestParams(HttpUrlConfig.Isfinish, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									// Expects JSON with "info" and "status"; a missing key or
									// unparsable body throws JSONException, which is only printed,
									// so the row stays unchanged and no message appears.
									JSONObject obj = new JSONObject(content);
									String info = obj.getString("info");
									int state = obj.getInt("status");
									// Status 1 means the answer was accepted, so the row shows the
									// state just sent; the buttons hide because the tip now has an
									// answer.
									if (state == 1) {// 未完成
										holderRef.item_no
												.setVisibility(android.view.View.GONE);
										holderRef.item_yes
												.setVisibility(android.view.View.GONE);
										holderRef.item_state_text.setText("未完成");
										holderRef.item_state_text
												.setTextColor(context
														.getResources()
														.getColor(R.color.red));
										// the bean keeps the answer, and the rebind repaints the
										// row that shows this tip now, if the holder was recycled
										mtb.setFinishFlag("2");
										notifyDataSetChanged();

									} else {
										// Any other status shows the server's info text and leaves
										// bean and row as they were.
										Toast.makeText(context, info,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable error) {
								// Nothing is done on a network failure beyond the superclass call,
								// so the user sees no message and can tap again.
								super.onFailure(error);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}

		});
		holder.item_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timeOutFlag == 0) {
					// 是否已完成
					if ("1".equals(mtb.getFinishFlag())) {
						Toast.makeText(context, "你已完成了，无需重复提交完成！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Sends "1" where the no button sends "2"; both go to the same endpoint
						// with the same other fields.
						IsYESfinish(mtb.getV_suggest_id(), mtb.getV_tips_id(),
								"1");
					}
				} else {
					Toast.makeText(context, "提醒消息已过期，不能再提交完成！",
							Toast.LENGTH_SHORT).show();
				}

			}

			private void IsYESfinish(String v_suggest_id, String v_tips_id,
					String i_is_ok) {
				RequestParams params = new RequestParams();
				params.put("v_suggest_id", v_suggest_id);
				params.put("v_tips_id", v_tips_id);
				params.put("i_is_ok", i_is_ok);
				params.put("v_userid", CacheUtil.userid + "");
				params.put("d_date", TimeUtil.TimeStamp2Date(
						Long.parseLong(t_date), "yyyy-MM-dd"));
				YzyHttpClient.postRequestParams(HttpUrlConfig.Isfinish, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									JSONObject obj = new JSONObject(content);
									String info = obj.getString("info");
									int state = obj.getInt("status");
									// After success the flag is "1", so later taps on either
									// button on this tip only show the already-finished toast.
									if (state == 1) {// 已完成
										holderRef.item_no
												.setVisibility(android.view.View.GONE);
										holderRef.item_yes
												.setVisibility(android.view.View.GONE);
										holderRef.item_state_text.setText("已完成");
										holderRef.item_state_text
												.setTextColor(context
														.getResources()
														.getColor(R.color.green));
										// the bean keeps the answer, and the rebind repaints the
										// row that shows this tip now, if the holder was recycled
										mtb.setFinishFlag("1");
										notifyDataSetChanged();

									} else {
										Toast.makeText(context, info,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}

		});

		holder.list_item_name.setText(mtb.getV_tips_content());

		// A new grid adapter is built on each bind over this bean's product list, so recycled rows
		// never keep the previous tip's products.
		MsgProductGridViewAdapter gridAdatper = new MsgProductGridViewAdapter(
				context, mtb.getProductList());
		holder.my_gridview.setAdapter(gridAdatper);
		holder.my_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转至选中商品详情
				MsgProduct mp = mtb.getProductList().get(position);

				// Each numeric field is parsed from its string, so a null or non-numeric value
				// throws and the tap fails; the three dates alone are parsed only when EmptyUtil
				// reports them non-empty.
				Products p = new Products();
				p.setP_id(Integer.parseInt(mp.getV_product_id()));
				p.setI_product_type(Integer.parseInt(mp.getI_product_type()));
				p.setP_name(mp.getV_product_name());
				p.setP_imgurl(mp.getV_main_pic());
				p.setP_info(mp.getV_content());
				p.setV_other_desc(mp.getV_other_desc());
				p.setV_service_desc(mp.getV_service_desc());
				p.setP_price(Double.parseDouble(mp.getN_price()));
				p.setI_store_num(Integer.parseInt(mp.getI_store_num()));
				p.setI_sale_online(Integer.parseInt(mp.getI_sale_online()));
				p.setP_sales(Integer.parseInt(mp.getI_sales_num()));
				p.setI_status(Integer.parseInt(mp.getI_status()));

				p.setI_is_fare(Integer.parseInt((mp.getI_is_fare())));

				if (EmptyUtil.IsNotEmpty(mp.getD_date())) {
					p.setD_date(Long.parseLong((mp.getD_date())));
				}
				if (EmptyUtil.IsNotEmpty(mp.getD_beg_date())) {
					p.setD_beg_date(Long.parseLong((mp.getD_beg_date())));
				}
				if (EmptyUtil.IsNotEmpty(mp.getD_end_date())) {
					p.setD_end_date(Long.parseLong((mp.getD_end_date())));
				}

				// Types "3" and "2" open ProductsInfo02 and type "1" opens ProductsInfo, each with
				// the Products under the extra "product"; any other type opens nothing.
				if (mtb.getProductList().get(position).getI_product_type()
						.equals("3")) {
					Intent intent = new Intent(context, ProductsInfo02.class);
					intent.putExtra("product", p);
					context.startActivity(intent);
				} else if (mtb.getProductList().get(position)
						.getI_product_type().equals("2")) {
					Intent intent = new Intent(context, ProductsInfo02.class);
					intent.putExtra("product", p);
					context.startActivity(intent);
				} else if (mtb.getProductList().get(position)
						.getI_product_type().equals("1")) {
					Intent intent = new Intent(context, ProductsInfo.class);
					intent.putExtra("product", p);
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so rebinding skips findViewById.
	 */
	private class ViewHolder {
		public ImageView item_no;
		public ImageView item_yes;
		public TextView item_state_text;
		public TextView list_item_name;
		public MyGridView my_gridview;
	}
}
