/*
 * Builds a confirmation dialog that shows the product ID passed in the fragment arguments, along
 * with its code name. Choosing Yes hands control back to the shared checklist item context to
 * continue the GS1 entry check. Choosing No clears the product from the current checklist
 * instance, deletes that instance's observations and reopens the product look-up screen. All of
 * this relies on state held in Global.
 */
package com.garsatec.surecheck.productlookup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatec.surecheck.DeleteObservetionsActivity;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONException;

public class ProductLookUpConfirmationDialog extends DialogFragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// By the time this runs, onCreateDialog has already built the dialog, so getDialog()
		// returns it. Turning off outside-touch dismissal makes the user choose Yes or No.
		getDialog().setCanceledOnTouchOutside(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View productLookUpDialog = inflater.inflate(R.layout.dialog_confirm_plu, null);

		TextView productNumber = (TextView) productLookUpDialog.findViewById(R.id.productNumber);
		TextView productName = (TextView) productLookUpDialog.findViewById(R.id.productName);
		TextView productMsg = (TextView) productLookUpDialog.findViewById(R.id.productMsg);
		try 
		{
			final Bundle bundle = getArguments();
			// The argument is turned into a string and then parsed, so it must be numeric in text
			// form. For example, an Integer 1234 or the String "1234" both give 1234.
			int productID = Integer.parseInt(""+bundle.getSerializable("PRODUCT_ID"));
			String productdetail = ""+ProductLookUpTable.getProductCodeName(productID);
			PAREnumerations.log("e","CheckListItem Activity","product Number - "+productID);
			PAREnumerations.log("e","CheckListItem Activity","product Name - "+productdetail);

			ProductLookUpTable.getProductCodeName(productID);

			// Each label is looked up by key in the current language object. Those lookups can
			// throw JSONException, which is why this block is inside the try.
			builder.setTitle(Global.currentLanguageOBJ.getString("LB_CONFIRM_PRODUCT_MSG"));
			builder.setIcon(R.drawable.barcode_id_actionbar_icon);

			productNumber.setText(""+productID);
			productName.setText(""+productdetail);
			productMsg.setText(Global.currentLanguageOBJ.getString("LB_IS_PRODUCT_CORRECT"));

			builder.setView(productLookUpDialog);
			builder.setPositiveButton(Global.currentLanguageOBJ.getString("LB_YES"),
					new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					// The Yes button does nothing in this fragment except pass control to the
					// checklist item screen.
					Global.checklistItemContext.processForGS1EntryCheck();;
				}
			});

			builder.setNegativeButton(Global.currentLanguageOBJ.getString("LB_NO"),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					// Update 0 as the product ID into check list instance
					// Delete the observations using the check list instance id.
					CheckListInstanceSetTable.updateProductID(0, Global.checkListInstanceID);
					DeleteObservetionsActivity.deleteAllObservationsofChecklistInstance();

					// Checklist type and name come from this dialog's arguments and are passed on
					// as strings, so the look-up screen can start over for the same checklist.
					Intent productIntent = new Intent(Global.checklistContext,ProductLookUpAtCheckListActivity.class);
					productIntent.putExtra("checkListType", "" + bundle.getSerializable("checkListType"));
					productIntent.putExtra("checkListName", "" + bundle.getSerializable("checkListName"));
					startActivity(productIntent);
				}
			});

		} 
		catch (JSONException e) 
		{
			// If a label lookup fails, the steps already done still apply, so the dialog may have
			// no title or buttons.
			PAREnumerations.log("v", "printStackTrace",	"Exception : " + e);
		}

		return builder.create();
	}
}
