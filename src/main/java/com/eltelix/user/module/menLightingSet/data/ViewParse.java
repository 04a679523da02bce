/*
 * Names the menlight template files and folders, and scans the downloaded template directory into
 * a TemplateFolderInfo. downloadTemplate replaces mTemplateFolderInfo and then search fills it, so
 * callers should read the field only after that call. getPathTemp returns a directory under the
 * app temp folder, creating it first.
 */
package com.eltelix.user.module.menLightingSet.data;

import com.eltelix.user.constant.FilePathConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewParse {
	
	final public static String list_name = "list.xml";
	final public static String view_name = "view.xml";
	private final String bg_name = "bg.png";
	private final String image_name = "image";
	
	public final static String path_menlight = "menlight";
	public final static String path_menlight_SDCard = FilePathConstant.download_template + path_menlight;
	public final static String path_save = FilePathConstant.APP_FILE_ROOT + "/" + path_menlight;
	public final static String path_temp = FilePathConstant.APP_FILE_ROOT + "/" + "temp";
	
	public TemplateFolderInfo mTemplateFolderInfo;
	
	public void downloadTemplate() {
		mTemplateFolderInfo = new TemplateFolderInfo();
		search(path_menlight_SDCard);
	}
	
	class TemplateFolderInfo {
		String listXmlFilePath;
		public List<TemplateFilesInfo> filesList = new ArrayList<TemplateFilesInfo>();
	}
	
	class TemplateFilesInfo {
		String viewFilePath;
		String bgFilePath;
		public List<String> buttonImagesPath = new ArrayList<String>();
	}
	
	/**
	 * Scans a single level: a top-level list.xml is recorded, and each numeric subfolder becomes a
	 * TemplateFilesInfo.
	 */
	private void search(String path) {
		File file = new File(path);
		File[] list = file.listFiles();
		

		if (list != null && list.length > 0) {
			for (int j = 0; j < list.length; j++) {
				
				if(list[j].isDirectory()) {
					boolean noFiled = false;
					//去掉非数字的文件夹
					for (int i = 0; i < list[j].getName().length(); i++) {
						 // Any character outside '0'..'9' excludes the folder, so "12a" is skipped
						 // while "007" passes.
						 if (list[j].getName().charAt(i) > '9' || list[j].getName().charAt(i) < '0') {
							 noFiled = true;
							break;
						}
					}
					if (noFiled) {
						continue;
					}
					//去掉0id的文件夹
					int templateId = Integer.parseInt(list[j].getName());
					// Numeric names that parse to 0, such as "0" or "000", are skipped.
					if (templateId <= 0) {
						continue;
					}
					String viewFolderPath = path + "/" + list[j].getName();
					//进入模板的文件夹
					File listFile = new File(viewFolderPath);
					File[] listFiles = listFile.listFiles();
					TemplateFilesInfo templateFilesInfo = new TemplateFilesInfo();
					for (int i = 0; i < listFiles.length; i++) {
						//排除文件夹,是文件的情况
						if (!listFiles[i].isDirectory()) {
							if (listFiles[i].getName().equals(view_name)) {
								templateFilesInfo.viewFilePath = viewFolderPath 
										+ "/" + listFiles[i].getName();
							}else if (listFiles[i].getName().equals(bg_name)) {
								templateFilesInfo.bgFilePath = viewFolderPath 
										+ "/" + listFiles[i].getName();
							}else if (listFiles[i].getName().startsWith(image_name)) {
								// Every file whose name starts with "image" counts as a button
								// image, in the order listFiles returns them.
								templateFilesInfo.buttonImagesPath.add(viewFolderPath 
										+ "/" + listFiles[i].getName());
							}
						}
					}
					// A folder without view.xml is dropped even if it has a background or images.
					if (templateFilesInfo.viewFilePath != null) {
						mTemplateFolderInfo.filesList.add(templateFilesInfo);
					}
				} else {
					if (list[j].getName().equals(list_name)) {
						mTemplateFolderInfo.listXmlFilePath = path + "/" +list[j].getName();
					}
				}
			}
		}
	}
	
	public static String getPathTemp(String path) {
		String p = path_temp;
		if (path != null) {
			p += "/" + path;
		}
		File file = new File(p);
		if (!file.exists()) {
			// The path is returned whether or not mkdirs succeeds.
			file.mkdirs();
		}
		
		return p;
	}
}
