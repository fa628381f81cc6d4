/*
 * Prints the whole measurement history as a PDF through the Android print framework, fifteen
 * records per page. onLayout reloads the records into a cursor and derives the page count. onWrite
 * draws only the requested pages into a PrintedPdfDocument and streams it to the destination
 * descriptor. drawPage consumes up to fifteen rows of the shared cursor for one page. The cursor,
 * page size and document are fields shared by these callbacks, so onLayout must run before
 * onWrite, and onFinish closes the cursor.
 */
package com.garsatec.surecheck.sensorback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

@SuppressLint("NewApi")
public class MeasurementHistoryPrintAdapter extends PrintDocumentAdapter {
	Context context;
	private int pageHeight;
	private int pageWidth;
	public PdfDocument myPdfDocument;
	/**
	 * Page count from the latest onLayout; onWrite loops over exactly this many pages.
	 */
	public int totalpages = 0;
	private Cursor cursor;
	private PrintAttributes printAttributes;

	/**
	 * Each layout pass closes the previous cursor and document before querying again, so the page
	 * count reflects the table at the latest layout.
	 */
	@Override
	public void onLayout(PrintAttributes oldAttributes,
			PrintAttributes newAttributes, CancellationSignal cancellationSignal,
			LayoutResultCallback callback, Bundle metadata) {
		
		if (cursor != null) {
			cursor.close();
		}
		if (myPdfDocument != null) {
			myPdfDocument.close();
		}
		cursor = MeasurementHistoryTable.getRecordFromMeasurementHistory();
		
		PAREnumerations.log("e", "Print", "cursor.getCount :: " + cursor.getCount());
		// Ceiling of rows divided by 15. For example, 31 rows give 31 / 15 = 2 with remainder 1,
		// so 3 pages, while 30 rows give exactly 2.
		totalpages = cursor.getCount() / 15;
		if ((cursor.getCount() % 15) > 0) {
			totalpages++;
		}
		PAREnumerations.log("e", "Print", "totalpages.getCount :: " + totalpages);
  
  
		// Kept so that onWrite can rebuild a document with the same attributes after a previous
		// write closed it.
		printAttributes = newAttributes;
		myPdfDocument = new PrintedPdfDocument(context, newAttributes);
		// Mils are thousandths of an inch and PDF points are 1/72 inch. Multiplying before the
		// division keeps 8500 mils at 612 points.
		pageHeight =
				newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
		pageWidth =
				newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

		// Cancellation is checked only after the query and sizing, so a cancelled pass has still
		// replaced the cursor.
		if (cancellationSignal.isCanceled() ) {
			callback.onLayoutCancelled();
			return;
		}
		// An empty table fails the layout rather than reporting a zero-page document. Passing true
		// tells the framework the layout changed, so it requests a new write.
		if (totalpages > 0) {
			PrintDocumentInfo.Builder builder = new PrintDocumentInfo
			.Builder("MeasurementHistory.pdf")
			.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
			.setPageCount(totalpages);

			PrintDocumentInfo info = builder.build();
			callback.onLayoutFinished(info, true);
		} else {
			callback.onLayoutFailed("Page count is zero.");
		}    
	}
 
	@Override
	public void onFinish() {
		// Closes the cursor opened by the latest onLayout; it expects onLayout to have run, as
		// there is no null check.
		cursor.close();
		super.onFinish();
	}

	/**
	 * Scans the requested ranges in order with inclusive, zero-based bounds, so a range 0..1
	 * matches pages 0 and 1 but not 2. An empty array gives false, so no page is drawn.
	 */
	private boolean pageInRange(PageRange[] pageRanges, int page)
	{
		boolean Status = false;
		for (int i = 0; i<pageRanges.length; i++)
		{
			if ((page >= pageRanges[i].getStart()) && 
					(page <= pageRanges[i].getEnd())){
				PAREnumerations.log("e", "TAG", pageRanges[i].getStart() + "   " + pageRanges[i].getEnd() + "   " + pageRanges[i].toString());
				Status = true;
				break;
			}
		}
		return Status;
	}

	/**
	 * Pages outside every requested range are skipped but still advance i, so each drawn page
	 * keeps its number from the full document.
	 */
	@Override
	public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
			CancellationSignal cancellationSignal, WriteResultCallback callback) {
		if (myPdfDocument == null) {
			myPdfDocument = new PrintedPdfDocument(context, printAttributes);
		}
		// Iterate over each page of the document,
		for (int i = 0; i < totalpages; i++) {
			// Pages are drawn in ascending order. The shared cursor is positioned before the first
			// row of each drawn page, so skipped pages do not shift the rows of later ones.
			if (pageInRange(pageRanges, i))
			{
				PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, 
						pageHeight, i).create();

				PdfDocument.Page page =
						myPdfDocument.startPage(newPage);
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					// The document is closed and set to null; a later onWrite creates a fresh one.
					myPdfDocument.close();
					myPdfDocument = null;
					return;
				}
				// Moves one row before the page's first record. Page 0 goes to -1, before the
				// first row, and page 2 goes to 29, so drawPage's first moveToNext reads row 30.
				cursor.moveToPosition(i * 15 - 1);
				drawPage(page, i);
				myPdfDocument.finishPage(page);
			}
		}
		// The finally block closes and clears the document whether or not writing succeeded. On an
		// IOException the failure is reported and onWriteFinished is not called.
		try {
			myPdfDocument.writeTo(new FileOutputStream(
					destination.getFileDescriptor()));
		} catch (IOException e) {
			callback.onWriteFailed(e.toString());
			return;
		} finally {
			myPdfDocument.close();
			myPdfDocument = null;
		}
		// Reports the requested ranges back as the pages written.
		callback.onWriteFinished(pageRanges);
	}
 
	/**
	 * Draws the localized title with the page number at baseline 50, then up to 15 record lines
	 * from baseline 95, 40 points apart. Each line advances the shared cursor by one row.
	 */
	@SuppressLint("SimpleDateFormat")
	private void drawPage(PdfDocument.Page page,
			int pagenumber) {
		Canvas canvas = page.getCanvas();
		PAREnumerations.log("e", "TAG", "print");
		
		pagenumber++; // Make sure page numbers start at 1

		int titleBaseLine = 50; // Title written here
		int leftMargin = 50;
		
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(35); 
		
		// A missing title key only prints the stack trace; the record lines are still drawn.
		try {
			canvas.drawText(
					Global.currentLanguageOBJ.getString("LB_MEASUREMENT_HISTORY") + " " + pagenumber, 
					leftMargin, 
					titleBaseLine, 
					paint);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		titleBaseLine = 95; // Measurement lines are written from here
		paint.setTextSize(20);

		// Up to 15 measurement lines per page
		for (int LineItem = 0; LineItem < 15 && cursor.moveToNext(); LineItem++) {
			//Items in Line
				String MeasurementType = "";
				// Same pattern as the stored timestamps in the list adapter, created anew for each
				// row.
				SimpleDateFormat MeasurementHistoryDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                
                String MeasurementTimeStamp;
                
                try {
                	MeasurementTimeStamp = Global.localeDateFormat.format(MeasurementHistoryDateFormat.parse(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(1)))))) + " " + Global.localeTimeFormat.format(MeasurementHistoryDateFormat.parse(cursor.getString((cursor.getColumnIndex(cursor.getColumnName(1))))));

        			// Codes 5, 3, 2 and 4 map to the localized barcode, IR, probe and RFID labels.
        			// Any other code leaves the label empty, so the line starts with ", ".
        			if (cursor.getInt(2) == 5) {
        				MeasurementType = MeasurementType + Global.currentLanguageOBJ.getString("LB_BARCODE");
        			} else if (cursor.getInt(2) == 3) {
        				MeasurementType = MeasurementType + Global.currentLanguageOBJ.getString("LB_IR");
        			} else if (cursor.getInt(2) == 2) {
        				MeasurementType = MeasurementType + Global.currentLanguageOBJ.getString("LB_PROBE");
        			} else if (cursor.getInt(2) == 4) {
        				MeasurementType = MeasurementType + Global.currentLanguageOBJ.getString("LB_RFID");
        			}
                	
        			
        	    	String ShowText = "";
        	    	if (!cursor.getString(3).toString().isEmpty()) {
        	    		ShowText = ShowText + cursor.getString(3);
        	    	}
        	    	if (!cursor.getString(3).toString().isEmpty() && !cursor.getString(4).toString().isEmpty()) {
        	    		ShowText = ShowText + ", ";
        	    	}
        	    	if (!cursor.getString(4).toString().isEmpty()) {
        	    		ShowText = ShowText + cursor.getString(4) + " " + (char) 0x00B0 + cursor.getString(5);
        	    	}
        	    	
                	// Each line reads type, value text and timestamp, separated by ", ".
                	canvas.drawText(MeasurementType + ", " + ShowText + ", " + MeasurementTimeStamp, leftMargin, titleBaseLine, paint);
                	
	                // Only a drawn line moves the baseline, so the fifteenth line lands at 95 + 14
	                // × 40 = 655.
	                titleBaseLine += 40; //Increse Title Base Line
                	
                } catch (JSONException e) {
       				// A missing label key or an unparsable timestamp skips the row without drawing
       				// it. The row still uses one of the 15 slots, because the loop counter and the
       				// cursor both advance.
       				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
       			} catch (ParseException e) {
       				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
       			}
		}

		
	}

}
