/*
 * Builds one list row per entry for the file browser. The label comes from web, and the icon
 * depends on whether the entry at the same position in path is a regular file on disk. The two
 * lists must have the same length and order, since both are read at the same position.
 */
package com.garsatec.surecheck.smartback.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatec.surecheck.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SmartBackBrowseListAdapter extends
        ArrayAdapter<String> {

    private final Activity context;
    private final ArrayList<String> web;
private final List<String> path;
    public SmartBackBrowseListAdapter(Activity context,
                              ArrayList<String> web,List<String> path) {
        super(context, R.layout.adaptar_smart_back_browse, web);
        this.context = context;
        this.web = web;
        this.path = path;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view passed in is not used.
        View rowView= inflater.inflate(R.layout.adaptar_smart_back_browse, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.row_path_text);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.file_img_button);
        File f = new File(path.get(position));
        // Anything that is not a regular file at draw time, such as a folder or a path that no
        // longer exists, gets the folder icon.
        if (f.isFile())
        {
            try {
                imageView.setBackgroundResource(R.drawable.dat_file_icon);
            } catch (OutOfMemoryError e) {
                imageView.setBackgroundResource(R.drawable.folder_gray_blue_icon);
            }
        }
        else
            imageView.setBackgroundResource(R.drawable.folder_gray_blue_icon);
        txtTitle.setText(web.get(position));

        return rowView;
    }
}
