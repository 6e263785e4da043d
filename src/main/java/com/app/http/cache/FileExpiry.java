package com.app.http.cache;

import java.io.File;

/**
 * Interface to handle deletion decisions
 */
public interface FileExpiry {
	boolean isExpired(File file);
}
