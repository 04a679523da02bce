/*
 * Lets the user replace an image on the selection screen by taking a photo or picking one from the
 * gallery, cropping it, and then either applying it to a module button or uploading it as a phone
 * logo. showPopupWindow shows a full-screen chooser whose buttons start the camera (PHOTOTAKE) or
 * the gallery (PHOTOZOOM) from SelectActivity's activity. The caller must route those results to
 * onTabActivityResult, which sets the static ClipSet and ClipImageLayout values, launches
 * ClipActivity with IMAGE_COMPLETE and applies the crop when it returns.
 * SelectActivity.isMtSetting chooses the branch at every step: false means a module icon sized
 * from the held MtButtonEntity, and true means a phone logo stored under the account's pic folder.
 * Steps pass state to each other through statics such as SelectActivity.photoSavePath and
 * SelectActivity.imgUrl, so each one depends on what the previous one left there.
 */
package com.eltelix.user.module.menLightingSet.dynamic_select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileUploadApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.jiaju.activity.EditTempletActivity;
import com.eltelix.user.module.jiaju.activity.SelectActivity;
import com.eltelix.user.module.menLightingSet.data.ViewParse;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.utils.ToolsUtils;
import com.eltelix.user.utils.clip.ClipActivity;
import com.eltelix.user.utils.clip.ClipImageLayout;
import com.eltelix.user.utils.clip.ClipSet;

import java.io.File;

/**
 * 选择图片界面,调用相机或从相册中选择图片
 */
public class MenLightViewSelectImage
{

    public static final int CROPREQCODE = 4;

    /**
     * Request code for ClipActivity; its result carries the cropped file path in the "path" extra.
     */
    public static final int IMAGE_COMPLETE = 3;//裁剪完成

    public static final int PHOTOTAKE = 2;//相机

    public static final int PHOTOZOOM = 1;//相册


    /**
     * Root of the selection screen, fetched from SelectActivity on each showPopupWindow call and
     * used both as the anchor's parent and as the inflation context.
     */
    View mView;

    /**
     * Created on the first showPopupWindow call and then reused, so initPop wires the listeners
     * only once.
     */
    PopupWindow popWindow = null;

    /**
     * Button whose image is being replaced; its image path, width and height name the output file
     * and size the crop frame, so the module-icon branch needs it non-null.
     */
    private MtButtonEntity mTempButtonEntity;

    public MenLightViewSelectImage(MtButtonEntity temp)
    {

        mTempButtonEntity = temp;

    }

    /**
     * Shows the chooser centred over the select_image view; the window settings below are
     * reapplied on every call, but the content is inflated only once.
     */
    public void showPopupWindow()
    {

        mView = SelectActivity.getSelectview();

        // Anchor for showAtLocation; the cast needs select_image to be an ImageView.
        final View parent = (ImageView)mView.findViewById(R.id.select_image);// 这个service不是context,所以不能用R.layout.mine而要用view.findById
        // 弹出选择图片的layout
        if (popWindow == null)
        {
            final View pView =
                LayoutInflater.from(mView.getContext()).inflate(R.layout.pop_select_photo, null);
            // The final true makes the window focusable so taps outside it and the back key reach
            // it.
            popWindow =
                new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(pView);
        }

        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centre gravity with zero offsets, and since the window is MATCH_PARENT both ways it
        // covers the whole screen.
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * 初始化对话框的button监听事件
     *
     * @param v
     */
    public void initPop(View v)
    {
        // The three controls come from pop_select_photo; an id missing there gives a null here and
        // a NullPointerException on setOnClickListener.
        TextView photograph = (TextView)v.findViewById(R.id.photograph);
        TextView albums = (TextView)v.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout)v.findViewById(R.id.cancel);

        photograph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each handler dismisses the popup first so it doesn't stay over the launched
                // activity.
                popWindow.dismiss();
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 设置调用相机拍摄获取的图片所存放的路径
                SelectActivity.photoSavePath = null;

                // 手机界面设置的模块图标存储路径
                if (SelectActivity.isMtSetting == false)
                {

                    // 制定临时文件名字
                    String[] temp = mTempButtonEntity.getImage().split("/");

                    // A photo for a module icon goes to <external storage>/eltelix/temp under the
                    // current icon's file name. For example, an image ".../blue/b.png" is shot to
                    // ".../eltelix/temp/b.png". getFilesIndexFoler later maps such a "temp" path to
                    // its parent folder.
                    SelectActivity.photoSavePath =
                        FileUtils.createFile(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/eltelix/temp") + "/" + temp[temp.length - 1];

                }
                else
                {
                    // 每次拍摄的图片保持一份...防止裁剪后出现问题
                    SelectActivity.photoSavePath =
                        FilePathConstant.local_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/pic/" +
                            System.currentTimeMillis() + ".png";

                }

                // EXTRA_OUTPUT makes the camera write the full image to this file, and the
                // PHOTOTAKE case reads the same SelectActivity.photoSavePath back, so it must not
                // change in between.
                Uri imageUri = Uri.fromFile(new File(SelectActivity.photoSavePath));
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The result returns to SelectActivity, not to this object, so that activity must
                // forward it to onTabActivityResult.
                SelectActivity.getSelectActivity().startActivityForResult(openCameraIntent, PHOTOTAKE);

            }
        });
        albums.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popWindow.dismiss();
                // ACTION_PICK on external image content returns a content Uri in data.getData(),
                // which the PHOTOZOOM case turns into a file path.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                SelectActivity.getSelectActivity().startActivityForResult(intent, PHOTOZOOM);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popWindow.dismiss();
            }
        });
    }

    /**
     * 处理拍照和相册的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param context
     */
    public void onTabActivityResult(int requestCode, int resultCode, Intent data,
        Context context)
    {

        // All follow-up activities start from this same activity so that their results also return
        // there.
        final Activity activity = SelectActivity.getSelectActivity();
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK)
        {

            switch (requestCode)
            {
                case PHOTOZOOM:// 从相册中选择形象
                    if (data != null)
                    {
                        final Uri uri = data.getData();
                        final String[] proj = {MediaStore.Images.Media.DATA};
                        // Resolves the picked Uri to a file path through the DATA column;
                        // managedQuery ties the cursor to the activity's lifecycle.
                        final Cursor cursor =
                            activity.managedQuery(uri, proj, null, null, null);
                        final int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read, which holds the single picked image.
                        cursor.moveToFirst();
                        final String path = cursor.getString(column_index);
                        // Gallery and camera both use for-type 1, and clip type 2 for module icons
                        // or 3 for phone logos.
                        ClipSet.setmForType(1);
                        if (SelectActivity.isMtSetting == false)
                        {
                            ClipSet.setClipType(2);
                        }
                        else
                        {
                            ClipSet.setClipType(3);
                        }
                        // Must run before ClipActivity starts so that the save path, paddings and
                        // frame size are already set.
                        setClipDta();

                        final Intent intent = new Intent(activity, ClipActivity.class);
                        intent.putExtra("path", path);
                        // The crop returns as IMAGE_COMPLETE with its path in the "path" extra.
                        activity.startActivityForResult(intent, IMAGE_COMPLETE);
                    }
                    break;
                case PHOTOTAKE:// 拍照
                    // 设置文件保存路径
                    ClipSet.setmForType(1);
                    // The crop is saved over the photo file itself, so for a module icon it lands
                    // in eltelix/temp under the icon's file name.
                    ClipSet.setSavePath(SelectActivity.photoSavePath);

                    // Only horizontal padding is set on this path; setVerticalPadding is not
                    // called here.
                    ClipImageLayout.setHorizontalPadding(10);

                    if (SelectActivity.isMtSetting == false)
                    {
                        ClipSet.setClipType(2);
                    }
                    else
                    {
                        ClipSet.setClipType(3);
                    }

                    // 设置裁切框宽高
                    if (SelectActivity.isMtSetting == false)
                    {
                        // Frame size is the button's width and height cast to int, so any
                        // fractional part is dropped.
                        ClipImageLayout.setButtonWH((int)mTempButtonEntity.getW(),
                            (int)mTempButtonEntity.getH());
                    }

                    final String path = SelectActivity.photoSavePath;
                    final Uri imageUri = Uri.fromFile(new File(path));

                    final Intent intent2 = new Intent(activity, ClipActivity.class);
                    intent2.putExtra("path", path);
                    activity.startActivityForResult(intent2, IMAGE_COMPLETE);

                    break;

                case IMAGE_COMPLETE:// 保存截取
                    // Path of the cropped image sent back by ClipActivity.
                    final String temppath = data.getStringExtra("path");
                    Log.d("ss", temppath);
                    // Both branches first show the crop on the selection screen.
                    SelectActivity.getSelectActivity().getSelect_image()
                        .setImageBitmap(FileUtils.getLoacalBitmap(temppath));// 将图片显示到界面上
                    // 模块图标编辑的时候
                    if (SelectActivity.isMtSetting == false)
                    {
                        // 设置模块图标路径
                        mTempButtonEntity.setImage(temppath);
                        // 刷新预览界面
                        EditTempletActivity.mTempButtonEntity = mTempButtonEntity;
                        // Listeners for com.update.buttonentity can refresh from
                        // EditTempletActivity.mTempButtonEntity, which is set just before the
                        // broadcast.
                        activity.sendBroadcast(new Intent("com.update.buttonentity"));

                    }
                    // 手机配置logo设置
                    else
                    {
                        // The dialog is tagged with SelectActivity's simple name, and uploadPic's
                        // listener closes it by that same tag.
                        DialogUtils.showLoadingDialog("图片正在上传", context, SelectActivity.class.getSimpleName(),
                            false);
                        uploadPic(temppath);
                    }

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Uploads the cropped logo into <eltelixId>/remoteset/template_db. Nothing happens if the file
     * is missing.
     */
    public void uploadPic(final String imgPath)
    {
        // A missing file means no upload starts and no listener is set.
        final File file = new File(imgPath);
        if (file.exists())
        {
            final FileUploadApi up = new FileUploadApi(ECApplication.app_context);
            // The remote folder is per account, under /eltelix/mobileapp.
            final String myFolder = CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/remoteset/template_db";
            final String imgUrl = "/eltelix/mobileapp/" + myFolder;

            // Runs when the upload ends; codes other than UPLOAD_OK and UPLOAD_FAIL only close the
            // dialog.
            up.setOnFileUploadListener(new FileUploadApi.OnFileUploadListener()
            {

                @Override
                public void onResult(int errorType, String errorMsg)
                {
                    DialogUtils.closeLoadingDialog(SelectActivity.class.getSimpleName());
                    if (errorType == FileTransConstant.UPLOAD_OK)
                    {
                        // The public address is the remote folder plus the local file name, so a
                        // local ".../pic/123.png" becomes ".../template_db/123.png".
                        SelectActivity.imgUrl =
                            "http://filecloud.example/eltelix/mobileapp/" + myFolder + "/" +
                                imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());

                        // 将本地的图标删除
                        File file = new File(imgPath);
                        if (file.exists() == true)
                        {
                            // The local copy is deleted only after a successful upload, so a
                            // failed upload leaves it in place.
                            file.delete();
                        }
                    }
                    else if (errorType == FileTransConstant.UPLOAD_FAIL)
                    {

                        ToastUtil.showMessage("图片上传失败");
                    }
                }
            });

            // Starts the upload; the result arrives through the listener above.
            up.doUploadFile(imgPath, imgUrl);

        }
    }

    /**
     * 设置剪切
     */
    private void setClipDta()
    {

        DisplayMetrics dm;
        int h, w;

        String fileName = "1.png";
        final int h_padding_default = 10;
        int v_padding = 10;

        if (mTempButtonEntity != null)
        {
            // The crop frame spans the screen width minus 10 px on each side, with its height kept
            // at the button's aspect ratio.
            dm = ToolsUtils.getDeviceMetrics();

            w = dm.widthPixels - 2 * h_padding_default;
            // Example: a 1080x1920 screen and a 200x100 button give w = 1060, h = 1060*100/200 =
            // 530 and v_padding = (1920-530)/2 = 695.
            h = (int)(w * mTempButtonEntity.getH() / mTempButtonEntity.getW());

            v_padding = (dm.heightPixels - h) / 2;

            // A frame taller than the screen makes v_padding negative, so it falls back to 10.
            if (v_padding < 0)
            {
                v_padding = h_padding_default;
            }

            // 取个图片名字
            fileName = ToolsUtils.getFileName(mTempButtonEntity.getImage());

        }
        else
        {
            // Without a button, the file name stays "1.png" and the vertical padding stays 10.
            Log.e("", "get fileName failed");

        }

        // 裁剪的图片存的路径
        String path;
        // 当前裁剪的图片是模块图片保存的地址
        if (SelectActivity.isMtSetting == false)
        {

            // 这是路径
            path = getFilesIndexFoler(mTempButtonEntity.getImage());
            // A module crop goes to the folder getFilesIndexFoler derives from the icon's path,
            // under the icon's own file name.
            ClipSet.setSavePath(path + "/" + fileName);
        }
        // 当前裁剪的图片手机配置图标保存的地址
        else
        {

            // A phone-logo crop gets a new timestamped name under the account's pic folder, and
            // this also overwrites photoSavePath.
            SelectActivity.photoSavePath =
                FilePathConstant.local_path + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/pic/" +
                    System.currentTimeMillis() + ".png";
            ClipSet.setSavePath(SelectActivity.photoSavePath);
        }

        ClipImageLayout.setHorizontalPadding(h_padding_default);
        ClipImageLayout.setVerticalPadding(v_padding);

        // 设置裁切框宽高
        if (SelectActivity.isMtSetting == false)
        {
            // Only module icons fix the frame size; phone logos skip this call.
            ClipImageLayout.setButtonWH((int)mTempButtonEntity.getW(), (int)mTempButtonEntity.getH());
        }

    }

    // 获得文件路径
    public static String getFilesIndexFoler(String search_path)
    {

        String path = null;

        // A null path returns null and no folder is created.
        if (search_path == null)
        {
            path = null;

        }
        else
        {
            // 查询从menlight到下一个‘/’中间的字符作为文件夹,取‘/‘的int值确定位置,然后截取字符串

            int l = search_path.indexOf("menlight", 0);
            // For "x/menlight/blue/b.png", ll is the slash after "menlight" and lll the next
            // slash, so the folder is "blue" and the result is ViewParse.path_temp + "/blue". An
            // empty segment, or no second slash, leaves path null.
            if (l != -1)
            {
                int ll = search_path.indexOf("/", l + "menlight".length());

                int lll = search_path.indexOf("/", (ll + 1));

                if (lll - ll > 1)
                {
                    path = ViewParse.path_temp + "/" + search_path.substring(ll + 1, lll);
                }
            }
            else
            {
                // Otherwise a path containing "temp" maps to its own parent, so
                // "/sd/eltelix/temp/b.png" gives "/sd/eltelix/temp".
                l = search_path.indexOf("temp", 0);

                if (l != -1)
                {
                    int ll = search_path.lastIndexOf("/");

                    path = search_path.substring(0, ll);

                }
            }

            // Null means neither rule matched; the caller gets null and no folder is made.
            if (path == null)
            {
                // 解析路径有问题
                path = null;
            }
            else
            {
                final File file = new File(path);
                // The folder is created when absent so that the crop can be written into it.
                if (file.exists() == false)
                {
                    file.mkdirs();
                }
            }

        }

        return path;
    }

}
