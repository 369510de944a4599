/*
 * writeToParcel writes the size and then each key and value as ints. The parcel constructor reads
 * them back in that same order, so the two must change together.
 */
package com.zallarix.speech.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The speakers' levels (uid to level) that cross the binder: a count, then uid and level pairs.
 */
public class MyHashMap implements Parcelable {

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<MyHashMap> CREATOR = new MapCreator();

	public HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public MyHashMap() {
	}

	MyHashMap(Parcel parcel) {
		int count = parcel.readInt();
		// A count of 2 reads four ints: uid, level, uid, level. If a uid repeats, the later level
		// wins.
		for (int i = 0; i < count; i++) {
			int key = parcel.readInt();
			map.put(key, parcel.readInt());
		}
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(map.size());
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			dest.writeInt(entry.getKey());
			dest.writeInt(entry.getValue());
		}
	}
}
