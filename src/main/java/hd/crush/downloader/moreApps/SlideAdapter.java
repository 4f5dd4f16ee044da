/*
 * Pager adapter that shows one image page per slider item and forwards taps on the image to a
 * listener set by the activity. Each page's view is also its key for the pager.
 */
package hd.crush.downloader.moreApps;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import hd.crush.downloader.R;

import java.util.ArrayList;

public class SlideAdapter extends PagerAdapter {

	/**
	 * The constructor swaps this default list for the caller's list, so changes the caller makes
	 * show up after notifyDataSetChanged.
	 */
	private ArrayList<SliderItem> data = new ArrayList<>();

	Context mContext;
	LayoutInflater mLayoutInflater;
	private OnSliderItemClickListener onSliderItemClickListener;

	public SlideAdapter(Context context, ArrayList<SliderItem> dataSlide) {
		mContext = context;
		data = dataSlide;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the inflated view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// position is captured for the click callback, so a tap reports the index that was current
		// when the page was built.
		final SliderItem item = data.get(position);
		View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		Glide.with(mContext).load(item.getImageUrl()).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener must be set before the first tap, or this call throws a
				// NullPointerException.
				onSliderItemClickListener.onSliderClick(v, item, position);
			}
		});

		container.addView(itemView);
		return itemView;
	}

	interface OnSliderItemClickListener {
		void onSliderClick(View view, SliderItem sliderItem, int pos);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of the pager_item layout to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}

	void setOnSliderItemClickListener(OnSliderItemClickListener mItemClickListener) {
		this.onSliderItemClickListener = mItemClickListener;
	}

}
