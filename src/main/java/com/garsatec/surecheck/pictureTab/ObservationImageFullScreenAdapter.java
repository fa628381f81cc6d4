/*
 * Shows an observation's stored images one per pager page at full-screen size. When the pager asks
 * for a page, the adapter inflates layout_fullscreen_image, decodes that position's item through
 * ObservationImageGridViewAdapter.decodeImage at a 1280 px limit, and adds the view to the
 * container. The inflated view also serves as the page's key. So isViewFromObject compares
 * identity, and destroyItem removes that same view.
 */
package com.garsatec.surecheck.pictureTab;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garsatec.surecheck.R;

import java.util.ArrayList;

/**
 * Pages of the full-screen image viewer, one stored image of the observation per page.
 */
public class ObservationImageFullScreenAdapter extends PagerAdapter {

	// Longest side, in pixels, that a full-screen bitmap is decoded to.
	private static final int FULL_SCREEN_IMAGE_SIZE = 1280;

	private final Activity activity;
	/**
	 * The caller's list is kept by reference, so getCount and instantiateItem read it as it stands
	 * at call time.
	 */
	private final ArrayList<ObservationImageGridViewItemInfo> imageItems;

	public ObservationImageFullScreenAdapter(Activity activity,
			ArrayList<ObservationImageGridViewItemInfo> imageItems) {
		this.activity = activity;
		this.imageItems = imageItems;
	}

	@Override
	public int getCount() {
		return imageItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

		ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
		// decodeImage returns null when neither the file nor the stored bytes decode, and then the
		// page shows an empty ImageView.
		imgDisplay.setImageBitmap(ObservationImageGridViewAdapter.decodeImage(imageItems.get(position), FULL_SCREEN_IMAGE_SIZE));

		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view that instantiateItem returned for this position.
		container.removeView((View) object);
	}
}
