package com.ralradex.paysdk.model;

/**
 * Settings of a resource unzip: the folder to extract into, whether existing files are
 * overwritten, and whether the progress overlay is hidden.
 */
public class ResourcePackage {

	private final String extractDir;
	private final boolean overwrite;
	private final boolean silent;

	public ResourcePackage(String extractDir, boolean overwrite, boolean silent) {
		this.extractDir = extractDir;
		this.overwrite = overwrite;
		this.silent = silent;
	}

	public String getExtractDir() {
		return extractDir;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public boolean isSilent() {
		return silent;
	}
}
