/*
 * Gson deserializer that builds a ReplyBean from a JSON object by copying seventeen named keys
 * into its string setters. Each key goes through getValue, so a missing key and a JSON null both
 * become "" and no setter receives null. It is registered for ReplyBean in MyConsultationList, so
 * any ReplyBean nested inside a parsed ConsultBean is built here, not by reflection.
 */
package com.brivovo.renlevel.bean.gsonDeserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brivovo.renlevel.bean.ReplyBean;

import java.lang.reflect.Type;

public class ReplyDeSerializer<T> implements JsonDeserializer<T> {

	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException 
	{
		// getAsJsonObject throws IllegalStateException when the element is an array or a
		// primitive, so the input must be a JSON object.
		JsonObject obj = json.getAsJsonObject(); 
		ReplyBean reply = new ReplyBean();
		reply.setV_consult_id(getValue("v_consult_id", obj));
		reply.setV_repler_id(getValue("v_repler_id", obj));
		reply.setI_reply_type(getValue("i_reply_type", obj));
		reply.setI_reply_way(getValue("i_reply_way", obj));
		reply.setV_reply_id(getValue("v_reply_id", obj));
		reply.setV_reply_content(getValue("v_reply_content", obj));
		reply.setD_create_date(getValue("d_create_date", obj));
		reply.setD_beg_time(getValue("d_beg_time", obj));
		reply.setD_end_time(getValue("d_end_time", obj));
		reply.setI_audit_status(getValue("i_audit_status", obj));
		reply.setV_file(getValue("v_file", obj));
		reply.setRe_end(getValue("re_end", obj));
		reply.setObject_id(getValue("object_id", obj));
		reply.setName(getValue("name", obj));
		reply.setDesc1(getValue("desc1", obj));
		reply.setDesc2(getValue("desc2", obj));
		reply.setImage(getValue("image", obj));
		
		// Unchecked cast: the result is always a ReplyBean, so it only matches T when the adapter
		// is registered for ReplyBean.
		return (T) reply; 
	}

	/**
	 * Returns "" for an absent key or JSON null, and otherwise the element's string form. A number
	 * such as 3 becomes "3". An object or array value makes getAsString throw.
	 */
	private String getValue(String key, JsonObject obj)
	{
		String value="";
		JsonElement data = obj.get(key);
		if(data==null)
			return value;
		else 
		{
			// JsonNull prints as null without quotes, while the JSON string "null" prints as
			// "\"null\"", so only a real null becomes "" and a literal "null" string is kept.
			if("null".equals(data.toString()))
				value="";
			else			
				value=data.getAsString();
		}
		return value;
	}
}
