package com.zallarix.rtspeech;

/**
 * Turns a dotted IPv4 address into its number, first part highest: "1.2.3.4" gives 0x01020304.
 */
class AddressUtil {

	static long toLong(String address) {
		long value = 0;
		for (String part : address.split("\\.")) {
			value = (value << 8) | (Long.parseLong(part.trim()) & 0xff);
		}
		return value;
	}
}
