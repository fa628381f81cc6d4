/*
 * Lets the user walk the external storage tree and pick a .dat file, then returns its path to the
 * caller as the result data with RESULT_OK. getDir builds two parallel lists for one folder, shown
 * names and full paths, and hands them to SmartBackBrowseListAdapter. A row click either descends
 * through getDir or finishes with the chosen file. currentPath, set by getDir, is what the back
 * button trims one level at a time; once it is empty at the root, the next press closes the
 * activity.
 */
package com.garsatec.surecheck.smartback.util;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.File;
import java.util.ArrayList;

public class SmartBackBrowseActivity extends ListActivity {

	private ListView li;
	/**
	 * root is the top of external storage; currentPath holds the shown folder's full path, or is
	 * empty when that folder is root.
	 */
	private String root, currentPath = "";
	/**
	 * item and path are rebuilt together on each getDir call and share indexes, so a row position
	 * picks the same entry in both.
	 */
	private ArrayList<String> item = null;
	private ArrayList<String> path = null;
	private RelativeLayout emptyFolderRelativeLayout;
	private Button backButton;
	private TextView textEmptyFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_back_browse);
		// Keeps the activity open when the user touches outside its window.
		setFinishOnTouchOutside(false);

		try {
			li = (ListView) findViewById(android.R.id.list);
			emptyFolderRelativeLayout = (RelativeLayout) findViewById(R.id.emptyFolderRelativeLayout);
			backButton = (Button) findViewById(R.id.btnBack);
			textEmptyFolder = (TextView) findViewById(R.id.textEmptyFolder);
			textEmptyFolder.setText(Global.currentLanguageOBJ
					.getString("LB_EMPTY_FOLDER"));
			root = Environment.getExternalStorageDirectory().getPath();
			TextView title = ((TextView) findViewById(android.R.id.title));
			title.setEllipsize(TextUtils.TruncateAt.END);

			PAREnumerations.log("e", "onCreate", root);

			getDir(root);

			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View src) {

					try {
						// Example with root /storage/emulated/0: from /storage/emulated/0/Docs the
						// cut gives /storage/emulated/0; getDir sees it equals root and empties
						// currentPath, so the next press closes the activity.
						if (!currentPath.isEmpty()) {
							currentPath = currentPath.substring(0,
									currentPath.lastIndexOf("/"));
							getDir(currentPath);
						} else {
							onBackPressed();
						}
					} catch (Exception e) {
						onBackPressed();
					}
				}
			});
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	private void getDir(String dirPath) {

		item = new ArrayList<String>();
		path = new ArrayList<String>();

		File f = new File(dirPath);
		File[] files = f.listFiles();

		if (!dirPath.equals(root)) {
			// The title drops the root prefix, so /storage/emulated/0/Docs shows as /Docs.
			setTitle(dirPath.substring(root.length(), dirPath.length()));
			currentPath = dirPath;
		} else {
			setTitle("/");
			currentPath = "";
		}

		for (File file : files) {

			// Hidden and unreadable entries are skipped. Of the plain files, only those whose text
			// after the last dot is dat in any case, such as report.DAT, are listed.
			if (!file.isHidden() && file.canRead()) {
				if (file.isDirectory()) {
					path.add(file.getPath());
					item.add(file.getName());
				} else {
					int index = file.getName().lastIndexOf(".");
					String ext = file.getName().substring(index + 1,
							file.getName().length());
					if ("dat".equalsIgnoreCase(ext)) {
						path.add(file.getPath());
						item.add(file.getName());

					}
				}
			}
		}

		// This checks the filtered list, so a folder that holds only hidden or non-dat files shows
		// the empty-folder notice.
		if (item.isEmpty()) {
			emptyFolderRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
		} else {
			emptyFolderRelativeLayout.setVisibility(RelativeLayout.GONE);
		}

		SmartBackBrowseListAdapter fileList = new SmartBackBrowseListAdapter(
				this, item, path);
		li.setAdapter(fileList);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		// path is the list from the most recent getDir, which matches the rows the adapter shows.
		File file = new File(path.get(position));
		if (file.isDirectory()) {
			if (file.canRead()) {
				getDir(path.get(position));
			}
		} else {
			int index = path.get(position).lastIndexOf(".");
			String ext = path.get(position).substring(index + 1,
					path.get(position).length());

			if ("dat".equalsIgnoreCase(ext)) {

				Intent intent = new Intent();
				// The result data is the bare absolute path parsed as a Uri, with no scheme added.
				intent.setData(Uri.parse("" + path.get(position)));
				setResult(RESULT_OK, intent);
				// The result is set before onBackPressed, which finishes the activity and delivers
				// it.
				onBackPressed();
			}
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

}
