/*
 * uploadAppAccountInfo starts the main path: it wraps the rows in a request body, lists the
 * server's appaccount013 directory, and hands that listing to uploadtxt. uploadtxt takes the next
 * file number from the listing, writes and uploads the file, and queues one delete thread per old
 * file. Only after a successful upload does it start that delete chain, the portrait purge and a
 * VCard save over XMPP. Each delete thread starts the next one from its own result callback, so
 * the two thread lists fix the delete order and are refilled from every new listing.
 * writeInfoToTxtAndUpload builds a JSON object from the stored account row and then issues a
 * directory query whose result it ignores.
 */
package com.eltelix.user.module.setting.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.asmackextension.xmpp.EltelixAccountVCard;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.asmackextension.xmpp.EltelixVCardManager;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.enums.DataTypeIdConstant;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileQueryApi;
import com.eltelix.tencentFileTrans.FileUploadApi;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.xmpp.request.ServerSaveRequest;
import com.eltelix.user.xmpp.response.EltelixBody;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads account data as a numbered text file to
 * /eltelix/mobileapp/<eltelixId>/datafile/appaccount013/, then deletes the older files there and stale
 * portrait files. uploadAppAccountInfo casts the first list element to AppAccountEntity.
 */
public class UploadAppAcountInfoUtils<T> {

	/**
	 * Passed to every file-transfer API created here and held for the object's lifetime.
	 */
	private Context mContext;
	/**
	 * Delete threads for the old config files, in listing order; each thread's callback starts the
	 * next one by index, so index order is delete order.
	 */
	private List<Thread> filethreads = new ArrayList<Thread>();
	/**
	 * The same kind of chain for portrait files other than the current one; DeleteAll fills it.
	 */
	private List<Thread> headPicThreads = new ArrayList<Thread>();

	public UploadAppAcountInfoUtils(Context mContext) {
		this.mContext = mContext;
	}

	// 将账号属性整理成JSON，并查询服务器上的账号配置目录
	public void writeInfoToTxtAndUpload() {
		// Reads the stored account row; if the row is null, nothing is built or queried.
		AppAccountDBManager dbManager = new AppAccountDBManager();
		final AppAccountEntity query_AppAccount = dbManager.query_AppAccount();
		if (query_AppAccount != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Numeric fields that are zero or negative are written as -1, so the JSON always
				// holds every key; sexType is the exception and falls back to 3.
				if (query_AppAccount.getAccountType() > 0) {
					jsonObject.put("accountType", query_AppAccount.getAccountType());
				} else {
					jsonObject.put("accountType", -1);
				}
				if (query_AppAccount.getEltelixId() > 0) {
					jsonObject.put("eltelixId", query_AppAccount.getEltelixId());
				} else {
					jsonObject.put("eltelixId", -1);
				}
				// Null or empty strings become empty strings, except nickName and mySignature,
				// which get fixed default text.
				if (!TextUtils.isEmpty(query_AppAccount.getEltelixPwd())) {
					jsonObject.put("eltelixPwd", query_AppAccount.getEltelixPwd());
				} else {
					jsonObject.put("eltelixPwd", "");
				}
				if (!TextUtils.isEmpty(query_AppAccount.getNickName())) {
					jsonObject.put("nickName", query_AppAccount.getNickName());
				} else {
					jsonObject.put("nickName", "Alina");
				}
				if (query_AppAccount.getSexType() > 0) {
					jsonObject.put("sexType", query_AppAccount.getSexType());
				} else {
					jsonObject.put("sexType", 3);
				}
				if (!TextUtils.isEmpty(query_AppAccount.getDcode())) {
					jsonObject.put("dCode", query_AppAccount.getDcode());
				} else {
					jsonObject.put("dCode", "");
				}
				if (query_AppAccount.getProvinceId() > 0) {
					jsonObject.put("provinceId", query_AppAccount.getProvinceId());
				} else {
					jsonObject.put("provinceId", -1);
				}
				if (query_AppAccount.getDistrictId() > 0) {
					jsonObject.put("districtId", query_AppAccount.getDistrictId());
				} else {
					jsonObject.put("districtId", -1);
				}
				if (!TextUtils.isEmpty(query_AppAccount.getStreet())) {
					jsonObject.put("street", query_AppAccount.getStreet());
				} else {
					jsonObject.put("street", "");
				}
				if (!TextUtils.isEmpty(query_AppAccount.getMySignature())) {
					jsonObject.put("mySignature", query_AppAccount.getMySignature());
				} else {
					jsonObject.put("mySignature", "未编辑");
				}
				if (!TextUtils.isEmpty(query_AppAccount.getRoomNum())) {
					jsonObject.put("roomNum", query_AppAccount.getRoomNum());
				} else {
					jsonObject.put("roomNum", "");
				}
				if (query_AppAccount.getRoomMenDongSn() > 0) {
					jsonObject.put("roomMenDongSn", query_AppAccount.getRoomMenDongSn());
				} else {
					jsonObject.put("roomMenDongSn", -1);
				}
				if (!TextUtils.isEmpty(query_AppAccount.getPortraitName())) {
					jsonObject.put("portraitName", query_AppAccount.getPortraitName());
				} else {
					jsonObject.put("portraitName", "");
				}
				if (!TextUtils.isEmpty(query_AppAccount.getPortraitUrl())) {
					jsonObject.put("portraitUrl", query_AppAccount.getPortraitUrl());
				} else {
					jsonObject.put("portraitUrl", "");
				}
				if (query_AppAccount.getCompanyId() > 0) {
					jsonObject.put("companyId", query_AppAccount.getCompanyId());
				} else {
					jsonObject.put("companyId", -1);
				}
				if (query_AppAccount.getContractTypeId() > 0) {
					jsonObject.put("contractTypeId", query_AppAccount.getContractTypeId());
				} else {
					jsonObject.put("contractTypeId", -1);
				}
				if (query_AppAccount.getContractCash() > 0) {
					jsonObject.put("contractCash", query_AppAccount.getContractCash());
				} else {
					jsonObject.put("contractCash", -1);
				}
				if (query_AppAccount.getDeadLine() > 0) {
					jsonObject.put("deadLine", query_AppAccount.getDeadLine());
				} else {
					jsonObject.put("deadLine", -1);
				}
				if (query_AppAccount.getCreateTime() > 0) {
					jsonObject.put("createTime", query_AppAccount.getCreateTime());
				} else {
					jsonObject.put("createTime", -1);
				}
			} catch (JSONException e) {
				// A JSONException stops the remaining puts, and the keys already set stay in the
				// object.
				e.printStackTrace();
			}
			String str = "";
			// JSONObject.toString() yields at least "{}", so this branch runs whenever a row was
			// found.
			if (!TextUtils.isEmpty(jsonObject.toString())) {
				str = jsonObject.toString();
				try {
					FileQueryApi upload = new FileQueryApi(mContext);
					// The listener ignores the result, so nothing is uploaded from this query.
					upload.setOnFileQueryListener(new FileQueryApi.OnFileQueryListener() {

						@Override
						public void onResult(int errorType, String errorMsg) {
						}
					});
					// For eltelixId 123 this is "/eltelix/mobileapp/123/datafile/appaccount013/".
					String string = "/eltelix/mobileapp/" + query_AppAccount.getEltelixId() + "/datafile/appaccount013/";
					upload.doQuery(string);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts the queued file-delete thread at position, and positions past the end are ignored,
	 * which ends the chain. A Thread can be started only once, so each index may be started at
	 * most once per refill.
	 */
	public void startDelateFilethread(int position) {
		if (position < filethreads.size()) {
			filethreads.get(position).start();
		}
	}

	public void startDeletePicthread(int position) {
		if (position < headPicThreads.size()) {
			headPicThreads.get(position).start();
		}
	}

	/**
	 * Receives the server listing of appaccount013 and writes jsonObject to accountconfig<n>.txt,
	 * where n is one above the highest existing number. It then uploads that file and deletes the
	 * old ones only on UPLOAD_OK.
	 */
	private void uploadtxt(final String jsonObject, String serverFileInfo, final long eltelixId, final String picPath, final AppAccountEntity entity) {

		FileUploadApi upload = new FileUploadApi(mContext);
		final List<String> deletepath = new ArrayList<String>();
		// count stays -1 when the listing is empty or fails to parse, which gives the file name
		// accountconfig0.txt.
		int count = -1;
		if (!TextUtils.isEmpty(serverFileInfo)) {
			// The list is rebuilt from this listing so that its indices match the new chain.
			filethreads.clear();
			try {
				JSONObject object = new JSONObject(serverFileInfo);
				JSONArray jsonArray = object.getJSONArray("array");
				int index = -1;
				for (int i = 0; i < jsonArray.length(); i++) {
					// On completion, this delete starts the next queued thread.
					final int position = filethreads.size() + 1;
					JSONObject object2 = jsonArray.getJSONObject(i);
					int fileType = object2.getInt("fileType");
					// Entries with any other fileType, such as directories, get no thread and do
					// not affect the numbering.
					if (fileType == 1) { // 文件
						final String fileName = object2.getString("fileName");
						deletepath.add(fileName);
						// 文件名形如 accountconfigN.txt，取出序号N
						final int fileNumber = Integer.parseInt(fileName.substring(13, fileName.lastIndexOf(".")));
						// For accountconfig12.txt the substring from 13 to the dot is "12"; index
						// keeps the largest such number, so files 0 and 3 give 3 and the new file
						// becomes accountconfig4.txt. A name with no integer in that spot throws
						// NumberFormatException, which the JSONException handler below does not
						// catch.
						if (fileNumber > index) {
							index = fileNumber;
						}
						// The thread only issues the delete; its result arrives in the listener.
						Thread thread = new Thread() {

							@Override public void run() {
								FileUploadApi api = new FileUploadApi(mContext);
								api.setOnFileUploadListener(new FileUploadApi.OnFileUploadListener() {

									@Override public void onResult(int errorType, String errorMsg) {
										// Only DELETE_OK continues the chain, so a failed delete
										// stops all later deletes.
										if (errorType == FileTransConstant.DELETE_OK) {
											if (position < jsonArray.length()) {
												startDelateFilethread(position);
											}
										}
									}
								});
								api.onDeleteFile("/eltelix/mobileapp/" + eltelixId + "/datafile/appaccount013/" + fileName);
								super.run();
							}
						};
						filethreads.add(thread);

					}
				}
				// count is set only after the whole array parses; a JSONException partway through
				// leaves it at -1 while the threads already queued remain.
				count = index;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		final int finalcount = count;
		// The listener is registered before the upload is started, so the result callback is
		// already in place when the upload runs.
		upload.setOnFileUploadListener(new FileUploadApi.OnFileUploadListener() {

			@Override public void onResult(int errorType, String errorMsg) {
				if (errorType == FileTransConstant.UPLOAD_OK) {
					// Old files are removed only after the new file is on the server, so a failed
					// upload leaves the previous config in place.
					startDelateFilethread(0);
					// A null picPath skips the portrait purge; otherwise QueryAndDeleteAll deletes
					// every file in pic/ except picPath.
					if (picPath != null) {
						QueryAndDeleteAll(picPath, eltelixId);
					}
					try {
						// Publishes selected entity fields as a VCard over the shared XMPP
						// connection; any failure is only printed.
						EltelixAccountVCard haVCard = new EltelixAccountVCard();
						haVCard.setX_districtId(entity.getDistrictId());
						haVCard.setX_street(entity.getStreet());
						haVCard.setX_eltelixId(entity.getEltelixId());
						haVCard.setX_portraitName(entity.getPortraitName());
						haVCard.setX_dCode(entity.getDcode());
						haVCard.setX_domainName(entity.getDomainName());
						haVCard.setX_sexType(entity.getSexType());
						haVCard.setX_accountType(entity.getAccountType());
						haVCard.setX_portraitUrl(entity.getPortraitUrl());
						haVCard.setX_mySignature(entity.getMySignature());
						haVCard.setX_nickName(entity.getNickName());
						haVCard.setX_provinceId(entity.getProvinceId());
						EltelixVCardManager.getEltelixVCardManager(EltelixAsmack.xmppConnection).saveEltelixAccountVCard(haVCard);
					} catch (SmackException.NoResponseException e) {
						e.printStackTrace();
					} catch (XMPPException.XMPPErrorException e) {
						e.printStackTrace();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		try {
			// The local copy lives under external storage in eltelix/local/accountconfig and uses
			// the same numbered name as the server copy.
			String filepath = FileUtils.createFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltelix/local/accountconfig");
			File file = new File(filepath + "/" + "accountconfig" + (finalcount + 1) + ".txt");
			// The file is recreated empty because the writer below opens it in append mode;
			// otherwise the new JSON would be appended to the old content.
			if (file.exists()) {
				// 删除文件
				file.delete();
				file.createNewFile();
			}
			BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
			out.write(jsonObject.toString());
			out.close();

			// The directory comes from the current account id in preferences, not from the eltelixId
			// argument.
			String localSn = CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/datafile/appaccount013";
			if (localSn != null) {
				upload.doCreateDir("/eltelix/mobileapp/" + localSn, null);
			} else {
			Log.e("", "local sn is null");
			}
			String uploadfilePath = filepath + "/" + "accountconfig" + (finalcount + 1) + ".txt";
			Log.i("FileTransferApi", uploadfilePath);
			// Uploads the local file into the directory built from preferences; the result lands
			// in the listener set above.
			upload.doUploadFile(filepath + "/" + "accountconfig" + (finalcount + 1) + ".txt", "/eltelix/mobileapp/" + localSn);
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	/**
	 * Lists /eltelix/mobileapp/<eltelixId>/pic/. On errorType 10, errorMsg carries the listing JSON,
	 * and every file except picPath is deleted.
	 */
	public void QueryAndDeleteAll(final String picPath, final long eltelixId) {
		FileQueryApi api = new FileQueryApi(mContext);
		api.setOnFileQueryListener(new FileQueryApi.OnFileQueryListener() {

			@Override public void onResult(int errorType, String errorMsg) {
				// Any other result leaves pic/ untouched.
				if (errorType == FileTransConstant.QUERY_OK) {
					DeleteAll(picPath, eltelixId, errorMsg, "/eltelix/mobileapp/" + eltelixId + "/pic/");
				}
			}
		});
		String string = "/eltelix/mobileapp/" + eltelixId + "/pic/";
		api.doQuery(string);
	}

	/**
	 * Parses a listing, a JSON object whose "array" holds entries with fileType and fileName. It
	 * then chains deletes of the files under path, keeping picPath.
	 */
	public void DeleteAll(final String picPath, final long eltelixId, String fileinfo, final String path) {
		try {
			JSONObject jsonObject = new JSONObject(fileinfo);
			final JSONArray jsonArray = jsonObject.getJSONArray("array");
			if (jsonArray.length() > 0) {
				// The list is cleared only for a non-empty listing, so its indices line up with
				// this chain.
				headPicThreads.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					// As with config files, position is this thread's future index plus one, which
					// makes it the index of the next thread to start.
					final int position = headPicThreads.size() + 1;
					JSONObject object = jsonArray.getJSONObject(i);
					int fileType = object.getInt("fileType");
					if (fileType == 1) {// file
						final String fileName = object.getString("fileName");
						// picPath is compared with the bare fileName, so it must be a file name,
						// not a full path.
						if (!picPath.equals(fileName)) {
							Thread thread = new Thread() {

								@Override public void run() {
									FileUploadApi api = new FileUploadApi(mContext);
									api.setOnFileUploadListener(new FileUploadApi.OnFileUploadListener() {

										@Override public void onResult(int errorType, String msg) {
											if (errorType == FileTransConstant.DELETE_OK) {
												if (position < jsonArray.length()) {
													startDeletePicthread(position);
												}
											}

										}
									});
									api.onDeleteFile(path + fileName);
									super.run();
								}
							};
							headPicThreads.add(thread);

						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The chain is always started here; when no thread is queued, the size check makes this
		// call do nothing.
		startDeletePicthread(0);
	}



	/**
	 * An empty list does nothing. The rows go into a ServerSaveRequest with id "c2s_" + tableName
	 * and type "inOrUp". The Gson JSON of the EltelixBody around it is the file content uploaded.
	 */
	public void uploadAppAccountInfo(final List<T> list, final long eltelixId, String tableName, final String picPath) {
		// list must not be null, since size() is called on it directly.
		if (list.size() > 0) {
			// 上传到服务器上
			ServerSaveRequest<T> re = new ServerSaveRequest<>();
			re.setOperationType(DataTypeIdConstant.RequestOperationType.SET.getTypeName());
			re.setRequestId("c2s_" + tableName);
			String type = "inOrUp";
			re.setRequestType(type);
			re.setTableList(list);
			// The request carries the user JID read from the account database.
			String local_jid = AppAccountDBManager.getUserJID();
			re.setReqJid(local_jid);
			Gson gson = new Gson();
			// The request is serialized as the body content, so the uploaded file holds JSON
			// nested as a string inside JSON.
			String reqJsonStr = gson.toJson(re, ServerSaveRequest.class);
			EltelixBody body = new EltelixBody();
			body.setMethod("request");
			body.setBodyId(re.getRequestId());
			body.setBodyType(re.getRequestType());
			body.setBodyContent(reqJsonStr);
			final String bodyJsonStr = gson.toJson(body, EltelixBody.class);

			try {
				// 先查询服务器上已有的文件，上传新文件成功后再删除旧文件
				FileQueryApi upload = new FileQueryApi(mContext);
				upload.setOnFileQueryListener(new FileQueryApi.OnFileQueryListener() {

					@Override public void onResult(int errorType, String errorMsg) {
						// Only a successful listing leads to an upload; any other result ends the
						// flow without writing a file.
						if (errorType == FileTransConstant.QUERY_OK) {
							AppAccountEntity entity = new AppAccountEntity();
							if (list.size() > 0) {
								// Elements of any type other than AppAccountEntity throw
								// ClassCastException here.
								entity = (AppAccountEntity) list.get(0);
							}
							// errorMsg carries the listing JSON that uploadtxt uses to pick the
							// next number and the files to delete.
							uploadtxt(bodyJsonStr, errorMsg, eltelixId, picPath, entity);
						}
					}
				});
				String string = "/eltelix/mobileapp/" + eltelixId + "/datafile/appaccount013/";
				upload.doQuery(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
