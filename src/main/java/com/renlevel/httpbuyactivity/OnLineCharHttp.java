/*
 * Loads a consultation's chat history one page at a time and loads consultation records, over
 * asynchronous HTTP GET calls. get_reply turns each server reply into a ChatInfoBean, adds it at
 * the front of the shared history list, refreshes the adapter and scrolls the list view. setdata
 * must run before get_reply, because its callbacks use the list, adapter and view. getunFinished
 * and getConsultbyid parse consultation records into a list the caller supplies, and store the
 * server's "info" text in the public field. Their handler message tells the caller the request is
 * over.
 */
package com.renlevel.httpbuyactivity;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivovo.renlevel.adatper.ChatLVAdapter;
import com.brivovo.renlevel.bean.ConsultBean;
import com.brivovo.renlevel.bean.ReplyBean;
import com.brivovo.renlevel.bean.gsonDeserializer.ReplyDeSerializer;
import com.brivovo.renlevel.customView.DropdownListView;
import com.brivovo.renlevel.database.ChatInfoBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.brivovo.renlevel.util.EmptyUtil;
import com.brivovo.renlevel.util.TimeUtil;
import com.brivovo.common.ChatHistoryArrayList;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineCharHttp {
	/**
	 * Page number sent as "p". It starts at 1 and goes up by one only after a non-empty page
	 * arrives; nothing here resets it.
	 */
	private int page = 1;
	private DropdownListView mListView;
	private ChatLVAdapter mLvAdapter;
	private ChatHistoryArrayList infos;
	private Context context;
	private Handler handler;
	/**
	 * Holds the "info" string of the last consult response, whatever its status, for the caller to
	 * read once the handler message arrives.
	 */
	public String info = "";
 
	/**
	 * The handler stays null with this constructor. Only get_reply works without it, because
	 * getunFinished and getConsultbyid call the handler in onFinish.
	 */
	public OnLineCharHttp(Context context) {
		this.context = context;
	}
	public OnLineCharHttp(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Must be called before get_reply. Its success path uses these three objects with no null
	 * check.
	 */
	public void setdata(ChatHistoryArrayList infos, ChatLVAdapter mLvAdapter,
			DropdownListView mListView) {
		this.infos = infos;
		this.mLvAdapter = mLvAdapter;
		this.mListView = mListView;
	}

	/**
	 * Requests page `page` of the replies for consultation chatId. toVoip is the other party's
	 * VoIP id, used to set the direction of each message.
	 */
	public void get_reply(final String chatId, final String toVoip) {
		RequestParams params = new RequestParams();
		params.put("v_consult_id", chatId);
		params.put("p", page + "");
 
		YzyHttpClient.get(context, HttpUrlConfig.get_reply, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String mycontent) {
						super.onSuccess(statusCode, mycontent);
						try {
							// A non-200 response leaves the list and page unchanged. onFinish
							// still stops the refresh indicators.
							if (statusCode == 200) {
								JSONObject obj;
								obj = new JSONObject(mycontent);
								int status = 0;
								JSONArray dataList = null;
								status = obj.getInt("status");
								if (status == 1) {

									Gson gson = new GsonBuilder()
											.registerTypeAdapter(
													ReplyBean.class,
													new ReplyDeSerializer<ReplyBean>())
											.create();
									dataList = obj.getJSONArray("data");
									// A reply is skipped when no user is cached. The page still
									// advances, because that depends only on dataList being
									// non-empty.
									for (int i = 0; i < dataList.length(); i++) {
										if (CacheUtil.user != null) {
											ReplyBean rb = gson.fromJson(
													dataList.getString(i),
													ReplyBean.class);
											ChatInfoBean info = new ChatInfoBean();
											info.setMsgId(rb.getV_reply_id());
											info.setcId(chatId);
											// If the replier is the logged-in user, the message
											// goes from the user's VoIP id to toVoip; otherwise
											// the direction is reversed.
											if (rb.getV_repler_id().equals(
													CacheUtil.userid + "")) {
												info.setFromVoip(CacheUtil.user
														.getV_rl_voip());
												info.setToVoip(toVoip);
											} else {
												info.setFromVoip(toVoip);
												info.setToVoip(CacheUtil.user
														.getV_rl_voip());
											}

											// map the server's reply way to the local message type
											if (Integer.parseInt(rb
													.getI_reply_way()) == 1) {
												info.setcType(ChatInfoBean.MessageTypeText);

											} else if (Integer.parseInt(rb
													.getI_reply_way()) == 2) {
												info.setcType(ChatInfoBean.MessageTypeVoice);
											} else if (Integer.parseInt(rb
													.getI_reply_way()) == 3) {
												info.setcType(ChatInfoBean.MessageTypeVoipFile);
											}
											// A text reply (way 1) that carries a non-empty file
											// becomes a file message. The file name is the part
											// after the last slash, e.g. "up/a/report.pdf" gives
											// "report.pdf", stored as JSON userdata.
											if (rb.getV_file() != null&&rb.getV_file().length()>0&&Integer.parseInt(rb
													.getI_reply_way()) ==1) {
												info.setcType(ChatInfoBean.MessageTypeFile);
												String file = rb.getV_file();
												String filename = file.substring(
														file.lastIndexOf("/") + 1,
														file.length());
												info.setUserdata("{\"filename\":\""
														+ filename + "\"}");

											}

											// File and voice paths are resolved in this order: an
											// existing local file is used as is, then an http or
											// https URL is used as is. Anything else is treated as
											// a relative name under photoDir joined with "/".
											if (info.getcType() == ChatInfoBean.MessageTypeFile
													|| info.getcType() == ChatInfoBean.MessageTypeVoice) {
												if (new File(rb.getV_file())
														.exists()) {
													info.setFilePath(rb
															.getV_file());

												} else {
													if (rb.getV_file()
															.startsWith(
																	"http://")
															|| rb.getV_file()
																	.startsWith(
																			"https://")) {
														info.setFilePath(rb
																.getV_file());
													} else {
														info.setFilePath(HttpUrlConfig.photoDir
																+ "/"
																+ rb.getV_file());
													}

												}
											}
											info.setContent(rb.getV_reply_content());
											// When re_end is 1, the text is replaced by a JSON
											// string carrying the consult id and re_end "YES", so
											// the UI can ask whether to end the consultation.
											if (Integer.parseInt(rb.getRe_end()) == 1) {
												String str = "{\"cId\":\""+rb.getV_consult_id()+"\",\"re_end\":\"YES\",\"content\":\"对方想结束这次咨询，您是否同意？\"}";
												info.setContent(str);		
											}
											// The create date is read as a numeric timestamp and
											// formatted. If it does not parse, the raw string is
											// kept.
											try {
												info.setTime(TimeUtil
														.TimeStamp2Date(
																Long.parseLong(rb
																		.getD_create_date()),
																"yyyy-MM-dd HH:mm:ss"));
											} catch (Exception e) {
												info.setTime(rb.getD_create_date());
											}
											// Each reply goes in at index 0. Within a page the
											// last reply ends up first, and each later page sits
											// above the earlier ones.
											infos.add(0, info);
										}
									}
									mLvAdapter.notifyDataSetChanged();
									// `page` still holds the number just loaded. Page 1 jumps to
									// the newest message. For page 2 with 23 items, 23 >= 20, so
									// the selection is 23 % 10 + 10 = 13. With 15 items the
									// selection is 15 % 10 = 5. An empty page selects 1.
									if (page == 1) {
										mListView.setSelection(infos.size() - 1); // 刷新到最底部
									} else {
										int pos = page * 10;
										if (infos.size() >= pos) {
											mListView
													.setSelection((infos.size()
															% 10 + 10));
										} else {
											if (dataList != null
													&& dataList.length() > 0) {
												mListView.setSelection((infos
														.size() % 10));
											} else {
												mListView.setSelection(1);
												Toast.makeText(context, "没有更多历史数据了", Toast.LENGTH_SHORT).show();
											}
										}
									}
								} else {

									// A status other than 1 leaves dataList null, so the check
									// below shows the no-more-data toast and the page stays the
									// same.
									mLvAdapter.notifyDataSetChanged();
									mListView.setSelection(1);

								}
								if (dataList != null && dataList.length() > 0) {

									page++;
								} else {

									Toast.makeText(context, "没有更多历史数据了", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (JSONException e) {
							// Malformed JSON redraws the list at position 1 without advancing the
							// page.
							e.printStackTrace();
							mLvAdapter.notifyDataSetChanged();
							mListView.setSelection(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Guarded because setdata may not have run. This ends the pull-to-refresh
						// and load-more states after success and failure alike.
						if (mListView != null) {
							mListView.stopRefresh();
							mListView.stopLoadMore();
						}
					}
				});
	}
	
	/**
	 * Fetches the existing consultation between a user and a doctor and appends it to
	 * consultBeans. Any exception in parsing is swallowed, so the list may be partly filled. The
	 * caller learns the request is done through handler message 101011.
	 */
	public void getunFinished(String userid,String doctorid,final List<ConsultBean> consultBeans){
		RequestParams params=new RequestParams();
		params.put("v_userid",userid);
		params.put("v_doctor_id", doctorid);
		YzyHttpClient.get(context, HttpUrlConfig.geExistConsult, params,new AsyncHttpResponseHandler(){
			 
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Sent on success and on failure alike, so the caller must check consultBeans and
				// info rather than assume data arrived.
				handler.sendEmptyMessage(101011);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (statusCode==200) {
						JSONObject obj=new JSONObject(content);
						int status = obj.getInt("status");
				        // Read before the status check. A missing "info" or "data" key throws, and
				        // the silent catch then skips the whole response.
				        info=obj.getString("info");
				        JSONArray pList;		
				        String jsonString=obj.getString("data");
						if (status==1) {
						
							pList=new JSONArray(jsonString);
							 
							Gson gson = new GsonBuilder()
							.registerTypeAdapter(ReplyBean.class,
									new ReplyDeSerializer<ReplyBean>()).create();
							// Each array element is parsed twice: by Gson into a ConsultBean, and
							// as a JSONObject to reach the nested "doctor" array.
							for (int i = 0; i <pList.length(); i++) {
								JSONObject cObj=pList.getJSONObject(i);
								ConsultBean db=gson.fromJson(pList.getString(i),ConsultBean.class);
								
								if (cObj.has("doctor")) {
									JSONArray dList=cObj.getJSONArray("doctor");
									// Every doctor entry overwrites the same fields, so with
									// several entries the last one's values remain. The photo is
									// only set when non-empty and is joined to photoDir with no
									// "/".
									for (int j = 0; j < dList.length(); j++) {
										JSONObject dObj=dList.getJSONObject(j);
										db.setD_h_name(dObj.optString("v_org_name"));
										db.setD_id(dObj.optString("v_doctor_id"));
										if (EmptyUtil.IsNotEmpty(dObj.optString("v_photo"))) {
											db.setD_img(HttpUrlConfig.photoDir+dObj.getString("v_photo"));
										}
										db.setD_name(dObj.optString("v_real_name"));
										db.setD_office(dObj.optString("v_office"));
										db.setD_voip(dObj.optString("v_rl_voip"));
									}
								}
								// Added even when the element has no "doctor" key, with the doctor
								// fields left as Gson set them.
								consultBeans.add(db);
							}
						}
					 
					}
				} catch (Exception e) {
					 
				}
			}
		});
	}
	/**
	 * Same parsing as getunFinished, but looks a consultation up by its id and signals completion
	 * with handler message 101015.
	 */
	public void getConsultbyid(String consultid,final List<ConsultBean> consultBeans){
		RequestParams params=new RequestParams();
		params.put("v_consult_id",consultid);
		YzyHttpClient.get(context, HttpUrlConfig.consultbyID, params,new AsyncHttpResponseHandler(){
			 
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				handler.sendEmptyMessage(101015);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (statusCode==200) {
						JSONObject obj=new JSONObject(content);
						int status = obj.getInt("status");
				        info=obj.getString("info");
				        JSONArray pList;		
				        String jsonString=obj.getString("data");
						if (status==1) {
						
							pList=new JSONArray(jsonString);
							 
							Gson gson = new GsonBuilder()
							.registerTypeAdapter(ReplyBean.class,
									new ReplyDeSerializer<ReplyBean>()).create();
							for (int i = 0; i <pList.length(); i++) {
								JSONObject cObj=pList.getJSONObject(i);
								ConsultBean bd=gson.fromJson(pList.getString(i),ConsultBean.class);
								
								if (cObj.has("doctor")) {
									JSONArray dList=cObj.getJSONArray("doctor");
									for (int j = 0; j < dList.length(); j++) {
										JSONObject dObj=dList.getJSONObject(j);
										bd.setD_h_name(dObj.optString("v_org_name"));
										bd.setD_id(dObj.optString("v_doctor_id"));
										if (EmptyUtil.IsNotEmpty(dObj.optString("v_photo"))) {
											bd.setD_img(HttpUrlConfig.photoDir+dObj.getString("v_photo"));
										}
										bd.setD_name(dObj.optString("v_real_name"));
										bd.setD_office(dObj.optString("v_office"));
										bd.setD_voip(dObj.optString("v_rl_voip"));
									}
								}
								consultBeans.add(bd);
							}
						}
					 
					}
				} catch (Exception e) {
					 
				}
			}
		});
	}

}
