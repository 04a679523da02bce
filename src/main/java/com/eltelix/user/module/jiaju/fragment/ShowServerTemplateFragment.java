/*
 * Shows a grid of server-side templates and, when one is tapped, downloads that template's files
 * into a new numbered local folder. A tap queries the template's remote path. A successful query
 * passes the file list to downloadDir, which builds one thread per plain file in the shared
 * threads list. Each download's completion callback starts the next thread, so files arrive one at
 * a time. After the last file the thumbnail is recorded in the template database and an
 * "update.template" broadcast is sent; a failure at any step closes the loading dialog.
 */
package com.eltelix.user.module.jiaju.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eltelix.db.dbManager.MtSwitchTemplateDBManager;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileDownloadApi;
import com.eltelix.tencentFileTrans.FileQueryApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.jiaju.adapter.Template;
import com.eltelix.user.module.jiaju.adapter.TemplateThumAdapter;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowServerTemplateFragment extends Fragment{
	private final String TAG = ShowServerTemplateFragment.class.getName();
	private GridView gv_templets;
	private List<Template> mList;
	private Context mContext;

	/**
	 * Keeps the context and the template list that the grid adapter and click handler both read;
	 * pageIndex is not stored.
	 */
	public ShowServerTemplateFragment(int pageIndex, Context context, List<Template> listModel){
		this.mContext = context;
		this.mList = listModel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the stored context and no parent, so the grid takes its size from the
		// layout file rather than from the container.
		View v = LayoutInflater.from(mContext).inflate(R.layout.template_server_gridview, null);
		initView(v);
		return v;
	}

	public void initView(View v){
		gv_templets = (GridView) v.findViewById(R.id.gv_templets);
		gv_templets.setAdapter(new TemplateThumAdapter(mList, mContext));
		gv_templets.setOnItemClickListener(itemClickListener);
	}

	/**
	 * The loading dialog opened here stays up until the query fails, the file list cannot be
	 * parsed, there are no files, a download fails, the last file arrives, or the fragment is
	 * destroyed.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
			DialogUtils.showLoadingDialog("正在下载，请稍候", mContext);
			// pos indexes mList directly, so the grid's order must match the list passed to the
			// adapter.
			final Template template  = mList.get(pos); 
				FileQueryApi mFileQueryApi = new FileQueryApi(mContext);
				mFileQueryApi.setOnFileQueryListener(new FileQueryApi.OnFileQueryListener() {
					@Override
					public void onResult(int type, String msg) {
						if(type == FileTransConstant.QUERY_OK){
							MtSwitchTemplateDBManager mtSwitchTemplateDBManager = new MtSwitchTemplateDBManager();
							// The target folder number is the current local template count minus
							// two. For example, five local templates give folder 3, so files go
							// under ".../download/template/3/".
							int index = mtSwitchTemplateDBManager.getLocalAllTemplate().size() - 2;
							ShowServerTemplateFragment.this.downloadDir(msg, template.getUrl(), index);
						} else {
							DialogUtils.closeLoadingDialog();
						}
					}
				});

				// Only the path part of the template URL is queried; the full URL is kept for
				// building each download address.
				mFileQueryApi.doQuery(android.net.Uri.parse(template.getUrl()).getPath());
		}
	};

	/**
	 * Shared download queue: the threads for one template in list order, rebuilt on each
	 * downloadDir call and read by each thread's callback to find its successor.
	 */
	List<Thread> threads = new ArrayList<Thread>();

	/**
	 * 下载模板目录中的文件
	 * @param fileListinfo 从服务器获取的文件列表
	 * @param url         模板所在路径
	 */
	public void downloadDir(String fileListinfo, String url, final int index) {
		// Clearing drops any threads from an earlier template, so the indexes below start again at
		// zero.
		if (threads.size() > 0) {
			threads.clear();
		}
		try {
			final JSONArray array = new JSONObject(fileListinfo).getJSONArray("array");
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				final String filename = object.getString("fileName");
				// Only entries with fileType 1 are queued; other entries are skipped and never
				// downloaded.
				if(object.getInt("fileType") == 1) {
					// 下一个要下载的文件在列表中的下标
					final int position = threads.size() + 1;
					Thread thread = new Thread() {
						@Override
						public void run() {
							FileDownloadApi mFileDownloadApi = new FileDownloadApi(mContext);
							mFileDownloadApi.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
								@Override
								public void onResult(int type, int progress, String msg) {
									if(type == FileTransConstant.DOWNLOAD_OK) {
										if(position < threads.size()) {
											// Starting the next thread only from this callback
											// keeps the downloads strictly sequential.
											startDownLoadthread(position);
										} else {
											DialogUtils.closeLoadingDialog();
											MtSwitchTemplateDBManager mtSwitchTemplateDBManager = new MtSwitchTemplateDBManager();
											// The template is recorded only once, after the last
											// file, using the thumbnail path inside the folder
											// chosen above.
											boolean isInsertFinish = mtSwitchTemplateDBManager.insertNewTemplateLocal(FilePathConstant.APP_FILE_ROOT +"/"+
													CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/download/template/" + index + "/thum.png", "download");
											if (isInsertFinish) {
												ECApplication.app_context.sendBroadcast(new Intent("update.template")); 
											}
											
										}
									} else {
										DialogUtils.closeLoadingDialog();
									}
								}
							});
							final String targetDir = FilePathConstant.APP_FILE_ROOT +"/"+
									CurrentAccountInfoSharePreferce.getCurrentEltelixId()+ "/download/template/" + index + "/";
							// The file's address is the template URL with the file name appended,
							// so the URL must already end with a separator.
							mFileDownloadApi.doDownloadFile(url+filename, targetDir);
						}
					};
					threads.add(thread);
				}
			}
			// With no plain files there is nothing to download, so the dialog is closed here
			// rather than left open.
			if (threads.isEmpty()) {
				DialogUtils.closeLoadingDialog();
			} else {
				startDownLoadthread(0);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.closeLoadingDialog();
		}
	}
	/**
	 * 从查询成功后得到的线程队列中取出指定下标的线程并开始
	 */
	public void startDownLoadthread(int j) {
		// Each Thread object may be started only once, so every index is started a single time by
		// the chain above.
		threads.get(j).start();
	}
	
	@Override
	public void onDestroy() {
		// Closes any dialog still open from a download that has not finished when the fragment
		// goes away.
		DialogUtils.closeLoadingDialog();
		super.onDestroy();
	}
}
