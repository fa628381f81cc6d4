package com.garsatec.surecheck.pictureTab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ObservationImageInfo;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of an observation's images. An item with imageID -1 is the add-photo tile; every other item
 * shows a down-sampled copy of its stored image.
 */
public class ObservationImageGridViewAdapter extends ArrayAdapter<ObservationImageGridViewItemInfo> {

	// Longest side, in pixels, that a grid tile bitmap is decoded to.
	private static final int GRID_IMAGE_SIZE = 256;

	private final Context context;
	private final int layoutResourceId;
	private final ArrayList<ObservationImageGridViewItemInfo> data;

	public ObservationImageGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<ObservationImageGridViewItemInfo> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	static class ViewHolder {
		public ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(layoutResourceId, parent, false);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) rowView.findViewById(R.id.image);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		ObservationImageGridViewItemInfo item = data.get(position);

		if (item.getImageID() == -1) {
			holder.image.setImageResource(R.drawable.add_photo);
		} else {
			holder.image.setImageBitmap(decodeImage(item, GRID_IMAGE_SIZE));
		}

		return rowView;
	}

	/**
	 * Decodes the image of an item, down-sampled so that its longest side is near maxSize. The
	 * JPEG file under SureCheckImages is read first; if it is missing or not yet written, the
	 * bytes stored in Observation_Images_Table are used. Returns null when neither decodes.
	 */
	static Bitmap decodeImage(ObservationImageGridViewItemInfo item, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;

		String pathName = "/data/data/com.garsatec.surecheck/SureCheckImages" + File.separatorChar + item.getImageTitle();
		if (new File(pathName).length() > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);
			options.inSampleSize = getSampleSize(options, maxSize);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(pathName, options);
		}

		if (bitmap == null) {
			ObservationImageInfo imageInfo = ObservationImagesTable.getImageInfo(item.getImageID());
			if (imageInfo != null && imageInfo.getImagedBytes() != null) {
				byte[] bytes = imageInfo.getImagedBytes();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				options.inSampleSize = getSampleSize(options, maxSize);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			}
		}
		return bitmap;
	}

	/**
	 * Power of two that brings the longest side of the bounds read into options down to about
	 * maxSize. Example: 3264 x 2448 with maxSize 256 gives 8 (408 x 306).
	 */
	private static int getSampleSize(BitmapFactory.Options options, int maxSize) {
		int longestSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longestSide / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
