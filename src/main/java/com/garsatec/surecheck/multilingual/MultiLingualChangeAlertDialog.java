/*
 * A dialog asking whether a newly chosen locale should be used at every login. Callers show it
 * through displayDlg, which removes the title bar, sets the layout, binds the views and then shows
 * the dialog. Every label pairs the current language with the primary language. Yes sends a
 * broadcast with action CHANGE_THE_USER_CULTURE_ON_ENTERPRISE_SERVER through
 * Global.globleActivityContext and then dismisses; No only dismisses.
 */
package com.garsatec.surecheck.multilingual;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.util.PAREnumerations;

public class MultiLingualChangeAlertDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	private TextView txtLocaleChangeTitle,txtLocaleChangeMSG,txtLocaleChangeMSG1,txtLocaleChangeMSG2,txtLocaleChangeMSG3,txtLocaleNameHeader;
	private Button btnYes,btnNo;	
	private ImageView imageLocaleHeader;
	public MultiLingualChangeAlertDialog(Context context) {
        super(context);         
        // Touches outside the dialog do not close it, so the user has to answer with a button.
        setCanceledOnTouchOutside(false);
    }

	public void displayDlg() {
        // requestWindowFeature has to run before setContentView, otherwise Android throws an
        // AndroidRuntimeException; this order is why setProperty is called first.
        setProperty();  
        setContentView(R.layout.dialog_multi_lingual_locale_change);
        InitializeUI();
        show();

    }

	/**
	 * Exceptions here are logged. If a view is missing or a string lookup fails, the dialog
	 * still shows, possibly with unset text; button listeners are attached before any text is set.
	 */
	private void InitializeUI() 
	{	
		try 
		{			
            btnNo = (Button) findViewById(R.id.btnNo);
            btnYes = (Button) findViewById(R.id.btnYes);
            btnNo.setOnClickListener(this);
            btnYes.setOnClickListener(this);
            txtLocaleChangeTitle = (TextView) findViewById(R.id.txtLocaleChangeTitle);
            txtLocaleChangeMSG = (TextView) findViewById(R.id.txtLocaleChangeMSG);
            txtLocaleChangeMSG1 = (TextView) findViewById(R.id.txtLocaleChangeMSG1);
            txtLocaleChangeMSG2 = (TextView) findViewById(R.id.txtLocaleChangeMSG2);
            txtLocaleChangeMSG3 = (TextView) findViewById(R.id.txtLocaleChangeMSG3);
            txtLocaleNameHeader = (TextView) findViewById(R.id.txtLocaleNameHeader);
            imageLocaleHeader = (ImageView) findViewById(R.id.imageLocaleHeader);
            // The header name and image both come from the ISO culture code in
            // Global.langCultureCodeISO.
            txtLocaleNameHeader.setText(PAREnumerations.getCultureNameViaISOCultureCode(Global.langCultureCodeISO));
            imageLocaleHeader.setImageResource(PAREnumerations.getCultureImageIDViaISOCultureCode(Global.langCultureCodeISO));
            // Button text takes the form "<current-language word>/<primary-language word>", so the
            // answer reads in both languages.
            btnNo.setText(Global.currentLanguageOBJ.getString("LB_NO")+"/"+Global.currentPrimeryLanguageOBJ.getString("LB_NO"));
            btnYes.setText(Global.currentLanguageOBJ.getString("LB_YES")+"/"+Global.currentPrimeryLanguageOBJ.getString("LB_YES"));
            txtLocaleChangeTitle.setText(Global.currentLanguageOBJ.getString("LB_CHANGE_LOCALE"));
            // MSG and MSG1 are in the current language, and MSG2 and MSG3 repeat the same two keys
            // in the primary language.
            txtLocaleChangeMSG.setText(Global.currentLanguageOBJ.getString("LB_USE_THIS_LOCALE_EVERY_TIME_YOU_LOG_IN_TO_SURECHECK"));
            txtLocaleChangeMSG1.setText(Global.currentLanguageOBJ.getString("LB_SELECT_NO_TO_USE_ONLY_UNTIL_YOUR_NEXT_LOGIN"));            
            txtLocaleChangeMSG2.setText(Global.currentPrimeryLanguageOBJ.getString("LB_USE_THIS_LOCALE_EVERY_TIME_YOU_LOG_IN_TO_SURECHECK"));
            txtLocaleChangeMSG3.setText(Global.currentPrimeryLanguageOBJ.getString("LB_SELECT_NO_TO_USE_ONLY_UNTIL_YOUR_NEXT_LOGIN"));
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("e", "MultiLingualChangeAlertDialog", "Exception : " + e);
		}
	}

	public void dissmisDlg() {
        dismiss();
    }

    public void setProperty() {
       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
    }

	@Override
	public void onClick(View v) {
		// The dispatch is by view id, so only the two buttons registered in InitializeUI reach a
		// branch.
		switch (v.getId()) {
		
		case R.id.btnNo:
			dissmisDlg();
			break;
		case R.id.btnYes:
			// The intent names no component, so any receiver registered for this action handles
			// the culture change; the dialog does nothing further itself.
			Intent intent=new Intent();
			intent.setAction("CHANGE_THE_USER_CULTURE_ON_ENTERPRISE_SERVER");
			Global.globleActivityContext.sendBroadcast(intent);
			dissmisDlg();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Both selection callbacks are empty bodies that only satisfy
	 * AdapterView.OnItemSelectedListener.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
}
