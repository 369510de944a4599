/*
 * Holds one group's id, status code and encryption key, and converts maps of them, keyed by
 * string, to and from JSON with Gson. The single-string constructor reads a colon-separated text
 * and keeps only the first two parts.
 */
package com.zallarix.pushservice.sdk.shared.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class GroupInfo {
	public static final int STATUS_TO_REMOVE = 0;
	public static final int STATUS_TO_JOIN   = 1;
	public static final int STATUS_TO_QUIT   = 2;
	public static final int STATUS_JOINED    = 4;
	public static final int STATUS_QUITTED   = 5;
	
	public String id;
	public int    status;
	public String encryptionKey;
	
	/**
	 * Splits on ':', so "g1:4:k" gives id "g1" and status 4, and encryptionKey stays null. A text
	 * with no colon throws ArrayIndexOutOfBoundsException. A status that is not numeric throws
	 * NumberFormatException.
	 */
	public GroupInfo(String groupInfoStr) {
		String[] params = groupInfoStr.split(":");
		this.id     = params[0];
		this.status = Integer.parseInt(params[1]);
	}
	
	public GroupInfo(String groupID, int status, String encryptionKey) {
		this.id            = groupID;
		this.status        = status;
		this.encryptionKey = encryptionKey;
	}
	
	/**
	 * Null, empty or whitespace-only input gives a new empty map rather than null. Otherwise the
	 * anonymous TypeToken subclass keeps the HashMap<String, GroupInfo> generic type, which Gson
	 * needs to build GroupInfo values.
	 */
	public static HashMap<String, GroupInfo> parse(String groupInfosStr) {
		if (groupInfosStr == null || groupInfosStr.trim().length() == 0)
			return new HashMap<String, GroupInfo>();
		
		Gson gson = new Gson();
		return gson.fromJson(groupInfosStr, new TypeToken<HashMap<String, GroupInfo>>() {}.getType());
	}
	
	public static String serialize(Map<String, GroupInfo> groupInfos) {
		Gson gson = new Gson();
		return gson.toJson(groupInfos);
	}
	
	@Override
	public String toString() {
		// Uses the same colon layout the constructor reads, with the key added as a third part. A
		// null key prints as "null".
		return id + ":" + status + ":" + encryptionKey;
	}
}
