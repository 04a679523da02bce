/*
 * Builds the app's folder layout on external storage and in the app's internal files folder, and
 * names or finds head-image and record files in it. The external roots are fixed when the class
 * initializes, while APP_FILE_ROOT stays null until initLocalPath sets it. Per-account folders
 * read the current account id from CurrentAccountInfoSharePreferce at each call, so the same
 * method can reach a different folder after the account changes. The path builders create their
 * folder before returning a path, while the listing methods only read a folder and return null
 * when it cannot be listed.
 */
package com.eltelix.user.constant;

import android.content.Context;
import android.os.Environment;

import com.eltelix.tencentFileTrans.FileUploadApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.ToolsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  class  FilePathConstant {
	/**
	 * Null until initLocalPath assigns getFilesDir() to it, so any path concatenated before then
	 * starts with the text "null".
	 */
	public static String    APP_FILE_ROOT;	//应用内部文件根路径
	
	public final static String    recordStartTipFileName="record_start_tip.mp3";
	
	public static  String    RECORD_FILE_POSTFIX="mp3";
	public static  String    HEAD_FILE_POSTFIX="png";
	
	public final static String    folder_accountconfig="accountconfig"; 	//本地账号关联文件夹名称
	public final static String    folder_record="record";					//本地录音文件夹名称
	public final static String    folder_template="template";				//本地模板文件夹名称
	public final static String    folder_pic="pic";							//本地图片文件夹名称
	
	
	// local real using path
	public final static String    log_path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/eltelix/log/";					//本地文件目录地址(日志位置)
	/**
	 * Like log_path, read once when the class initializes and ending in a slash, so derived paths
	 * append names without a separator.
	 */
	public final static String    local_path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/eltelix/local/";				//本地文件目录地址(手机版)
	public final static String    download_path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/eltelix/download/";	//下载文件目录地址(手机版)
	
	
	/**
	 * initLocalPath creates each of these six shared folders.
	 */
	public final static String    default_local_record		=local_path+"record/";			//默认(本地)录音文件存放路径
	public final static String    default_local_pic			=local_path+"pic/";				//默认(本地)图片文件存放路径
	public final static String    download_template			=download_path+"template/";		//默认(下载)模板文件存放路径
	public final static String    download_record			=download_path+"record/";		//默认(下载)录音文件存放路径
	public final static String    download_pic				=download_path+"pic/";			//默认(下载)图片文件存放路径
	public final static String    download_upgrade			=download_path+"upgrade/";		//默认(下载)升级文件存放路径
	/**
	 * Resolves to .../eltelix/local/record/record_start_tip.mp3.
	 */
	public final static String    recordStartTipFilePath    =default_local_record+recordStartTipFileName;
	
	
	/*
	 * 目录不存在时创建目录
	 */
	private static void createPath( String path )
	{				
		// mkdirs also creates any missing parent folders, so one call sets up a whole nested path.
		File filepath=new File(path);
		if (!filepath.exists())							//如果目录不存在
		{											
			filepath.mkdirs();						//创建目录
		}
	}
	
	/**
	 * Must run before initLocalEltelixPath and GetDataLocalHeadFilenamePathEltelixId, which build
	 * paths on APP_FILE_ROOT. ECApplication.app_context has to be set by then.
	 */
	public  static void initLocalPath()
	{
		createPath(default_local_record);
		createPath(default_local_pic);
		
		createPath(download_template);
		createPath(download_record);
		createPath(download_pic);
		createPath(download_upgrade);
		
		//应用内部文件目录
		APP_FILE_ROOT=ECApplication.app_context.getFilesDir().getAbsolutePath();
		createPath(APP_FILE_ROOT);
	}
	

	/*
	 * ****************************************
	 *  初始化腾讯云目录
	 * ****************************************
	 */
	public static void initTengXunYunPath(Context context)
	{
		
		// The account id is one segment of both remote folders, so each account gets its own pair.
		String localEltelixId=CurrentAccountInfoSharePreferce.getCurrentEltelixId();
		
		// A new FileUploadApi is built from the given context on every call.
		FileUploadApi uploadApi=new FileUploadApi(context);
		uploadApi.doCreateDir("/eltelix/mobileapp/"+localEltelixId+"/datafile/appaccount013/", null);
		uploadApi.doCreateDir("/eltelix/mobileapp/"+localEltelixId+"/remoteset/", null);
		
	}
	
	/*
	 * ****************************************
	 * 按当前hoocaId建立目录
	 * ****************************************
	 * 
	 */
	public static void initLocalEltelixPath()
	{
		String localEltelixId=CurrentAccountInfoSharePreferce.getCurrentEltelixId();
		// An empty id means no account is current, and then no folder is created.
		if( !localEltelixId.equals("")){
				
			// Joins the segments. With id 1001 the first path below is
			// ".../eltelix/local/1001/record/".
			String    default_state="/";
			
		    //sd
			createPath(local_path		+localEltelixId+default_state+ "record" +default_state);
			createPath(local_path	 	+localEltelixId+default_state+ "pic" 	 +default_state);
			
		    createPath(download_path	+localEltelixId+default_state+ "template" +default_state);
			createPath(download_path	+localEltelixId+default_state+ "record"   +default_state);
			createPath(download_path	+localEltelixId+default_state+ "pic" 	    +default_state);

			//应用内部目录
			createPath(APP_FILE_ROOT 	+default_state+localEltelixId+default_state);
			createPath(APP_FILE_ROOT	+default_state+localEltelixId+default_state+"download" +default_state+"template" +default_state);
			createPath(APP_FILE_ROOT 	+default_state+localEltelixId+default_state+"pic" +default_state);
		}			
	}

	
	/*
	 * 返回适配格式路径-------根路径 list_sn_time
	 * param: local_sn 
	 * 		
	 */
	public static String SetDefaultLocalHeadFilenamePath(String local_sn,String time)
	{
		String localfilename=null;
	
		createPath(default_local_pic);
		// Example: sn "A1" and time "20" give default_local_pic + "A1_head_20.png"; the folder is
		// created first so the caller can write there at once.
		localfilename=default_local_pic+local_sn+"_head_"+time+".png";
	
		return localfilename;
	}
	
	/*
	 * 返回适配格式路径-------根路径 eltelixId_sn_time
	 * param: local_sn 
	 * 		
	 */
	public static String SetDefaultLocalHeadFilenamePathNewEltelixId(String local_sn,String time)
	{
		String localfilename=null;
		// With account id 1001 the file lands in .../eltelix/local/1001/pic/, and the id is read
		// again on the next line.
		createPath( local_path+CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic/" );
		localfilename=local_path+CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic/"+local_sn+"_head_"+time+".png";
		return localfilename;
	}
	
	
	
	/*
	 * list_sn+_head_
	 */
	public static List<String> SetDefaultLocalHeadFilenamePath(String local_sn )
	{
		List<String>		fileNames=null;			
		
		//生成list_sn_
		String				fileNameSubStr=local_sn+"_head_";
		
		File				def_lcoal_pic_file=null;
		
		File[]				local_files=null;
		File				local_file=null;
		String				tempFileName=null;
			
		// listFiles returns null when the folder is missing or cannot be read, and that null is
		// returned as is, while an existing empty folder gives an empty list.
		def_lcoal_pic_file=new File(default_local_pic);
		local_files=def_lcoal_pic_file.listFiles();
		
		if( local_files!=null )
		{
			fileNames=new ArrayList<String>();
			
			for( int i=0;i<local_files.length;i++)
			{
				local_file=local_files[i];

				tempFileName=ToolsUtils.getFileName(local_file.getPath());		
				
				// The length check plus prefix compare act as startsWith: with sn "A1",
				// "A1_head_20.png" matches but "A10_head_5.png" does not, because the underscore
				// must follow the sn directly.
				if( tempFileName.length()>=fileNameSubStr.length())
				{
						if( tempFileName.substring(0, fileNameSubStr.length()).equals(fileNameSubStr))
						{
							fileNames.add(local_file.getPath());
						}					
				}
			}
			
			return fileNames;
		}
		else
		{
			return fileNames;
		}	
		
	}
	
	
	
	/*
	 * eltelixId_list_sn+_head_
	 */
	public static List<String> SetDefaultLocalHeadFilenamePathNewEltelixId(String local_sn )
	{
		List<String>		fileNames=null;			
		
		//生成list_sn_
		String				fileNameSubStr=local_sn+"_head_";
		
		File				def_lcoal_pic_file=null;
		
		File[]				local_files=null;
		File				local_file=null;
		String				tempFileName=null;
			
		// Same prefix scan as the shared-folder version, but over the current account's pic folder
		// on external storage.
		def_lcoal_pic_file=new File( local_path+CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic/" );
		local_files=def_lcoal_pic_file.listFiles();
		
		if( local_files!=null )
		{
			fileNames=new ArrayList<String>();
			
			for( int i=0;i<local_files.length;i++)
			{
				local_file=local_files[i];

				tempFileName=ToolsUtils.getFileName(local_file.getPath());		
				
				if( tempFileName.length()>=fileNameSubStr.length())
				{
						if( tempFileName.substring(0, fileNameSubStr.length()).equals(fileNameSubStr))
						{
							fileNames.add(local_file.getPath());
						}					
				}
			}
			
			return fileNames;
		}
		else
		{
			return fileNames;
		}	
		
	}
	
	
	
	//list_sn_
	public static List<String> GetDataLocalHeadFilenamePathEltelixId(String local_sn )
	{
		List<String>		fileNames=null;			
		
		//生成list_sn_
		String				fileNameSubStr=local_sn+"_head_";
		
		File				def_lcoal_pic_file=null;
		
		File[]				local_files=null;
		File				local_file=null;
		String				tempFileName=null;
			
		// Scans the app-internal pic folder that initLocalEltelixPath creates for the current
		// account.
		def_lcoal_pic_file=new File(APP_FILE_ROOT+"/"+CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic/");
		local_files=def_lcoal_pic_file.listFiles();
		
		if( local_files!=null )
		{
			fileNames=new ArrayList<String>();
			
			for( int i=0;i<local_files.length;i++)
			{
				local_file=local_files[i];

				tempFileName=ToolsUtils.getFileName(local_file.getPath());		
				
				if( tempFileName.length()>=fileNameSubStr.length())
				{
						if( tempFileName.substring(0, fileNameSubStr.length()).equals(fileNameSubStr))
						{
							fileNames.add(local_file.getPath());
						}					
				}
			}
			
			return fileNames;
		}
		else
		{
			return fileNames;
		}	
		
	}
	
	
	//list_sn_
	public static List<String> GetSDLocalHeadFilenamePathEltelixId(String local_sn )
	{
		List<String>		fileNames=null;			
		
		//生成list_sn_
		String				fileNameSubStr=local_sn+"_head_";
		
		File				def_lcoal_pic_file=null;
		
		File[]				local_files=null;
		File				local_file=null;
		String				tempFileName=null;
			
		// Scans the external per-account pic folder that initLocalEltelixPath creates.
		def_lcoal_pic_file=new File(local_path+"/"+CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/pic/");
		local_files=def_lcoal_pic_file.listFiles();
		
		if( local_files!=null )
		{
			fileNames=new ArrayList<String>();
			
			for( int i=0;i<local_files.length;i++)
			{
				local_file=local_files[i];

				tempFileName=ToolsUtils.getFileName(local_file.getPath());		
				
				if( tempFileName.length()>=fileNameSubStr.length())
				{
						if( tempFileName.substring(0, fileNameSubStr.length()).equals(fileNameSubStr))
						{
							fileNames.add(local_file.getPath());
						}					
				}
			}
			
			return fileNames;
		}
		else
		{
			return fileNames;
		}	
		
	}
	
	
	/**
	 * Returns the first match, or null when nothing matches or the folder cannot be listed;
	 * listFiles has no fixed order, so with several matches which one comes back is not defined.
	 */
	public static String GetDefaultLocalHeadFilenamesPath(String local_sn)
	{
		String filenames=null;
		List<String> r_filenames=SetDefaultLocalHeadFilenamePath(local_sn);
		if( r_filenames!=null && r_filenames.size()>0 )
		{
			filenames=r_filenames.get(0);
		}
		return filenames;
	}
	
	
	/**
	 * Same as GetDefaultLocalHeadFilenamesPath, but over the current account's pic folder.
	 */
	public static String GetDefaultLocalHeadFilenamesPathNewEltelixId(String local_sn)
	{
		String filenames=null;
		List<String> r_filenames=SetDefaultLocalHeadFilenamePathNewEltelixId(local_sn);
		if( r_filenames!=null && r_filenames.size()>0 )
		{
			filenames=r_filenames.get(0);
		}
		return filenames;
	}

	/**
	 * fileNames must be non-null; paths that no longer exist are skipped and the result of delete
	 * is not checked.
	 */
	public static void delete_local_head_files(List<String> fileNames)
	{
		for(int i=0;i<fileNames.size();i++)
		{
			File delect_file=new File(fileNames.get(i));
			if( delect_file.exists())
			{
				delect_file.delete();
			}
		}
	}
	
	//返回适配格式路径---根路径 uid_sn_time
	public static String SetDefaultLocalRecordFilename(long targetEltelixId,String local_sn,String time )
	{
		String localfilename=null;
		
		//targetEltelixId有效时，按其建立子目录
		if( targetEltelixId>0 ){
			// Here the folder is keyed by the sn, not the account id, and a positive
			// targetEltelixId adds one more level.
			createPath( local_path+local_sn+"/"+ "record/" +targetEltelixId +"/");
		}else{
			// With targetEltelixId 0 or below, sn "A1" and time "20" give
			// .../eltelix/local/A1/record/A1_record_20.mp3.
			createPath( local_path+local_sn+"/"+ "record/" );
		}
		
		// For example, sn "A1", targetEltelixId 7 and time "20" give
		// ".../eltelix/local/A1/record/7/A1_record_20.mp3".
		localfilename=local_path+local_sn+"/"+"record/"+(targetEltelixId>0 ? targetEltelixId+"/" : "")+local_sn+"_record_"+time+".mp3";

		return localfilename;
	}
	
	//通话记录的下拉列表（外拨、呼入或无应答）通话目的地址和显示名称
	public static class DialerStruct
	{											//呼出 		 呼入		丢失

		public String	friendName;			//摄像头名称   摄像头名称	hooca账号
		public String	friendJID;      	//摄像头号码   摄像头号码	hooca账号
		public String	remote_callid;    	//第三方呼叫方号码	呼叫方号码	接收方hooca账号
		public boolean	logAndDial;			//外拨？双向呼出
		
	}

	
}
