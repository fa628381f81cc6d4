/*
 * Maps a numeric command code to the four-byte frame for that NFC action; codes 18 to 22 each
 * build a new array.
 */
package com.garsatec.surecheck.smartback.util;

public class SmartBackNFCcommand
{

	public static byte[] getCommand(int command)
	{
		byte[] byteArray = null;
		switch (command)
		{
			case 19:
				// NFC Activate
				byteArray = new byte[] { 0x02, (byte) 0xA2, 0x1F, 0x01 };
				break;

			case 20:
				// NFC Reset
				byteArray = new byte[] { 0x02, (byte) 0xA2, 0x1F, 0x02 };
				break;
			case 18:
				// NFC Deactivate
				byteArray = new byte[] { 0x02, (byte) 0xA2, 0x1F, 0x06 };
				break;
			case 21:
				// NFC Read Data
				byteArray = new byte[] { 0x02, 0x23, 0x2B, 0x01 };
				break;

			case 22:
				// NFC Read Data
				byteArray = new byte[] { 0x02, 0x23, 0x2D, 0x01 };
				break;

		}

		// Any other code leaves byteArray null, so the caller gets null.
		return byteArray;
	}

}
