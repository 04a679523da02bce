package com.eltelix.tencentFileTrans;

/**
 * Address of the file cloud and the result codes its listeners receive.
 */
public interface FileTransConstant {

	String BASE_URL = "http://filecloud.vendor.example";

	int MKDIR_OK = 1;
	int MKDIR_FAIL = 2;
	int UPLOAD_OK = 3;
	int UPLOAD_FAIL = 4;
	int DOWNLOAD_OK = 5;
	int DOWNLOAD_FAIL = 7;
	int DELETE_OK = 8;
	int DELETE_FAIL = 9;
	int QUERY_OK = 10;
	int QUERY_FAIL = 11;
}
