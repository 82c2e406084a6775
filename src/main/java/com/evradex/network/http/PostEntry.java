/*
 * Builds the JSON envelope for a type-1 post, with a header map and a map of body parameters.
 * setCommon must be called before params2Json, because it fills the header and sets isSec; without
 * it the output is plain with an empty header. params2Json either returns plain JSON or signs and
 * AES-encrypts the envelope.
 */
package com.evradex.network.http;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.evradex.utils.HMacMD5;
import com.evradex.utils.Utils;
import com.evradex.utils.encrypt.aes.AESKeys;
import com.evradex.utils.encrypt.aes.AESUtils;

import java.io.Serializable;
import java.util.HashMap;

public class PostEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private boolean isSec;// 是否加密
	private HashMap<String, String> mapHeader;
	private HashMap<String, String> mapBody;
	
	public PostEntry() {	
		mapHeader = new HashMap<String, String>();
		mapBody = new HashMap<String, String>();
	}
	
	/**
	 * Only isSec equal to 1 turns on encryption; isZip is accepted but not used here. Each header
	 * key starts empty except businessID.
	 */
	public void setCommon(int isSec, int isZip) {
		this.isSec = isSec == 1;
		mapHeader.put("version", "");
		mapHeader.put("token", "");
		mapHeader.put("isSecurity", "");
		mapHeader.put("security", "");
		mapHeader.put("businessID", "1356");
		mapHeader.put("isSync", "");
		mapHeader.put("syncSignal", "");
		mapHeader.put("expendTime", "");
		mapHeader.put("resultCode", "");
		mapHeader.put("resultDesc", "");
	}
	
	public void addParam(String key, String val) {
		mapBody.put(key, val);
	}
	
	/**
	 * In the encrypted form, body is a JSON string rather than an object, because the
	 * already-serialized body text is nested inside it.
	 */
	private class PostParams implements Serializable{
		private final HashMap<String, String> header ;
		private final String body;
		
		public PostParams(HashMap<String, String> header, String body) {
			this.header = header;
			this.body = body;
		}
	}
	
	/**
	 * This method adds timestamp, nonce, sign and accessKey to mapHeader, so calling it again
	 * replaces those values.
	 */
	@SuppressLint("NewApi")
	public String params2Json() {
			String strParams = "";
			Gson gson= new Gson();
			if (isSec) {
				String nonce = Utils.fourCharNonce();
				String timestamp = Utils.getTimestamp();
				String params = gson.toJson(mapBody);
				
				// signed over body + timestamp + nonce, then the whole payload is AES-encrypted
				String sign = HMacMD5.encode(params+timestamp+nonce);
				
				mapHeader.put("timestamp", timestamp);
				mapHeader.put("nonce", nonce);
				mapHeader.put("sign", sign);
                mapHeader.put("accessKey", "YOUR_ACCESS_KEY");
				// The sign covers exactly the string that goes into body, so the HashMap key order
				// chosen by Gson is the same in both.
				PostParams postParams = new PostParams(mapHeader, params);

				// The whole {header, body} object is encrypted with the key and IV from AESKeys,
				// and the result is the request body text.
				strParams = AESUtils.encrypt(AESKeys.getKey(), AESKeys.getIv(), gson.toJson(postParams));
			} else {
				
				// The plain form nests both maps as objects, giving {"header":{...},"body":{...}}.
				HashMap<String, HashMap<String, String>> mapRoot = new HashMap<String, HashMap<String, String>>();
				mapRoot.put("header", mapHeader);
				mapRoot.put("body", mapBody);
				strParams = gson.toJson(mapRoot);
			}
		
	    return strParams;
	}
	
}
