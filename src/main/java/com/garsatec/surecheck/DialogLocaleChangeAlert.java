/*
 * Shows an alert with an OK button after the app language changes, giving the same notice twice:
 * once in the old language and once in the new one. Text comes from two JSON string tables,
 * Global.oldLanguageOBJ and Global.currentLanguageOBJ. displayDlg builds the window without a
 * title and shows it.
 */
package com.garsatec.surecheck;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garsatec.surecheck.util.PAREnumerations;

/**
 * 
 * This Dialog Displays user locale change alert
 */

public class DialogLocaleChangeAlert extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Button btnOK;
	private TextView txtLocaleChangeMSG, txtLocaleChangeTitle, txtLocaleChangeMSG1, txtLocaleChangeMSG2,
			txtLocaleChangeMSG3;

	public DialogLocaleChangeAlert(Context aContext) {
		super(aContext);
		this.setCanceledOnTouchOutside(false);
	}

	public void displayDlg() {
		this.setProperty();
		this.setContentView(R.layout.dialog_locale_change_alert);
		this.initializeUI();
		this.show();
	}

	/** Method to initializeUI */
	private void initializeUI() {
		try {
			btnOK = (Button) this.findViewById(R.id.btnOK);
			// The listener is attached before any text lookup, so OK still closes the dialog if a
			// lookup throws.
			btnOK.setOnClickListener(this);
			txtLocaleChangeTitle = (TextView) this.findViewById(R.id.txtLocaleChangeTitle);
			txtLocaleChangeMSG = (TextView) this.findViewById(R.id.txtLocaleChangeMSG);
			// The fields are bound crosswise: field MSG1 shows view MSG2, field MSG2 shows view
			// MSG3, and field MSG3 shows view MSG1. Where each text appears therefore follows the
			// view IDs, not the field names.
			txtLocaleChangeMSG1 = (TextView) this.findViewById(R.id.txtLocaleChangeMSG2);
			txtLocaleChangeMSG2 = (TextView) this.findViewById(R.id.txtLocaleChangeMSG3);
			txtLocaleChangeMSG3 = (TextView) this.findViewById(R.id.txtLocaleChangeMSG1);
			/** Displaying localized texts of views */
			final String LB_OK = Global.currentLanguageOBJ.getString("LB_OK");
			btnOK.setText(LB_OK);
			PAREnumerations.log("d", "DialogLocale", "current display name ----->" + Global.currentLanguage);

			String LB_ALERT = Global.oldLanguageOBJ.getString("LB_ALERT");
			txtLocaleChangeTitle.setText(LB_ALERT);

			// Builds a key from the new language's culture code with hyphens turned into
			// underscores, for example en-US becomes LB_en_US. Both lookups use the current code,
			// so each table names the new locale.
			String changeLocaleInNewLang = Global.currentLanguageOBJ.getString("LB_"
					+ Global.currentLanguageOBJ.getString("LINGUAL_ISO_CULTURE_CODE").replace("-", "_"));

			String changeLocaleInOldLang = Global.oldLanguageOBJ.getString("LB_"
					+ Global.currentLanguageOBJ.getString("LINGUAL_ISO_CULTURE_CODE").replace("-", "_"));

			String THE_LOCALE_HAS_BEEN_CHANGED_TO = Global.oldLanguageOBJ.getString("LB_THE_LOCALE_HAS_BEEN_CHANGED_TO");
			String PLEASE_RESTART_THE_SURECHECK_APP_TO_APPLY_THIS_CHANGE = Global.oldLanguageOBJ
					.getString("LB_PLEASE_RESTART_THE_SURECHECK_APP_TO_APPLY_THIS_CHANGE");

			// The first pair of messages uses the old language and the second pair, below, the new
			// one.
			txtLocaleChangeMSG.setText(THE_LOCALE_HAS_BEEN_CHANGED_TO + " " + changeLocaleInOldLang + ".");
			txtLocaleChangeMSG1.setText(PLEASE_RESTART_THE_SURECHECK_APP_TO_APPLY_THIS_CHANGE);

			THE_LOCALE_HAS_BEEN_CHANGED_TO = Global.currentLanguageOBJ.getString("LB_THE_LOCALE_HAS_BEEN_CHANGED_TO");
			PLEASE_RESTART_THE_SURECHECK_APP_TO_APPLY_THIS_CHANGE = Global.currentLanguageOBJ
					.getString("LB_PLEASE_RESTART_THE_SURECHECK_APP_TO_APPLY_THIS_CHANGE");

			txtLocaleChangeMSG2.setText(THE_LOCALE_HAS_BEEN_CHANGED_TO + " " + changeLocaleInNewLang + ".");
			txtLocaleChangeMSG3.setText(PLEASE_RESTART_THE_SURECHECK_APP_TO_APPLY_THIS_CHANGE);
		} catch (Exception e) {
			// A missing key stops filling partway through, and any texts already set stay in
			// place.
			PAREnumerations.log("e", "DialogLocale", "Unable to load localized texts ----->" + e);
		}
	}

	/** Method to dissmisDlg */
	public void dissmisDlg() {
		dismiss();
	}

	/***
	 * Method to Set parameters of Dialog
	 */
	public void setProperty() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			dissmisDlg();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
