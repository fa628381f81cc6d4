/*
 * Shows ProductLookUpInfo entries as a plain list of product names, one text row each, with no
 * click handling of its own. Rows are inflated only when the list offers none to recycle. A
 * ViewHolder kept in the row's tag holds the text view, so recycled rows are simply refilled.
 */
package com.garsatec.surecheck.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;

import java.util.List;

public class ProductListAdapter extends ArrayAdapter<ProductLookUpInfo>{

	private final Activity context;
	private final List<ProductLookUpInfo> list;

	public ProductListAdapter(Activity context, List<ProductLookUpInfo> list) {
		super(context, R.layout.adapter_product_list, list);
		this.context = context;
		this.list = list;
	}

	static class ViewHolder {
		public TextView txtProductListItemTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.adapter_product_list, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtProductListItemTitle = (TextView) rowView.findViewById(R.id.txtProductListItemTitle);
			// Later binds read the holder back from this tag instead of calling findViewById.
			rowView.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// Each bind overwrites the text, so a recycled row never keeps the previous product's
		// name.
		String title = list.get(position).getName();
		holder.txtProductListItemTitle.setText(title);
		return rowView;
	}
}
