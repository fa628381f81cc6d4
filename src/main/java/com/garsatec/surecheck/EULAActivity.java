/*
 * Shows the licence agreement (assets/eula.html) on first start. The accept button is enabled
 * only while the agree box is checked. Accepting stores EULA_FLAG "1" in PAR_Device_UUID_FILE,
 * which LoadingActivity.checkForEULA reads, and starts LoadingActivity again. This screen runs
 * before the language file is loaded, so it reads no Global.currentLanguageOBJ labels.
 */
package com.garsatec.surecheck;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garsatec.surecheck.util.PAREnumerations;

public class EULAActivity extends Activity {

	private WebView myWebView;
	private CheckBox chkBoxIsAgree;
	private Button btnIAccept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eula);

		myWebView = (WebView) findViewById(R.id.myWebView);
		chkBoxIsAgree = (CheckBox) findViewById(R.id.chkBoxIsAgree);
		btnIAccept = (Button) findViewById(R.id.btnIAccept);

		myWebView.loadUrl("file:///android_asset/eula.html");

		btnIAccept.setEnabled(chkBoxIsAgree.isChecked());
		chkBoxIsAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				btnIAccept.setEnabled(isChecked);
			}
		});

		btnIAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptEULA();
			}
		});
	}

	private void acceptEULA() {
		try {
			SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("EULA_FLAG", "1");
			editor.commit();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		Intent intent = new Intent(EULAActivity.this, LoadingActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.eula, menu);
		return true;
	}
}
