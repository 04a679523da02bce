/*
 * Feeds a RecyclerView with switch template thumbnails, preceded by a header row. The constructor
 * and refresh both insert an empty entity at index 0 of the given list so positions line up with
 * the header, and getItemViewType treats position 0 as the header. The header's view comes from
 * addHeadView and must be set before the first view is created; other rows inflate the thumbnail
 * layout. Tapping a normal row stores it in clickposition and rebinds every row so only that row
 * shows the selected marker, while getDrawable loads each background from assets or from the file
 * system.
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

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ItemViewHolder> {

	public static final int HEADER_RECYCLER_VIEW_ITEM = 0;
	public static final int NORMAL_RECYCLER_VIEW_ITEM = 1;
	/**
	 * Index of the selected row; -1 means none, and the header at position 0 is never stored here.
	 */
	int clickposition = -1;

	private List<MtSwitchTemplateEntity> items;
	private Context mContext;
	private View headView;

	private OnRecyclerViewItemClickListener listener;

	public interface OnRecyclerViewItemClickListener {
		void onClick(View view, int position);
	}

	public void setListener(OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}

	public void refresh(List<MtSwitchTemplateEntity> list) {
		items = list;
		// The entity is inserted into the caller's own list, so the list passed in grows by one on
		// each call.
		items.add(0, new MtSwitchTemplateEntity());
		this.notifyDataSetChanged();
	}

	public TemplateAdapter(List<MtSwitchTemplateEntity> items, Context context) {
		super();
		this.items = items;
		this.items.add(0, new MtSwitchTemplateEntity());
		this.mContext = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		if (viewType == HEADER_RECYCLER_VIEW_ITEM) {
			// The header is not inflated here; the view given to addHeadView is used as it is.
			view = headView;
		} else {
			view = LayoutInflater.from(this.mContext).inflate(R.layout.template_item_layout, parent, false);
		}
		return new ItemViewHolder(view, viewType);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
		final int itemViewType = getItemViewType(position);
		viewHolder.small_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The listener is told of every tap, including taps on the header, but only normal
				// rows change the selection; notifyDataSetChanged rebinds all rows so the old
				// marker is hidden.
				listener.onClick(view, position);
				if (itemViewType == NORMAL_RECYCLER_VIEW_ITEM) {
					clickposition = position;
					notifyDataSetChanged();
				}

			}

		});

		if (itemViewType == HEADER_RECYCLER_VIEW_ITEM) {

		} else if (itemViewType == NORMAL_RECYCLER_VIEW_ITEM) {
			MtSwitchTemplateEntity entity = items.get(position);
			if (clickposition == position) {
				viewHolder.template_small_pic_selected.setVisibility(View.VISIBLE);
				ImageTools.setBackground(viewHolder.small_pic, getDrawable(entity.getBackground()));
			} else {
				viewHolder.template_small_pic_selected.setVisibility(View.GONE);
			}
			ImageTools.setBackground(viewHolder.small_pic, getDrawable(entity.getBackground()));
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return HEADER_RECYCLER_VIEW_ITEM;
		}

		return NORMAL_RECYCLER_VIEW_ITEM;
	}

	public void addHeadView(View headView) {
		this.headView = headView;

	}

	public static final class ItemViewHolder extends RecyclerView.ViewHolder {

		ImageView small_pic;
		ImageView template_small_pic_selected;

		public ItemViewHolder(View itemView) {
			super(itemView);

		}

		public ItemViewHolder(View itemView, int viewType) {
			super(itemView);
			// For the header only small_pic is looked up, so template_small_pic_selected stays
			// null there and is used only for normal rows.
			initView(itemView, viewType);
		}

		private void initView(View itemView, int viewType) {
			small_pic = (ImageView) itemView.findViewById(R.id.template_small_pic);
			switch (viewType) {
			case NORMAL_RECYCLER_VIEW_ITEM:
				template_small_pic_selected = (ImageView) itemView.findViewById(R.id.template_small_pic_selected);
				break;

			default:
				break;
			}
		}
	}

	public Drawable getDrawable(String url) {
		boolean isAsset = false;
		// A url containing either storage root is read as a file path; anything else is opened as
		// a path inside the app's assets.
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
			// The bitmap is decoded before the stream is closed below.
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
