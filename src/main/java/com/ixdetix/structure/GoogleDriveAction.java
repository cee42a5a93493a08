/*
 * Lists Google Drive operations, with NONE meaning no operation.
 */
package com.ixdetix.structure;

public enum GoogleDriveAction {
	NONE,
	UPLOAD,
	PIN,
	DOWNLOAD,
	CREATE_CONFIG_FILE,
	TEST_CONNECTION
}
