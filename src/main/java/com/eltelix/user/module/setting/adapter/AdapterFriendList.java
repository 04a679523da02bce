/*
 * Binds friend entities to rows showing the role name, a labelled eltelix id and a round avatar.
 * getView inflates a row or reuses one through ViewHolder and fills in the text. It then makes
 * sure the shared ImageLoader singleton is initialised and hands it the avatar path along with the
 * display options built once in the constructor. refresh replaces the backing list and redraws.
 */
package com.eltelix.user.module.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.user.R;
import com.eltelix.user.widget.CircleDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list adapter showing role, eltelix id and a round avatar loaded through Universal Image
 * Loader.
 */
public class AdapterFriendList extends BaseAdapter {
    /**
     * Starts empty, so a null list passed to the constructor gives a count of zero instead of
     * failing.
     */
    private List<com.eltelix.db.entity.FriendEntity> items = new ArrayList<>();
    private ImageLoader imageLoader;

    DisplayImageOptions options;
    private Context mContext;

    public AdapterFriendList(List<com.eltelix.db.entity.FriendEntity> items, Context context) {
        if (items != null) {
            this.items = items;
        }
        imageLoader = ImageLoader.getInstance();
        mContext = context;
        // Built once and shared by every row. The same placeholder drawable covers loading, an
        // empty path and failure. Images are cached in memory and on disc, decoded as RGB_565 and
        // drawn through CircleDisplayer.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_headportrait)//设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_headportrait)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_headportrait)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//是否緩存到内存
                .cacheOnDisc(true)//是否緩存到sd卡
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .displayer(new CircleDisplayer())// 显示为圆形图片
                .build();
    }

    public void refresh(List<com.eltelix.db.entity.FriendEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the typed entity instead of Object, so callers need no cast.
     */
    @Override
    public com.eltelix.db.entity.FriendEntity getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder view;
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.friendlist_item_layout, null);
            view = new ViewHolder();
            view.mt_template_head = (ImageView) v.findViewById(R.id.mt_template_head);
            view.roles = (TextView) v.findViewById(R.id.roles);
            view.hoocaid = (TextView) v.findViewById(R.id.hoocaid);
            v.setTag(view);
        } else {
            v = convertView;
            view = (ViewHolder) v.getTag();
        }

        com.eltelix.db.entity.FriendEntity item = items.get(position);
        view.roles.setText(item.getRoleInCnName());
        view.hoocaid.setText("合家号："+item.getFriendEltelixId());

        // Initialisation is checked on every bind because displayImage needs an initialised
        // loader. The first row drawn sets it up with the library's default configuration if
        // nothing else has.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        // The avatar path is made from the friend's eltelix id and picture name, so both must be set
        // for the image to resolve.
        String imgUrl = "http://files.vendor.example//app/mobileapp/"+item.getFriendEltelixId()+"/pic/"+item.getFriendPicName();
        // The loader fetches the image asynchronously into the reused ImageView, so a recycled
        // row's avatar gets the new friend's path.
        imageLoader.displayImage(imgUrl, view.mt_template_head, options);


        return v;
    }

    /**
     * Holds the row's views, found once at inflation and stored in the row's tag, so reuse skips
     * findViewById.
     */
    class ViewHolder {
        ImageView mt_template_head;//头像
        TextView roles;//角色
        TextView hoocaid;//合家号
    }

    public interface OnRecyclerViewItemClickListener {
        void onClick(int position);

    }


}
