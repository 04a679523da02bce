/*
 * Reads menlight template XML with XStream. One overload builds a template entity from a folder's
 * view.xml, taken from the assets or from storage. The other reads the server template list file.
 * fail prints a message and writes it to a fixed view-save.xml file on external storage.
 */
package com.eltelix.user.module.menLightingSet.data;

import android.os.Environment;

import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.bean.MtSwitchTemplateServer;
import com.eltelix.user.bean.ServerTemplateList;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class DataParse {

	/**
	 * 解析本地模板路径
	 * @param FolderPath
	 * @param isLocal是否asset本地公共assets模板
	 * @return
	 */
	public MtSwitchTemplateEntity readXml2Object(String FolderPath, boolean isLocal) {
		
		// FolderPath is joined to "view.xml" with no separator added, so a folder path must
		// already end with "/".
		String path = FolderPath + ViewParse.view_name;
		MtSwitchTemplateEntity info = null;
		InputStream in = null;
		File file = null;
		if (isLocal) {
			try {
				in = ECApplication.app_context.getAssets().open(path);
			} catch (IOException e) {
				e.printStackTrace();
				// A missing asset or file gives null rather than an empty entity.
				return info;
			}
		}else {
			file = new File(path);
			if (!file.exists()) {
				return info;
			}
		}
		
		info = new MtSwitchTemplateEntity();
		XStream xStream = new XStream(new DomDriver());
		xStream.processAnnotations(MtSwitchTemplateEntity.class);
		// allowTypes lets XStream deserialize these two entity classes.
		xStream.allowTypes(new Class[]{MtSwitchTemplateEntity.class, MtButtonEntity.class});

		if (isLocal) {
			try {
				info = (MtSwitchTemplateEntity) xStream.fromXML(in);
			} finally {
				try {
					// The asset stream is closed even when fromXML throws; parse errors still
					// propagate to the caller.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else {
			info = (MtSwitchTemplateEntity) xStream.fromXML(file);
		}
		info.setFileName2AbsPath(FolderPath);
		return info;
	}
	
	/**
	 * 获取服务器上面的模板列表
	 * @param path
	 * @return
	 */
	public List<MtSwitchTemplateServer> readXml2Object(String path) {
		
		List<MtSwitchTemplateServer> info = new ArrayList<MtSwitchTemplateServer>();
		
		XStream xStream = new XStream(new DomDriver());
		xStream.processAnnotations(ServerTemplateList.class);
		xStream.allowTypes(new Class[]{ServerTemplateList.class});
		File file = new File(path);
		ServerTemplateList serverTemplateList = null;

		if (!file.exists()) {
			// Returns null, not an empty list, when the file is absent; otherwise the parsed list
			// replaces the one created above.
			return null;
		}

		serverTemplateList = (ServerTemplateList) xStream.fromXML(file);
		info = serverTemplateList.getListtemplet();

		return info;
	}
	
	public final void fail(String message) {
		System.out.println(message);
		save_file(message);
	}
	
	private void save_file(String content){
		String save_path = Environment.getExternalStorageDirectory().getAbsolutePath() 
		+"/eltelix/download/template/menlight/view-save.xml";
		java.io.File file = new java.io.File(save_path);
		// If the parent directories do not exist, createNewFile fails, FileOutputStream then
		// throws and the message is not saved.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		OutputStream outstream = null;
		try {
			// FileOutputStream truncates the file, so each call replaces the previous message.
			outstream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// The writer uses the platform default charset.
		OutputStreamWriter out = new OutputStreamWriter(outstream);
		try {
			out.write(content);
		}catch (IOException e){
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// Closing the writer flushes it and closes outstream; the second close that
					// follows has no further effect.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
