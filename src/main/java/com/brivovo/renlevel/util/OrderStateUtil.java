/*
 * Maps server status codes, held as strings, to Chinese display labels for orders, dating
 * requests, push message types, consultations, doctors and after-sale requests. Each method
 * compares the argument with string literals using equals on the literal, so null and unlisted
 * codes fall through to a default label. getDatingState02 works differently: it builds its label
 * from three fields of a DatingBean instead of from a single code.
 */
package com.brivovo.renlevel.util;

import com.brivovo.renlevel.bean.DatingBean;

public class OrderStateUtil {
	
	public static String getState(String state){
		// 支付状态（0：未付款；1：已付款；2：已激活；3：已取消；4：已失效；5：已发货;7：退款申请中,8:已退款;9:拒绝退款;10:顾客已评价;11:已回评）
		String stateStr = "未知状态";
		// There is no branch for "6", so that code and null both give 未知状态.
		if("0".equals(state)){
			stateStr="未付款";
		}else if("1".equals(state)){
			stateStr="已付款";
		}else if("2".equals(state)){
			stateStr="已激活";
		}else if("3".equals(state)){
			stateStr="已取消";
		}else if("4".equals(state)){
			stateStr="已失效";
		}else if("5".equals(state)){
			stateStr="已发货";
		}else if("7".equals(state)){
			stateStr="退款申请中";
		}else if("8".equals(state)){
			stateStr="已退款";
		}else if("9".equals(state)){
			stateStr="拒绝退款";
		}else if("10".equals(state)){
			stateStr="顾客已评价";
		}else if("11".equals(state)){
			stateStr="已回评";
		}
		return stateStr;
	}
	
	public static String getDatingState(String state) {
		// 状态（0：待确认；1：已确认；2：待评价；3：已评价；4：已过期）
		String stateStr = "未知状态";
		if("0".equals(state)){
			stateStr="待确认";
		}else if("1".equals(state)){
			stateStr="已确认";
		}else if("2".equals(state)){
			stateStr="待评价";
		}else if("3".equals(state)){
			stateStr="已评价";
		}else if("4".equals(state)){
			stateStr="已过期";
		}
		return stateStr;
	}
	
	
	public static String getDatingState02(DatingBean db){
		String stateStr = "";
		// A null request status counts as "0", so the request is shown as awaiting confirmation.
		if("0".equals(db.getI_request_status())||db.getI_request_status()==null){
			stateStr = "待确认";
		}else{
			// Once the request is past "0", a null or "0" dating status shows as confirmed, "1"
			// goes on to the appraisal check, and any other value shows as 已取消.
			if("0".equals(db.getI_dating_status())||db.getI_dating_status()==null){
				stateStr = "已确认";
			}else{
				if("1".equals(db.getI_dating_status())){
					// An appraisal that is null, empty, "null" or "0" shows as awaiting evaluation
					// and any other value as evaluated; for example request "1", dating "1" and
					// appraise "2" give 已评价.
					if(EmptyUtil.IsNotEmpty(db.getI_appraise())){
						if("0".equals(db.getI_appraise())){
							stateStr = "待评价";
						}else{
							stateStr = "已评价";
						}
					}else{
						stateStr = "待评价";
					}
					
				}else{
					stateStr = "已取消";
				}
			}
			
		}
		return stateStr;
	}
	
	public static String getJpushState(String state){
		String stateStr="未知状态";
		
		// Codes "71" and "72" share one label, as do "92" and "93"; "91", which MyReceiver
		// handles, has no branch here and gives 未知状态.
		if("1".equals(state)){
			stateStr="线上咨询";
		}else if("2".equals(state)){
			stateStr="线下预约";
		}else if("3".equals(state)){
			stateStr="贝多关怀";
		}else if("4".equals(state)){
			stateStr="售后提醒";
		}else if("51".equals(state)){
			stateStr="建议提醒";
		}else if("52".equals(state)){
			stateStr="建议医生回复";
		}else if("6".equals(state)){
			stateStr="其它提醒";	
		}else if("71".equals(state)){
			stateStr="群组消息";
		}else if("72".equals(state)){
			stateStr="群组消息";
		}else if("73".equals(state)){
			stateStr="申请回应消息";
		}else if("92".equals(state)){
			stateStr="医生好友";
		}else if("93".equals(state)){
			stateStr="医生好友";
		}else if("101".equals(state)){
			stateStr="红包消息";
		}else if("106".equals(state)){
			stateStr="注册消息";
		}else if("53".equals(state)){
			stateStr="I健康";
		}
		return stateStr;
	}
	
	public static String getConsultState(String state){
		// 咨询状态（0：待处理；1：咨询中；2：医生申请结束；10：待评价；11：已评价；12：无应答,转诊处理）
		String stateStr="未知状态";
		if("0".equals(state)){
			stateStr="待处理";
		}else if("1".equals(state)){
			stateStr="咨询中";
		}else if("2".equals(state)){
			stateStr="医生申请结束";
		}else if("10".equals(state)){
			stateStr="待评价";	
		}else if("11".equals(state)){
			stateStr="已评价";
		}else if("12".equals(state)){
			stateStr="无应答,转诊处理";
		}
		return stateStr;
	}
	
	public static String getDoctorState(String state){
		// 医生状态（0：免打扰；1：在线；其它：离线）
				String stateStr="";
				// This method has no unknown label: null and every code other than "0" or "1" give
				// 离线.
				if("0".equals(state)){
					stateStr="免打扰";
				}else if("1".equals(state)){
					stateStr="在线";
				}else{
					stateStr="离线";
				}
				return stateStr;
	}
	
	public static String  getAfterSaleState(String state){
		String stateStr = "未知状态";
		// Only "1" and "2" are mapped; everything else, null included, gives 未知状态.
		if("1".equals(state)){
			stateStr="受理中";
		}else if("2".equals(state)){
			stateStr="已完成";
		}
		return stateStr;		
	}
}
