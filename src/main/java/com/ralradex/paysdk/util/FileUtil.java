package com.ralradex.paysdk.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for unpacking archives.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * The file of a zip entry under dir. Missing parent folders are made only when they lie
	 * inside dir; the caller still checks that the file itself does.
	 */
	public static File resolveFile(String dir, String entryName) {
		File target = new File(dir, entryName);
		File parent = target.getParentFile();
		try {
			String base = new File(dir).getCanonicalPath() + File.separator;
			if (parent != null && !parent.exists() && (parent.getCanonicalPath() + File.separator).startsWith(base)) {
				parent.mkdirs();
			}
		} catch (IOException e) {
			LogUtil.logException(e);
		}
		return target;
	}
}
