/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

/** A bus line of a transit plan; g is its title (serialized under the SDK's own field name). */
public class MKLine {
	private final String g;

	MKLine(String title) {
		this.g = title;
	}
}
