/*
 * Binds an array of strings to list rows, one title per row, reusing inflated rows through a
 * ViewHolder stored in the row's tag. Any tapped row starts ManageCheckpointClassActivity from the
 * activity held in Global.manageCheckpointIdsContext and slides it in from the right. The
 * counterpart adapter opens CheckpointIdsActivity instead. The clicked row's data is not passed
 * on, and that Global context must be set before a tap.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.ManageCheckpointClassActivity;
import com.garsatec.surecheck.R;

public class ManageCheckpointIdsListAdapter extends ArrayAdapter<String>{

	private final Activity context;
	private final String[] names;

	public ManageCheckpointIdsListAdapter(Activity context, String[] names) {
		super(context, R.layout.adapter_manage_checkpoint_ids_list, names);
		this.context = context;
		this.names = names;
	}

	/**
	 * Caches the views found in a freshly inflated row so later binds skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		public TextView txtCheckpointItemTitle;
		public ImageView imgCkeckPoint;
		public RelativeLayout itemManageCheckpointIds;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflation happens only when no recycled row is supplied. The shared listener is
			// attached once per new row.
			rowView = inflater.inflate(R.layout.adapter_manage_checkpoint_ids_list, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtCheckpointItemTitle = (TextView) rowView.findViewById(R.id.txtCheckpointItemTitle);
			viewHolder.imgCkeckPoint = (ImageView) rowView.findViewById(R.id.imgCkeckPoint);
			viewHolder.itemManageCheckpointIds = (RelativeLayout) rowView.findViewById(R.id.itemManageCheckpointIds);
			viewHolder.itemManageCheckpointIds.setOnClickListener(mOnTitleClickListener);
			// Later binds read the holder back from this tag, so every row created here must have
			// it.
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// The index comes from the list and matches the array given to the superclass.
		String title = names[position];
		holder.txtCheckpointItemTitle.setText(title);
		return rowView;
	}

	/**
	 * A single listener instance serves every row and ignores its view argument, so any row opens
	 * the same activity.
	 */
	private final OnClickListener mOnTitleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Global.manageCheckpointIdsContext,ManageCheckpointClassActivity.class);
			Global.manageCheckpointIdsContext.startActivity(intent);
			// Called directly after startActivity to replace the default transition with the slide
			// pair.
			Global.manageCheckpointIdsContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
}
