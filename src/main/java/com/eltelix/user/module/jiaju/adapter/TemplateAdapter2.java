/*
 * Feeds a RecyclerView with switch template thumbnails, one row per entity and no header row.
 * clickposition marks the selected row and is set either by a tap or by refresh with a position.
 * Each bind shows or hides the selected marker by comparing clickposition with the row's position.
 * Backgrounds come from getDrawable, which reads from assets or from the file system depending on
 * the path.
 */
package com.eltelix.user.module.jiaju.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.utils.ImageTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TemplateAdapter2 extends RecyclerView.Adapter<TemplateAdapter2.ItemViewHolder> {
	/**
	 * Selected row index; -1 hides the marker on every row.
	 */
	int clickposition = -1;

	private List<MtSwitchTemplateEntity> items;
	private Context mContext;
	private OnRecyclerViewItemClickListener2 listener;

	public interface OnRecyclerViewItemClickListener2 {
		void onClick(View view, int position);
	}

	public void setListener(OnRecyclerViewItemClickListener2 listener) {
		this.listener = listener;
	}

	public TemplateAdapter2(List<MtSwitchTemplateEntity> items, Context context) {
		super();
		this.items = items;
		this.mContext = context;
	}

	public void refresh(List<MtSwitchTemplateEntity> list) {
		items = list;

		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the data and preselects a row in one rebind, e.g. refresh(list, 2) shows the marker
	 * on the third thumbnail.
	 */
	public void refresh(List<MtSwitchTemplateEntity> list, int position) {
		items = list;
		clickposition = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item_layout, parent, false);

		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
		MtSwitchTemplateEntity entity = items.get(position);
		// Both branches set visibility because holders are reused and may still carry the marker
		// state of the row they showed before.
		if (clickposition == position) {
			viewHolder.template_small_pic_selected.setVisibility(View.VISIBLE);
		} else {
			viewHolder.template_small_pic_selected.setVisibility(View.GONE);
		}
		ImageTools.setBackground(viewHolder.small_pic, getDrawable(entity.getBackground()));

		viewHolder.small_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener runs before the selection moves, then a full rebind clears the
				// marker from the previously selected row.
				listener.onClick(view, position);
				clickposition = position;
				notifyDataSetChanged();
			}
		});
	}

	public static final class ItemViewHolder extends RecyclerView.ViewHolder {

		ImageView small_pic;
		ImageView template_small_pic_selected;

		public ItemViewHolder(View itemView) {
			super(itemView);
			small_pic = (ImageView) itemView.findViewById(R.id.template_small_pic);
			template_small_pic_selected = (ImageView) itemView.findViewById(R.id.template_small_pic_selected);
		}

	}

	public Drawable getDrawable(String url) {
		boolean isAsset = false;
		// Paths containing either storage root are decoded from the file system; all others are
		// opened as asset paths through the application context.
		if (url.indexOf(FilePathConstant.download_path) != -1 || url.indexOf(FilePathConstant.APP_FILE_ROOT) != -1) {
			isAsset = false;
		} else {
			isAsset = true;
		}

		BitmapDrawable bmBg = null;
		if (isAsset) {
			InputStream inBg = null;
			try {

				inBg = ECApplication.app_context.getAssets().open(url);
			} catch (IOException e) {

				e.printStackTrace();
			}
			bmBg = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeStream(inBg));
			if (inBg != null) {
				try {
					inBg.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			bmBg = new BitmapDrawable(mContext.getResources(), url);
		}
		return bmBg;

	}

}
