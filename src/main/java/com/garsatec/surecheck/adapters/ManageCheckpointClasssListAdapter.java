/*
 * Binds an array of strings to list rows, one title per row, and reuses rows through a ViewHolder
 * kept in each row's tag. Tapping a row starts CheckpointIdsActivity from the activity stored in
 * Global.manageCheckpointClassContext, with a slide-from-right transition. The listener never
 * reads which row was tapped, so every row leads to the same screen.
 * Global.manageCheckpointClassContext has to be set before any row is tapped.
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

import com.garsatec.surecheck.CheckpointIdsActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;

public class ManageCheckpointClasssListAdapter extends ArrayAdapter<String>{

	private final Activity context;
	private final String[] names;

	public ManageCheckpointClasssListAdapter(Activity context, String[] names) {
		super(context, R.layout.adapter_manage_checkpoint_class_list, names);
		this.context = context;
		this.names = names;
	}

	/**
	 * Holds the row's child views, looked up once at inflation, so a recycled row is refilled
	 * without searching its view hierarchy again.
	 */
	static class ViewHolder {
		public TextView txtCheckpointClassItemTitle;
		public ImageView imgCkeckClass;
		public RelativeLayout itemManageCheckpointClass;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A new row is built only when the list offers no recycled view. The listener is
			// attached here once, and recycled rows keep it.
			rowView = inflater.inflate(R.layout.adapter_manage_checkpoint_class_list, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtCheckpointClassItemTitle = (TextView) rowView.findViewById(R.id.txtCheckpointClassItemTitle);
			viewHolder.imgCkeckClass = (ImageView) rowView.findViewById(R.id.imgCkeckClass);
			viewHolder.itemManageCheckpointClass = (RelativeLayout) rowView.findViewById(R.id.itemManageCheckpointClass);
			viewHolder.itemManageCheckpointClass.setOnClickListener(mOnTitleClickListener);
			// The holder travels in the row's tag. The fill step below depends on every row from
			// this adapter carrying one.
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// position indexes the same array that was handed to the superclass, so it stays below
		// names.length for the rows the list asks for.
		String title = names[position];
		holder.txtCheckpointClassItemTitle.setText(title);
		return rowView;
	}

	private final OnClickListener mOnTitleClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Global.manageCheckpointClassContext,CheckpointIdsActivity.class);
			Global.manageCheckpointClassContext.startActivity(intent);
			// The transition is overridden right after startActivity so that the slide replaces
			// the default animation for this launch.
			Global.manageCheckpointClassContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
}
