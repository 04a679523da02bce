/*
 * Saves an edited switch template. creatFilesToData reads the edit screen's map (the entity under
 * "entity", button bitmaps under "buttonListBitmap", the background under "bgbitmap") and writes
 * the background, button images and parse file into the numbered per-account folder from
 * getFilesIndexFoler. It then stores a new entity pointing at those copies in the database. Button
 * images are written on ThreadPool through BitmapRunnable, while the background and parse file are
 * written on the calling thread. After a successful insert it refreshes ECApplication's cached
 * template paths and button JSON and deletes the temp folders.
 */
package com.eltelix.user.module.menLightingSet.viewSaved;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.MtSwitchViewDBManager;
import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.module.jiaju.activity.EditTempletActivity;
import com.eltelix.user.module.menLightingSet.LightFragment;
import com.eltelix.user.module.menLightingSet.data.ViewParse;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.ToolsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * menong mt设置界面模块保存
 */
public class MenLightViewSave {

    /**
     * 文件保存到本地并且将数据保存到数据库
     *
     * @param context
     * @param buttonMap
     * @param viewName
     * @return
     * @throws IOException
     */
    public MtSwitchTemplateEntity creatFilesToData(final Context context, final Map<String, Object> buttonMap, final String viewName) throws IOException {
        // Casts are unchecked, so a value of another type under these keys throws
        // ClassCastException.
        MtSwitchTemplateEntity tempInfo = (MtSwitchTemplateEntity) buttonMap.get("entity");
        // Must be present whenever an entity is given, since the button loop iterates it.
        List<Bitmap> buttonListBitmap = (List<Bitmap>) buttonMap.get("buttonListBitmap");
        Bitmap BGbitmap = (Bitmap) buttonMap.get("bgbitmap");
        MtSwitchTemplateEntity entity = new MtSwitchTemplateEntity();
        // Without an entity nothing is written and null is returned.
        if (tempInfo != null) {
            //归档文件夹
            String path = getFilesIndexFoler(tempInfo.getBackground());//创建路径
            int h = tempInfo.getBackground().indexOf("eltelix");

            //背景图片
            boolean isNormal = tempInfo.getBackground().indexOf("eltelix") == -1;
            String fileName = ToolsUtils.getFileName(tempInfo.getBackground());
            // The background keeps its original file name inside the new folder.
            File bg_file = new File(path + "/" + fileName);
            {
                FileOutputStream os = null;
                try {
                    // A failure to open the output is printed and then rethrown to the caller.
                    os = new FileOutputStream(bg_file);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    throw e1;
                }

                // A background path without "eltelix" names an asset; a supplied edited bitmap
                // takes precedence over the asset's bytes.
                if (isNormal) {
                    InputStream in = null;
                    try {
                        in = ECApplication.app_context.getAssets().open(tempInfo.getBackground());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (BGbitmap != null) {
                        os.write(FileUtils.Bitmap2Bytes(BGbitmap));
                    } else {
                        os.write(FileUtils.InputStreamTOBytes(in));
                    }
                    if (in != null) {
                        in.close();
                    }
                } else {
                    // A path containing "eltelix" is a user file, so only the supplied bitmap is
                    // written and the original isn't read.
                    os.write(FileUtils.Bitmap2Bytes(BGbitmap));
                }

                // The entity points at the copy, not at the source.
                entity.setBackground(bg_file.getPath());
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            //按钮图片
            int index = 0;
            // Bitmaps pair with tempInfo.getButtonImage by index, so the list order must match the
            // template's button order.
            for (Bitmap bitmap : buttonListBitmap) {
                String fileName2 = ToolsUtils.getFileName(tempInfo.getButtonImage(index));
                File button_file = new File(path + "/" + fileName2);

                {
                    List<String> arrayList = (List<String>) EditTempletActivity.buttonMap.get("buttonBitmapList1");
                    if (arrayList == null) {
                        arrayList = new ArrayList<>();
                    }
                    // Removing before adding keeps each path listed once and moves it to the end
                    // of buttonBitmapList1.
                    if (arrayList.contains(button_file.getAbsolutePath())) {
                        arrayList.remove(button_file.getAbsolutePath());
                    }
                    arrayList.add(button_file.getAbsolutePath());
                    EditTempletActivity.buttonMap.put("buttonBitmapList1", arrayList);
                    // The write runs on the pool, so this method can return before the image file
                    // exists.
                    ThreadPool.mExecutorService.execute(new BitmapRunnable(path + "/" + fileName2, bitmap));
                }
                index++;
            }
            //接头文件
            FileOutputStream os2 = null;
            File file = new File(path + "/" + "view.xml");
            // A non-empty view.xml already in the folder is reused. Otherwise the parse file is
            // copied from the asset, or from its file path, by the same "eltelix" rule.
            if (file.exists() && file.length() > 0) {
                Log.i("file", "exists");
                entity.setParseFile(file.getAbsolutePath());
            } else {
                isNormal = tempInfo.getParseFile().indexOf("eltelix") == -1;
                String fileName3 = ToolsUtils.getFileName(tempInfo.getParseFile());
                File view_file = new File(path + "/" + fileName3);
                {
                    try {
                        os2 = new FileOutputStream(view_file);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        throw e1;
                    }

                    if (isNormal) {
                        InputStream parse = null;
                        try {
                            parse = ECApplication.app_context.getAssets().open(tempInfo.getParseFile());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        os2.write(FileUtils.InputStreamTOBytes(parse));
                    } else {
                        os2.write(FileUtils.File2Bytes(tempInfo.getParseFile()));
                    }
                }
                // The copy keeps the parse file's original name, so a later save reuses it only if
                // that name is view.xml.
                entity.setParseFile(view_file.getPath());
            }
            entity.setViewName(viewName);
            // viewButtons is a JSON array string holding id, sn, item, state and mentongSn for
            // each button; a JSONException leaves the rest of that button's fields out.
            JSONArray jsonArray = new JSONArray();
            for (MtButtonEntity en : tempInfo.getButtonList()) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("id", en.getId());
                    jsonObj.put("sn", en.getSn());
                    jsonObj.put("item", en.getItem());
                    jsonObj.put("state", en.getState());
                    jsonObj.put("mentongSn", en.getMentongSn());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObj);
            }
            String jsonData = jsonArray.toString();
            entity.setViewButtons(jsonData);
            entity.setButtonList(tempInfo.getButtonList());
            if (os2 != null) {
                try {
                    os2.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            MtSwitchViewDBManager mtSwitchViewDBManager = new MtSwitchViewDBManager();
            // A false result makes the method return null and keep the temp folders, but the
            // caches below are refreshed either way.
            boolean b = mtSwitchViewDBManager.insertOrUpdateMtSwitchView(entity);
            ECApplication.allTempletsInfo = MtSwitchViewDBManager.getAllModuleParseFilePath(ECApplication.getMainMentong());
            ECApplication.ButtonsMap = MtSwitchViewDBManager.getAllButtonsJson(ECApplication.getMainMentong());
            if (b) {
                // The temp folders hold staged crops and are removed only after the entity is
                // stored.
                FileUtils.RecursionDeleteFile(new File(ViewParse.path_temp));
                FileUtils.RecursionDeleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltelix/temp"));
                return entity;
            }
        }
        return null;
    }


    /**
     * 创建文件夹
     *
     * @param search_path
     * @return
     */
    public static String getFilesIndexFoler(String search_path) {
        // Returns path_save/<eltelixId>/<mainMentong>/<n> and creates it. With no templates, n is 1.
        // For mEditType 0, n is one more than the number after "@" in the last entry, so "x@4"
        // gives 5. For mEditType 1, n is that number in the entry at
        // LightFragment.mCurrentPosition - 1. Any other type returns null. The entry at
        // mCurrentPosition - 1 is read for both types, so the position must be in range whenever
        // the list is non-empty.
        String path = null;
        // A null search_path returns null without reading the template list.
        if (null != search_path) {
            String temp = ViewParse.path_save + "/" + AppAccountDBManager.getUserEltelixId() + "/" + ECApplication.getMainMentong();
            List<String> allModuleParseFilePath = ECApplication.allTempletsInfo;
            if (allModuleParseFilePath.size() == 0) {
                path = temp + "/" + 1;
            } else {
                String fileName = allModuleParseFilePath.get(LightFragment.mCurrentPosition - 1);
                if (EditTempletActivity.mEditType == 0) {
                    // Example: entries "a@2" and "b@7" with type 0 give folder 8, taken from the
                    // last entry rather than the largest number.
                    path = temp + "/" + (Integer.parseInt(ECApplication.allTempletsInfo.get(allModuleParseFilePath.size() - 1).split("@")[1]) + 1);
                } else if (EditTempletActivity.mEditType == 1) {
                    path = temp + "/" + Integer.parseInt(fileName.split("@")[1]);
                }
            }
            // An existing folder is reused as it is, so files saved into it overwrite those with
            // the same names.
            if (path != null) {
                File file = new File(path);
                if (file.exists() == false) {
                    file.mkdirs();
                }
            }
        }
        return path;
    }
}
