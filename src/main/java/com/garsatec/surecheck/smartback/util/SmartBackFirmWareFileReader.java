package com.garsatec.surecheck.smartback.util;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Class responsible for opening and reading the FW file.
 *
 */
public class SmartBackFirmWareFileReader
{

	private static String stringtag = "SmartBackcommand";
	private static File file = null;

	/**
	 * This API will open the firmware file.
	 *
	 */
	public static File openFWfile(String datFile)
	{
		// Only builds the File object; nothing is opened or checked here, so a missing path fails
		// later at read time.
		file = new File(datFile);
	    return file;
	}

	/**
	 * This API will read the firmWare file.
	 *
	 */
	public static byte[] readFile(String datFile, int startOffset,
			int endOffset)
	{

		// Shares the static file field, so concurrent calls on this class can overwrite each
		// other's reference.
		file = openFWfile(datFile);

		// Resize the result buffer to the requested range length
		Global.FWfileResult = Arrays.copyOfRange(Global.FWfileResult, 0,
				endOffset - startOffset);

		BufferedInputStream buffFileInputStream = null;
		int count = 0;
		try
		{
			int index = 0;
			buffFileInputStream = new BufferedInputStream(
					new FileInputStream(file));

			// Reads every byte from the file start up to endOffset, discarding the first
			// startOffset; e.g. start 4, end 10 keeps bytes 5 through 10 into slots 0 to 5.
			while (index < endOffset)
			{
				// Read F/W file data byte by byte, keeping bytes from startOffset on
				byte data = (byte) buffFileInputStream.read();
				index++;

				if (index > (startOffset))
				{
					Global.FWfileResult[count] = (byte) data;
					count++;
				}
			}
		}
		catch (Exception ex)
		{
			PAREnumerations.log("v", "printStackTrace",
	                "Exception : " + ex );
			// An empty result, which the install's first step refuses, instead of a part-filled one
			Global.FWfileResult = new byte[0];
		}
		finally
		{

			try
			{
				if (buffFileInputStream != null)
				{
					buffFileInputStream.close();
				}
				file = null;
			}
			catch (IOException e)
			{
				PAREnumerations.log("v", "printStackTrace",
		                "Exception : " + e );
			}
		}

		// The returned array is the shared Global buffer, resized in place; callers holding an
		// earlier result see it replaced.
		return Global.FWfileResult;
	}

	/**
	 * This API will return the lenght of the firm ware file.
	 *
	 */
	public static int readFileLength(String datFile)
	{

		PAREnumerations.log("d", stringtag,
				"Firmware :: Reading FW File");
		file = openFWfile(datFile);

		// Lengths above Integer.MAX_VALUE wrap when cast to int.
		int length = (int) file.length();

		file = null;
		return length;
	}

	/**
	 * This API will return the version of the firm ware file,
	 * parsed from the header at the start of the file.
	 * @param datFilePath firmware file path.
	 * @return firmware file version.
	 *
	 */
	public static double getVersionFromDownloadedFWfile(String datFilePath)
			 {

		file = openFWfile(datFilePath);

		PAREnumerations.log("d", stringtag, "length==>"+file.length());

		double mDownloadedFWVersion = 0;
		InputStream mFuInStream = null;
		try
		{

			mFuInStream = new FileInputStream(file);

			// Read only FW version from DAT file
			byte[] mBuff = new byte[16];
			// A single read may return fewer than 16 bytes; the version digits come from hex
			// characters 8 to 11, i.e. bytes 4 and 5.
			mFuInStream.read(mBuff, 0, 16);

			PAREnumerations.log("I", stringtag, "FW File path==>"+datFilePath);
			PAREnumerations.log("d", stringtag,
					"FW File Detail==>"+SmartBackUtil.bytesToHex(mBuff));

			PAREnumerations.log("w", stringtag,
					"FW File Detail==>"+ SmartBackUtil.bytesToHex(mBuff)
							.toString().substring(8, 12));
			mDownloadedFWVersion = (Double.parseDouble(SmartBackUtil.ParseFWVersion(SmartBackUtil
					.bytesToHex(mBuff).toString().substring(8, 12))));

			PAREnumerations.log("e", stringtag,
					"Downloaded FW Version==> " + mDownloadedFWVersion);

		}
		catch (IOException | NumberFormatException e)
		{
			PAREnumerations.log("v", "printStackTrace",
	                "Exception : " + e );
			PAREnumerations.log("d", stringtag,
					"Firmware :: Exception while reading File::"
							+ e.getMessage());

		}
		finally
		{
			if (mFuInStream != null)
			{
				try
				{
					mFuInStream.close();
				}
				catch (IOException e)
				{
					PAREnumerations.log("v", "printStackTrace",
			                "Exception : " + e );
				}
			}
		}

		// Stays 0 when the header cannot be read.
		return mDownloadedFWVersion;
	}

}
