/*
 * Keeps two small XML configuration files: an internal customer file holding a customertoken entry
 * and an external provisioning file holding a provisioningURL entry. Both use the layout
 * configuration, then a section element, then add elements with key and value attributes. The
 * create methods write a default file only when it is missing. The readers load a file through
 * readFromCustomerDatafile, which flattens it to one line, then parse it with DOM and scan the add
 * entries for one key. Results are published through Global fields, and a token found on external
 * storage is copied into the internal file before the external copy is removed.
 */
package com.garsatec.surecheck;

import android.util.Xml;

import com.garsatec.surecheck.util.PAREnumerations;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("unused")
public class CustomerData {

	static String tag 					= "CustomerData";
	/**
	 * Base name shared by the internal customer file and its copy on external storage; only the
	 * directory differs.
	 */
	static String fileName 	        	= "customerdata.xml";
	/**
	 * This file is only looked up and created in the external SureCheck folder.
	 */
	static String provisioningFileName 	= "provisioningdata.xml";
	/**
	 * Assigned by createFile and getcustomerDataFromSDCARD to different directories, so its value
	 * depends on which ran last; each method that uses it assigns it first.
	 */
	static File customerDatafile 		= null;
	static File provisioningDatafile 	= null;

	// =======================================================================
	// Create CustomerData xml file in application data databases directory
//  ======================================================================= 
	public static void createFile() {
		// Creates the databases directory if needed, then the file, and fills it with the default
		// document only when the file was absent, so an existing token is never overwritten. A
		// failed mkdirs is not checked here; the later createNewFile then throws, and every
		// exception is only logged, so callers get no failure signal.
		try {
			File root = new File("/data/data/com.garsatec.surecheck/", "databases");
			if (!root.exists()) {
				PAREnumerations.log("d", tag, "root not exist....");
				root.mkdirs(); // this will create folder.
			}

			customerDatafile = new File(root, fileName);
			if (!customerDatafile.exists())
			{
				PAREnumerations.log("d", tag, "Customer Data file not exist......");
				PAREnumerations.log("d", tag, "Creating...  data/data/com.garsatec.surecheck/databases/customerdata.xml");

				boolean IsFileCreated = customerDatafile.createNewFile();
				PAREnumerations.log("d", tag, "IsFileCreated=" + IsFileCreated);
				prepareCustomerData();
			}
			PAREnumerations.log("d", tag, "File Created on data/data/com.garsatec.surecheck/databases/par_surecheck.db/customerdata.xml");
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Overwrites the internal file with the default document: a configuration root, one
	 * customerData section and one add entry keyed customertoken whose value is the placeholder
	 * that isValidCustomerDataFile rejects. If the output stream cannot be opened, the error is
	 * logged and WriteInfile stays null for the serializer steps below.
	 */
	@SuppressWarnings("resource")
//============================================
// CustomerData xml writing into xml file 
//============================================
private static void prepareCustomerData() throws IllegalArgumentException,IllegalStateException, IOException { 
	FileOutputStream WriteInfile = null;

	File CustomerData1 = new File("/data/data/com.garsatec.surecheck/databases/customerdata.xml"); 
	try {
		WriteInfile = new FileOutputStream(CustomerData1);
	} catch (FileNotFoundException e1) {
		PAREnumerations.log("e", "FileNotFoundException","can't create FileOutputStream");
	}
	try {
		XmlSerializer xmlSerializer = Xml.newSerializer(); StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(WriteInfile, "UTF-8");
		xmlSerializer.startDocument("UTF-8", null);
		// Indentation puts newlines and spaces between tags; readFromCustomerDatafile removes them
		// again before any parsing.
		xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

		xmlSerializer.startTag("", "configuration");
		xmlSerializer.startTag("", "customerData");
		xmlSerializer.startTag("", "add"); 
		xmlSerializer.attribute("", "key", "customertoken");
		xmlSerializer.attribute("", "value", "00000000-0000-0000-0000-000000000000");
		xmlSerializer.endTag("", "add");

		xmlSerializer.endTag("", "customerData");
		xmlSerializer.endTag("", "configuration");

		xmlSerializer.endDocument();
		PAREnumerations.log("d", tag, "XML " + WriteInfile.toString());
		// Pushes serialized output still held by the serializer into the stream before the stream
		// is closed.
		xmlSerializer.flush();
		WriteInfile.close();
		PAREnumerations.log("d", tag, "CustomerData xml created..");

	} catch (Exception e) {
		PAREnumerations.log("e", "Exception", "error occurred while creating xml file" + e);
		System.out.print(e);
	}
}

	// =======================================================================
	// check CustomerData file is exist in Application folder or not.
	// ======================================================================= 
	public static boolean isCustomerDatafileExists() {
		// The file counts only if it exists and its token passes isValidCustomerDataFile, so a
		// true result also means Global.customerToken has just been set.
		File root = new File("/data/data/com.garsatec.surecheck/databases/"); 
		File CustomerDataFile = new File(root, fileName);

		if (CustomerDataFile.exists() == true)
		{
			if (isValidCustomerDataFile())
				return true;
			else
				return false;

		} else {
			return false;
		}

	}

	// =======================================================================
	// Check CustomerData file is valid into Application Location
	// After checking also set CustmerToken.
	// =======================================================================
	public static boolean isValidCustomerDataFile() {
		// Accepts the internal token only if it differs, ignoring case, from the placeholder and
		// matches five letter-or-digit groups of 8, 4, 4, 4 and 12 characters joined by hyphens,
		// 36 characters in all. For example abcd1234-ab12-cd34-ef56-0123456789ab passes and is
		// stored in Global.customerToken. An empty string from a missing or unparsable file fails
		// the pattern, so the result is false and Global is untouched.
		boolean isValid = false;
		String Tokan = getTokanFromCustomerDataFile("/data/data/com.garsatec.surecheck/databases/customerdata.xml");

		if (!Tokan.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) 
		{

			if (Tokan.matches("[A-Z0-9a-z]{8}-[A-Z0-9a-z]{4}-[A-Z0-9a-z]{4}-[A-Z0-9a-z]{4}-[A-Z0-9a-z]{12}")) 
			{
				Global.customerToken = Tokan;
				PAREnumerations.log("e", "UUID ", "Customer Tokan Matched....");
				isValid = true;
			} else {
				PAREnumerations.log("e", "UUID ", "Customer Tokan not Matched....");
			}
		}
		return isValid;
	}

	// =======================================================================
	// Read from "CustomerData" file
	//========================================================================
	public static String readFromCustomerDatafile(String FilePath) {

		// Returns the file's lines joined with no separator, so line breaks vanish. A missing or
		// unreadable file is logged and yields an empty string. The provisioning file is also read
		// through this method.
		String FileText = "";
		try {
			InputStream inputStream = new FileInputStream(FilePath);

			if (inputStream != null) 
			{
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader( inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) 
				{
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				FileText = stringBuilder.toString();
				bufferedReader.close();
				inputStreamReader.close();

			}
		} catch (FileNotFoundException e) {
			PAREnumerations.log("e", "readFromFile", "File not found: " + e.toString());
		} catch (IOException e) {
			PAREnumerations.log("e", "readFromFile", "Can not read file: " + e.toString());
		}
		// strip whitespace that follows a closing bracket
		while (FileText.contains("> ")) {
			FileText = FileText.replace("> ", ">");
		}
		PAREnumerations.log("e", "FileText", "trimed FileText:: " + FileText.trim());
		return FileText;
	}

	// =======================================================================
	// Get Tokan from CustomerData xml file. 
	// =======================================================================    
	public static String getTokanFromCustomerDataFile(String FilePath) {
		// Walks configuration, then its first customerData, then each add element in document
		// order, and returns the value of the first entry whose key equals customertoken, ignoring
		// case. A missing element makes item(0) null and the next call throws; that case, any
		// other failure and a file with no matching entry all yield an empty string.
		String sTemp;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();

			String data = readFromCustomerDatafile(FilePath);
			InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
			Document doc = docBuilder.parse(is);
			doc.getDocumentElement().normalize();
			NodeList nodes = doc.getElementsByTagName("configuration");

			if (nodes != null) {
				Element elementParent = (Element) nodes.item(0);
				NodeList nodes1 = elementParent.getElementsByTagName("customerData");

				if (nodes1 != null) {
					Element elementParent1 = (Element) nodes1.item(0);
					NodeList childParent1 = elementParent1.getElementsByTagName("add");
					if (childParent1 != null) {
						int last = childParent1.getLength();
						PAREnumerations.log("v", "No of Nodes==>", last + "");

						for (int k = 0; k < last; k++) {
							Node nTemp = childParent1.item(k);
							if (nTemp.getNodeType() == Node.ELEMENT_NODE) {
								// The value attribute is read before the key is checked, so an add
								// element lacking either attribute throws and ends the whole
								// search with an empty result, even if a later entry would match.
								sTemp = nTemp.getAttributes().getNamedItem("value").getNodeValue();
								String pSTemp = nTemp.getAttributes().getNamedItem("key").getNodeValue();

								if (pSTemp.toString().equalsIgnoreCase("customertoken")) {
									PAREnumerations.log("v", "customertoken", "customertoken :: " + sTemp);
									return sTemp;
								}
							}
						}
					}
				}
			}
			sTemp = "";
		} catch (Exception e) {
			PAREnumerations.log("I", "Error::", "Error while reading customerdata xml file");
			sTemp = "";
		}
		return sTemp;
	}

	// =======================================================================
	// Read "CustomerData" xml from sdcard folder and check its token is valid.
	// If valid, update the token in the internal file and delete the file from sdcard.
	// =======================================================================

	public static void getcustomerDataFromSDCARD() { 

		// Looks for the customer file in the SureCheck folder on external storage, creating the
		// folder if absent, and passes the token it holds to validationWithRegEx. A missing file
		// is only logged. Nothing is returned, so the outcome shows only in the internal file and
		// in whether the external file is gone.
		File root = new File("/mnt/sdcard/", "SureCheck"); 
		if (!root.exists()) {
			PAREnumerations.log("e", tag, "root not exist...");
			root.mkdirs(); // this will create folder.
		}
		customerDatafile = new File(root, fileName);
		//IF CustomerdataFile Not Exist 
		if (!customerDatafile.exists()) 
		{
			PAREnumerations.log("e", tag, "Customer Data file not exist...");
		}
		else //IF CustomerdataFile  Exist 
		
		{
			PAREnumerations.log("e", tag, "Customer Data file found...");
			// This literal path names the same file that customerDatafile was just set to.
			String Tokan = getTokanFromCustomerDataFile("/mnt/sdcard/SureCheck/customerdata.xml");
			PAREnumerations.log("v", "Customer Token==>", "-->" + Tokan);
			validationWithRegEx(Tokan);
		}
	}

	/**
	 * Uses the same 8-4-4-4-12 pattern as isValidCustomerDataFile but does not reject the
	 * placeholder. On a match it writes the token into the internal file, reads it back, and
	 * deletes the external copy only when the stored token equals the new one exactly, so a failed
	 * update leaves the external file in place for a later call. Runtime errors thrown by
	 * UpdateTokanIncustomerData end up in this catch.
	 */
	private static void validationWithRegEx(String Tokan) {
		String fpRegEx = "[A-Z0-9a-z]{8}-[A-Z0-9a-z]{4}-[A-Z0-9a-z]{4}-[A-Z0-9a-z]{4}-[A-Z0-9a-z]{12}";
		try {
			if (Tokan.matches(fpRegEx)) {
				PAREnumerations.log("e", "UUID ", "Customer Tokan Matched....");
				UpdateTokanIncustomerData(Tokan);
				if (Tokan.equals(getTokanFromCustomerDataFile("/data/data/com.garsatec.surecheck/databases/customerdata.xml")))
					deletecustomerDataFileFromSDCARD("/mnt/sdcard/SureCheck/customerdata.xml");
			} else {
				PAREnumerations.log("e", "UUID ", "Customer Tokan not Matched....");
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	// =======================================================================
	// deleting CustomerData file From sdcard folder.
	// =======================================================================
	private static void deletecustomerDataFileFromSDCARD(String FilePath) {

		// A missing file or a failed delete is only logged, and the caller is not told.
		File fdelete = new File(FilePath);
		if(!fdelete.exists())
		{
			PAREnumerations.log("d", tag, FilePath+ "file not exist...");	
		}
		else
		{
			if (fdelete.delete()) {
				PAREnumerations.log("d", tag, "Customer Data file Deleted...");
			} else {
				PAREnumerations.log("d", tag, "Customer Data file not Deleted...");
			}
		}
	}

	// =======================================================================
	// Update Customer Tokan in CustomerData xml file Located into application data directory .
	// =======================================================================
	private static void UpdateTokanIncustomerData(String Tokan) {
		// Re-parses the flattened internal file, sets the value of each customerData child whose
		// key equals customertoken, ignoring case, and serializes the whole document back over the
		// same path. If the internal file is missing, the read returns an empty string, parsing
		// throws SAXException, and nothing is written. Only checked exceptions are caught here.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();

			InputSource inputSource = new InputSource(new StringReader( readFromCustomerDatafile("/data/data/com.garsatec.surecheck/databases/customerdata.xml")));
			Document document = docBuilder.parse(inputSource);

			NodeList nodes = document.getElementsByTagName("configuration");
			Element elementParent = (Element) nodes.item(0);
			NodeList childParent = elementParent.getChildNodes();

			NodeList nodes1 = document.getElementsByTagName("customerData");
			Element elementParent1 = (Element) nodes1.item(0);
			NodeList childParent1 = elementParent1.getChildNodes();
			
			int last = childParent1.getLength();

			// Children are visited from last to first; since none are removed, the order does not
			// change the result.
			for (int k = (last - 1); k >= 0; k--) 
			{
				Node nTemp = childParent1.item(k);

				// Each child must be an element with both key and value attributes; a text node
				// has no attribute map, and that is why the whitespace stripping in
				// readFromCustomerDatafile matters here.
				String sHead = nTemp.getAttributes().getNamedItem("value").getNodeValue();
				String pSTemp = nTemp.getAttributes().getNamedItem("key").getNodeValue();

				if (pSTemp.toString().equalsIgnoreCase("customertoken")) 
				{
					NamedNodeMap attr = nTemp.getAttributes();
					Node nodeAttr = attr.getNamedItem("value");
					// On an attribute node, setTextContent replaces the attribute's value.
					nodeAttr.setTextContent(Tokan + "");
				}
			}

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(new File(
					"/data/data/com.garsatec.surecheck/databases/customerdata.xml"));

			transformer.transform(source, result);

		} catch (ParserConfigurationException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (SAXException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (IOException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (TransformerConfigurationException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} catch (TransformerException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	// =======================================================================
	// Check if ProvisioningData file available set Text File Provisioning URL if not then set Static provisioning URL.
	// =======================================================================
	public static void setProvisioningURL() {

		// Sets Global.provisioningURL to the provisioningURL entry of the external provisioning
		// file when that file exists and yields a non-empty value. Otherwise it uses
		// Global.defaultProvisioningURL, so an unparsable or empty file also falls back to the
		// default. The chosen URL is logged.
		try {
			File root = new File("/mnt/sdcard/", "SureCheck");
			if (!root.exists()) {
				PAREnumerations.log("d", tag, "root not exist....");
				root.mkdirs(); // this will create folder.
			}

			provisioningDatafile = new File(root, provisioningFileName);
			if (!provisioningDatafile.exists()) {
				Global.provisioningURL = Global.defaultProvisioningURL;
			}
			else
			{
				String URL= getProvisioningURLFromFile(provisioningDatafile.getPath());
	    		if (URL.isEmpty())
	    		{
	    			Global.provisioningURL = Global.defaultProvisioningURL;
	    		}
	    		else
	    		{
	    			Global.provisioningURL = URL;
	    		}
			}
			PAREnumerations.log("d", "provisioning", "provisioning :: " + Global.provisioningURL);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Follows the same walk as getTokanFromCustomerDataFile, but under provisioningData and for
	 * the key provisioningURL. Any failure or a missing entry returns an empty string, which makes
	 * setProvisioningURL fall back to the default.
	 */
	private static String getProvisioningURLFromFile(String FilePath) {
		String sTemp;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();

			String data = readFromCustomerDatafile(FilePath);
			InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
			Document doc = docBuilder.parse(is);
			doc.getDocumentElement().normalize();
			NodeList nodes = doc.getElementsByTagName("configuration");

			if (nodes != null) {
				Element elementParent = (Element) nodes.item(0);
				NodeList nodes1 = elementParent.getElementsByTagName("provisioningData");

				if (nodes1 != null) {
					Element elementParent1 = (Element) nodes1.item(0);
					NodeList childParent1 = elementParent1.getElementsByTagName("add");
					if (childParent1 != null) {
						int last = childParent1.getLength();
						PAREnumerations.log("v", "No of Nodes==>", last + "");

						for (int k = 0; k < last; k++) {
							Node nTemp = childParent1.item(k);
							if (nTemp.getNodeType() == Node.ELEMENT_NODE) {
								// As in the token reader, an add element lacking value or key
								// throws, and the empty result then selects the default URL.
								sTemp = nTemp.getAttributes().getNamedItem("value").getNodeValue();
								String pSTemp = nTemp.getAttributes().getNamedItem("key").getNodeValue();

								if (pSTemp.toString().equalsIgnoreCase("provisioningURL")) {
									return sTemp;
								}
							}
						}
					}
				}
			}
			sTemp = "";
		} catch (Exception e) {
			PAREnumerations.log("I", "Error::", "Error while reading provisioningURL xml file");
			sTemp = "";
		}
		return sTemp;
	}
	
	// =======================================================================
	// Create ProvisioningDatafile xml file in external storage SureCheck directory
	// =======================================================================
	public static void createProvisioningFile() {
		// Writes the default provisioning file only when it is missing, so an edited URL survives
		// later calls. If writing fails after createNewFile, an empty file remains;
		// setProvisioningURL then parses an empty string, gets no URL and uses the default.
		try {
			File root = new File("/mnt/sdcard/", "SureCheck");
			if (!root.exists()) {
				PAREnumerations.log("d", tag, "root not exist....");
				root.mkdirs(); // this will create folder.
			}

			provisioningDatafile = new File(root, provisioningFileName);
			if (!provisioningDatafile.exists())
			{
				PAREnumerations.log("d", tag, "ProvisioningDatafile not exist......");
				boolean IsFileCreated = provisioningDatafile.createNewFile();
				PAREnumerations.log("d", tag, "Provisioning Data file Created= " + IsFileCreated);
				prepareProvisioningData();
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Overwrites the provisioning file with a configuration root, one provisioningData section and
	 * one add entry keyed provisioningURL with a fixed address. This is the layout
	 * getProvisioningURLFromFile walks. As in prepareCustomerData, an unopened stream is only
	 * logged.
	 */
	@SuppressWarnings("resource")
	//============================================
	// ProvisioningData xml writing into provisioningdata.xml file 
	//============================================
	private static void prepareProvisioningData() throws IllegalArgumentException,IllegalStateException, IOException { 
		FileOutputStream WriteInfile = null;

		File CustomerData1 = new File("/mnt/sdcard/SureCheck/" + provisioningFileName);
		try {
			WriteInfile = new FileOutputStream(CustomerData1);
		} catch (FileNotFoundException e1) {
			PAREnumerations.log("e", "FileNotFoundException", "can't create FileOutputStream");
		}
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			xmlSerializer.setOutput(WriteInfile, "UTF-8");
			xmlSerializer.startDocument("UTF-8", null);
			xmlSerializer.setFeature( "http://xmlpull.org/v1/doc/features.html#indent-output", true);

			xmlSerializer.startTag("", "configuration");
			xmlSerializer.startTag("", "provisioningData");
			xmlSerializer.startTag("", "add");
			xmlSerializer.attribute("", "key", "provisioningURL");xmlSerializer.attribute("", "value","http://provisioning.service.example");
			xmlSerializer.endTag("", "add");

			xmlSerializer.endTag("", "provisioningData"); 
			xmlSerializer.endTag("", "configuration");

			xmlSerializer.endDocument();
			PAREnumerations.log("d", tag, "XML " + WriteInfile.toString());
			xmlSerializer.flush();

			WriteInfile.close();
			PAREnumerations.log("d", tag, "ProvisioningDatafile xml created..");

		} catch (Exception e) {
			PAREnumerations.log( "e", "Exception", "error occurred while creating ProvisioningDatafile file" + e);
			System.out.print(e);
		}

	}
}
