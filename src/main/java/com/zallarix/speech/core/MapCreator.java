/*
 * Rebuilds MyHashMap objects from Parcels through MyHashMap's Parcel constructor, for Parcelable
 * unmarshalling.
 */
package com.zallarix.speech.core;

import android.os.Parcel;
import android.os.Parcelable;

final class MapCreator implements Parcelable.Creator {

	public MyHashMap readMap(Parcel parcel) {
		return new MyHashMap(parcel);
	}

	/**
	 * Returns an array of nulls of the given size.
	 */
	public MyHashMap[] newMapArray(int size) {
		return new MyHashMap[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readMap(parcel);

	}

	@Override
	public Object[] newArray(int size) {
		return newMapArray(size);
	}
}
