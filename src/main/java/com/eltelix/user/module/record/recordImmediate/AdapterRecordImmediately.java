/*
 * Builds the RecyclerView rows for a list of audio recordings. Each row shows a rounded avatar (a
 * default drawable when the item has none), an optional extra image, a duration label, a start
 * time, and a bubble whose width steps up with the duration. refresh either swaps in a new list or
 * just rebinds the current one. A row click hides a marker view and passes the bound position to
 * whatever listener setListener installed.
 */
package com.eltelix.user.module.record.recordImmediate;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.utils.ImageTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds recording rows. A start time within two minutes of the row above is hidden, so
 * a burst of recordings shows one timestamp.
 */
public class AdapterRecordImmediately extends
		RecyclerView.Adapter<AdapterRecordImmediately.ItemViewHolder> {

	private long proRecordStartTime = 0;
	/**
	 * Held by reference, not copied: getItemCount and binding read this list directly, so after
	 * changing it the caller must call refresh for the rows to update.
	 */
	private List<ListItemRecordImmediately> items;
	private OnRecyclerViewItemClickListener listener;

	public void setListener(
			OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}

	public AdapterRecordImmediately(
			List<ListItemRecordImmediately> items) {
		super();
		this.items = items;
	}

	/**
	 * Replaces the list reference and rebinds every row; use the no-argument refresh when the same
	 * list was changed in place.
	 */
	public void refresh(List<ListItemRecordImmediately> items) {
		this.items = items;
		notifyDataSetChanged();

	}

	public void refresh() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.listitem_record_immediately, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder viewHolder,
			final int position) {
		ListItemRecordImmediately item = items.get(position);
		
		viewHolder.imageView.setVisibility(View.VISIBLE);
		// When the item has no bitmap, the default portrait drawable is decoded again on every
		// bind before it is rounded.
		viewHolder.head_img.setImageBitmap(ImageTools
				.makeRoundCorner((null == item.getHead_img() ? BitmapFactory
						.decodeResource(ECApplication.app_context
								.getResources(),
								R.drawable.icon_headportrait) : item
						.getHead_img())));
		
		viewHolder.strech_record_image.setBackgroundResource(item
				.getStrech_record_image());
		// A resource id of 0 means no image: the background call still runs, but the view is set
		// GONE so it takes no space.
		viewHolder.strech_record_image
		.setVisibility(0 < item
				.getStrech_record_image() ? View.VISIBLE : View.GONE);
		// The label shows the stored duration plus one, so a stored 3 is shown as 4 followed by a
		// quote mark.
		viewHolder.record_duration_time.setText(String.valueOf(item
				.getDuration_time() + 1) + " \" ");
		int duration_time = item.getDuration_time();

		int default_width = ECApplication.app_context.getResources()
				.getDimensionPixelSize(R.dimen.record_width_default);
		int default_height = ECApplication.app_context.getResources()
				.getDimensionPixelSize(R.dimen.record_height_default);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				default_width, default_height);

		// Pattern gives month-day and 24-hour hour:minute in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		Date date = new Date(item.getRecordTime());
		System.out.println(formatter.format(date));
		viewHolder.record_start_time
				.setText(formatter.format(date).toString());
		// Reset to VISIBLE first because a recycled holder may still carry GONE from the row it
		// showed before.
		viewHolder.record_start_time.setVisibility(View.VISIBLE);
		// Row 0 always shows its time. Other rows hide it when within 120000 ms (2 * 60 * 1000) of
		// the row above, and a negative difference also hides it.
		if (position > 0) {

			if (item.getRecordTime() - items.get(position - 1).getRecordTime() <= 2 * 60 * 1000) {// 如果录音时间小于两分钟认为是一组录音，则只显示第一条的录音时间，其他的均隐藏
				viewHolder.record_start_time.setVisibility(View.GONE);

			}
		}

		int height = ECApplication.app_context.getResources()
				.getDimensionPixelSize(R.dimen.record_height);
		// Duration buckets: 0–1 uses record_length1, 2–3 length2, 4–5 length3, 6–7 length4, 8 and
		// above length5, so a duration of 5 gets record_length3. A negative duration matches no
		// branch and keeps -1, which LayoutParams reads as MATCH_PARENT.
		int width = -1;
		if (duration_time >= 0 && duration_time < 2) {
			width = ECApplication.app_context.getResources()
					.getDimensionPixelSize(R.dimen.record_length1);

		} else if (duration_time >= 2 && duration_time < 4) {
			width = ECApplication.app_context.getResources()
					.getDimensionPixelSize(R.dimen.record_length2);

		} else if (duration_time >= 4 && duration_time < 6) {
			width = ECApplication.app_context.getResources()
					.getDimensionPixelSize(R.dimen.record_length3);
		} else if (duration_time >= 6 && duration_time < 8) {
			width = ECApplication.app_context.getResources()
					.getDimensionPixelSize(R.dimen.record_length4);

		} else if (duration_time >= 8) {
			width = ECApplication.app_context.getResources()
					.getDimensionPixelSize(R.dimen.record_length5);

		}
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				width, height);
		viewHolder.fl_layout.setLayoutParams(layoutParams2);
		
		// Records the time of the item bound most recently.
		proRecordStartTime = item.getRecordTime();
		
		// The listener is read at click time, so setListener may be called after rows are bound;
		// with no listener a click does nothing, not even hiding imageView. imageView becomes
		// INVISIBLE (keeping its space) and is made VISIBLE again on the next bind.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					viewHolder.imageView.setVisibility(View.INVISIBLE);
					listener.onClick(viewHolder.itemView, position);
				}
			}
		});

	}

	/**
	 * Looks up each child view once per inflated row so that binding does no findViewById calls.
	 */
	public static final class ItemViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout mLayout;
		ImageView head_img;
		ImageView strech_record_image;
		TextView record_duration_time;
		TextView record_start_time;
		ImageView imageView;
		FrameLayout fl_layout;
		
		public ItemViewHolder(View itemView) {
			super(itemView);

			mLayout = (RelativeLayout) itemView
					.findViewById(R.id.ll_record_message);
			head_img = (ImageView) itemView.findViewById(R.id.head_image);
			strech_record_image = (ImageView) itemView
					.findViewById(R.id.strech_record_image);
			record_duration_time = (TextView) itemView
					.findViewById(R.id.record_duration_time);
			record_start_time = (TextView) itemView
					.findViewById(R.id.record_start_time);
			imageView = (ImageView) itemView
					.findViewById(R.id.iv2);
			fl_layout=(FrameLayout) itemView.findViewById(R.id.fl_layout);
		}

	}

	/**
	 * Receives the clicked row view and the position captured when that row was bound.
	 */
	public interface OnRecyclerViewItemClickListener {
		void onClick(View view, int position);
	}

}
