/*
 * A file is expired when it was last modified more than 86,400,000 ms (one day) ago.
 */
package com.app.http.cache;

import java.io.File;

final class OneDayExpiry implements FileExpiry {

	@Override
	public final boolean isExpired(File f) {
		return (System.currentTimeMillis() - f.lastModified()) > (86400000);
	}

}
