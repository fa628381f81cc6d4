/*
 * Wraps the app's server calls on the legacy Apache HttpClient: provisioning and pairing against
 * Global.provisioningURL, revision-based table downloads and small action calls against
 * Global.hostURL, and uploads of observations, images and log files. Most public methods build a
 * JSON body from Global values and a table's getMaxRevision, post it through postAction, and parse
 * the reply with getJsonResponseStr or getJsonArrayResponseStr. The do* senders leave their result
 * in the shared response field, which the wrappers read next, so calls on one instance must run
 * one at a time. Failures are caught and logged and become null or false, with a localized reason
 * kept in Global.reasonOfWebServiceFailed.
 */
package com.garsatec.surecheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;

import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckItemsTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.ClientRespawnJSONObjBuilder;
import com.garsatec.surecheck.dbtables.CorrectiveActionsTable;
import com.garsatec.surecheck.dbtables.DepartmentsTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.LoggerTable;
import com.garsatec.surecheck.dbtables.ObservationImageInfo;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.PolicyTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PARCommunication {

	/**
	 * Written by every do* sender and then read by the wrapper and by public methods that check
	 * the status. Because all calls on this instance share it, two overlapping calls would read
	 * each other's reply.
	 */
	HttpResponse response = null;
	/**
	 * Body stream of the reply that getJsonResponseStr or getJsonArrayResponseStr is reading at
	 * the moment. It is reassigned on each read and closed only after the whole body has been
	 * read.
	 */
	InputStream in = null;
	String json = "";

	/**
	 * Static, so every instance shares the last object reply that a public method stored here.
	 * getJsonResponseStr and getJsonArrayResponseStr set it to null when they open a reply body.
	 * Many public methods assign their parsed result to it and then return it.
	 */
	static JSONObject jsonResponseObject = null;
	/**
	 * Request object and body rebuilt by each doPrePostAction call. The image and multipart
	 * senders reuse postCreate but set their own entity instead of se.
	 */
	HttpPost postCreate;
	StringEntity se;

	static String FileName = "CustomerData.XML";
	/**
	 * Pattern of four-digit year, month and day separated by slashes, then 24-hour time with
	 * seconds, in the US locale. It is used for NowString, BusinessDate and log timestamps.
	 * SimpleDateFormat keeps internal state, which is another reason an instance should serve one
	 * thread at a time.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale
			.US);
	SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);

	// Constructor
	public PARCommunication() {

	}

	/**
	 * Performs a GET and returns the parsed JSON body. For the fourteen statuses listed in the
	 * switch it returns a small {GOTO: PAIRING, Code} object without reading the body. If the
	 * request throws, the reason is stored, the stream stays null, and the read and parse steps
	 * both fail and log, so the method returns null.
	 */
	public JSONObject getJSONFromUrl(String url) throws JSONException {

		InputStream is = null;
		JSONObject jObj = null;
		String json = "";

		// Making HTTP request
		try {
			// A plain client with library defaults is built for each call. There is no separate
			// https registry here as there is in doPrePostAction.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statuscode = httpResponse.getStatusLine().getStatusCode();
			// The listed statuses are 203, 300, 303, 401, 402, 403, 405, 406, 409, 412, 417, 500,
			// 502 and 505. For example, a 401 returns {"GOTO":"PAIRING","Code":"401"}. A 200, or
			// an unlisted error such as 404, goes to default, and its body is parsed like a normal
			// reply.
			switch (statuscode) {
			case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				// Code is stored as a string built by concatenation, not as an int. Readers of
				// this object must use getString or a tolerant getter.
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_MULTIPLE_CHOICES:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_SEE_OTHER:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_UNAUTHORIZED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_PAYMENT_REQUIRED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_FORBIDDEN:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_METHOD_NOT_ALLOWED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_NOT_ACCEPTABLE:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_CONFLICT:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_PRECONDITION_FAILED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_EXPECTATION_FAILED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_BAD_GATEWAY:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ httpResponse.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			default:

				PAREnumerations.log("v", "DAFAULT", "Code::" + statuscode + " MSG"
						+ httpResponse.getStatusLine().getReasonPhrase());

				// Only the default branch assigns is. Every listed status returns before the body
				// is opened.
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			}

		} catch (Exception e) {
			PAREnumerations.log("e", "Rxception=>>>", "Error converting result " + e.toString());
			PAREnumerations.log("v", "reasonOfWebServiceFailed", "Exception" + e.getMessage().toString());
			// This stores the localized reason only. Control still falls through to the read step
			// below with a null stream.
			setReasonOfWebServiceFailed(e.getMessage().toString());

		}
		// convert response to string
		try {
			// Reads the body as ISO-8859-1 with a 512-character buffer. The post readers use
			// UTF-8, so non-ASCII text in GET replies decodes differently.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 512);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets a newline appended, so the text ends with one trailing newline.
				// JSONObject parsing ignores that whitespace.
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
			PAREnumerations.log("v", "Provisioning Response==>", json);
			reader.close();

		} catch (Exception e) {
			PAREnumerations.log("e", "Buffer Error", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			// A body that is not a JSON object, for example an array or an HTML error page from a
			// 404, throws here. The exception is logged and null is returned.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			PAREnumerations.log("e", "JSON Parser", "Error parsing data " + e.toString());
		}

		return jObj;
	}

	// Maps the failure message to a localized text from the current language object
	private void setReasonOfWebServiceFailed(String e) throws JSONException {

		// Called from every catch block that wraps a request. It never throws for an unmatched
		// message, because that case falls back to a default key.
		PAREnumerations.log("w", "Network Error", "" + e);
		// Substrings are tested in order, and the first match wins. For example, a message
		// containing both refused and Connection timed out maps to the timeout text, because that
		// test comes first.
		if (e.contains("Forbidden: Access is denied")) {
			Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ.getString("ERROR_FORBIDDEN_ACESS_IS_DENIED");
		} else if (e.contains("No address associated with hostname")) {
			Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
					.getString("ERROR_INTERNET_CONNECTION_APPEARS_TO_BE_OFFLINE");
		} else if (e.contains("Connection timed out")) {
			Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ.getString("ERROR_THE_REQUEST_TIMED_OUT");
		} else if (e.contains("Could not connect to the server.") || e.contains("refused")
				|| e.contains("Connection reset by peer")) {
			Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
					.getString("ERROR_COULD_NOT_CONNECT_TO_THE_SERVER");
		} else if (e.contains("A server with the specified hostname could not be found.")) {
			Global.reasonOfWebServiceFailed = Global.currentLanguageOBJ
					.getString("ERROR_A_SERVER_WITH_THE_SPECIFIED_HOSTNAME_COULD_NOT_FOUND");
		} else {
			PAREnumerations.log("e", "else ",
					"ERROR_UNKNOWN_PROVISIONING_ERROR");
			// Any message that matches none of the patterns gets the generic provisioning error
			// text.
			Global.reasonOfWebServiceFailed =Global.currentLanguageOBJ.getString("ERROR_UNKNOWN_PROVISIONING_ERROR");
		}

	}

	private HttpResponse postAction(String url, JSONObject jsonRequestObject) throws JSONException {

		try {
			doPrePostAction(url, jsonRequestObject);
			// markCheckItemOffTheFloor reads Global.statuscode; a failed request clears it below.
			Global.statuscode = response.getStatusLine().getStatusCode();
			// Global.statuscode now holds the status for any code, including error codes. Callers
			// such as markCheckItemOffTheFloor rely on it rather than on the returned response.
			PAREnumerations.log("w", "System.out.println", "status" + Global.statuscode);
		} catch (Exception e) {
			Global.statuscode = 0;
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			setReasonOfWebServiceFailed(e.getMessage().toString());
			PAREnumerations.log("e", "PARCommunication", "URLConnection-Error" + e);

			return null;
		}

		return response;
	}

	/**
	 * Same flow as postAction for a raw image body. Unlike postAction, its catch block does not
	 * reset Global.statuscode, so after a failure that value still reflects an earlier request.
	 */
	private HttpResponse postActionForUploadImage(String url, byte[] imageBitMap) throws JSONException {

		try {
			doPostActionForUploadImage(url, imageBitMap);
			Global.statuscode = response.getStatusLine().getStatusCode();
			PAREnumerations.log("w", "System.out.println", "status" + Global.statuscode);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			setReasonOfWebServiceFailed(e.getMessage().toString());
			PAREnumerations.log("e", "PARCommunication", "URLConnection-Error" + e);

			return null;
		}

		return response;
	}

	/**
	 * Same flow as postAction for the multipart log upload. A failure also leaves
	 * Global.statuscode unchanged here.
	 */
	private HttpResponse postActionForUploadToLoggingServer(String url, String filePath, String fileType)
			throws JSONException {

		try {
			doPostActionForUploadToLoggingServer(url, filePath, fileType);
			Global.statuscode = response.getStatusLine().getStatusCode();
			PAREnumerations.log("w", "System.out.println", "status" + Global.statuscode);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			setReasonOfWebServiceFailed(e.getMessage().toString());
			PAREnumerations.log("e", "PARCommunication", "URLConnection-Error" + e);

			return null;
		}

		return response;
	}

	// converting HttpResponse object in JSONArray.
	private JSONArray getJsonArrayResponseStr(HttpResponse response) {

		// Returns null for a null response, for an unreadable body, or for a body that is not a
		// JSON array. Errors are recorded through LoggerTable rather than thrown. The local
		// variable shadows the static field of the same name.
		JSONArray jsonResponseObject = null;
		String result = null;

		if (response != null) {
			try {
				in = response.getEntity().getContent();
				// This clears the static field, not the local. The array parsed below is only
				// returned and is never stored on the class.
				PARCommunication.jsonResponseObject = null;
			} catch (IllegalStateException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
			BufferedReader reader = null;
			try {
				// The 10 * 30 * 1024 buffer gives 307,200 characters, sized for large table
				// downloads.
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 10 * 30 * 1024);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				in.close();
				result = sb.toString();
				PAREnumerations.log("w", "System.out.println", "Response:" + result);
				// An object reply, for example an error object from the server, throws here. The
				// catch logs it, and the method returns null.
				jsonResponseObject = new JSONArray(result);
				reader.close();
			} catch (Exception e) {
				LoggerTable.insertInLoggerTable("", "1", "getJsonArrayResponseStr " + e.toString()); 
				PAREnumerations.log("w", "System.out.println", "Exception::==>" + e.toString());
			}
		}

		return jsonResponseObject;
	}

	// converting HttpResponse object in JSONOBJECT.
	private JSONObject getJsonResponseStr(HttpResponse response) {

		// Same contract as the array reader, but it parses a JSON object. Null response, read
		// failure and parse failure all return null.
		JSONObject jsonResponseObject = null;
		String result = null;

		if (response != null) {
			try {
				in = response.getEntity().getContent();
				PARCommunication.jsonResponseObject = null;
			} catch (IllegalStateException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			} catch (IOException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
			BufferedReader reader = null;
			try {
				// A buffer of 8 characters still reads the whole body, only in small chunks. The
				// result is the same as with the larger array buffer.
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				in.close();
				result = sb.toString();
				// Trimming removes the newline appended after the last line and any leading
				// whitespace before parsing.
				PAREnumerations.log("w", "System.out.println", "Response:" + result.trim());
				jsonResponseObject = new JSONObject(result.trim());
				reader.close();
			} catch (Exception e) { 
				LoggerTable.insertInLoggerTable("", "1", "getJsonResponseStr " + e.toString());
				PAREnumerations.log("w", "System.out.println", "Exception::==>" + e.toString());
			}
		}

		return jsonResponseObject;
	}

	// Validates the location with the sync token of the given response
	public JSONObject validateLocationvalidation(JSONObject jsonResponseObject) {
		// Starts as an empty object, so the caller gets {} rather than null when ErrorCode is
		// non-zero or a key is missing.
		JSONObject jsonObjSend = new JSONObject();
		JSONObject TokensJsonObject;
		try {
			// ErrorCode, Token and Token.Id must all be present. Any missing key throws
			// JSONException, which the catch logs, and the method returns the empty object.
			Integer ErrorCode=jsonResponseObject.getInt("ErrorCode");
			TokensJsonObject=jsonResponseObject.getJSONObject("Token");
			String TokanId=TokensJsonObject.getString("Id");	
			// Only ErrorCode 0 goes on to validateLocation with the token Id. Any other code
			// returns {} without a network call.
			if(ErrorCode==0)
				jsonObjSend=validateLocation(TokanId);
			
			
		} catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return jsonObjSend;
	}

	/**
	 * Returns true only when Wi-Fi or Ethernet is connected and
	 * CustomerData.isCustomerDatafileExists() is true. In that case it also stores the Wi-Fi
	 * interface address in Global.iP, which validateLocation later sends. Any exception in this
	 * method, for example from a missing LoadingActivity.parContext, returns false.
	 */
	public static boolean CheckForAutoprovisioningCall() {
		String ip;
		boolean connectiontype = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) LoadingActivity.parContext.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo Wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The Ethernet entry can be null on devices without that interface. The null check
			// treats that case as not connected.
			NetworkInfo ethernet = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			TelephonyManager tManager = (TelephonyManager) LoadingActivity.parContext.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			tManager.getPhoneType();
			boolean ethernetConnected=false;
			if (ethernet != null) {
				PAREnumerations.log("e", "", "ethernet " + ethernet.isConnected());
				ethernetConnected=ethernet.isConnected();
			} 
			PAREnumerations.log("e", "", "Wifi " + Wifi.isConnected());

			WifiManager wm = (WifiManager) LoadingActivity.parContext.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// formatIpAddress turns the packed int into dotted form. The address always comes from
			// WifiManager, even when only Ethernet is up.
			ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
			PAREnumerations.log("e", "Network", "IP :: " + ip);

			if ((Wifi.isConnected() || ethernetConnected) && CustomerData.isCustomerDatafileExists()) {

				PAREnumerations.log("v", "INSIDE", "1");
				connectiontype = true;
				// Global.iP is only updated on the true path. A false result leaves any earlier
				// value in place.
				Global.iP = ip;
			} 
		} catch (Exception e) {
			
			
		}
		return connectiontype;

	}

	/**
	 * GETs <provisioningURL>/provisioning/<deviceID>/1 through getJSONFromUrl and returns the
	 * result. The result may be the GOTO PAIRING object, a parsed reply or null, and it is also
	 * kept in the static jsonResponseObject.
	 */
	public JSONObject defaultprovisioningcall() {

		// permitAll lifts StrictMode checks, including the one against network access on the main
		// thread, for the calling thread. The policy stays in force after the method returns.
		// Every public network method here repeats these two lines.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try {
			String url = Global.provisioningURL + "/provisioning/" + Global.deviceID + "/1";
			PAREnumerations.log("v", "Provisioning Response::", "" + url);
			jsonResponseObject = getJSONFromUrl(url);
			PAREnumerations.log("v","REVISION",""+UserTable.getMaxRevision());			
		} catch (Exception ex) {
			LoggerTable.insertInLoggerTable("", "1", "Defaultprovisioningcall "+ ex.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + ex.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Same GET as defaultprovisioningcall, but on the provisioning2 path with the customer token.
	 * It returns null if an exception escapes instead of returning the static field.
	 */
	public JSONObject autoprovisioningCall() {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try {

			String url = Global.provisioningURL + "/provisioning2/" + Global.customerToken + "/" + Global.deviceID
					+ "/2";
			PAREnumerations.log("v", "Provisioning Response::", "" + url);
			jsonResponseObject = getJSONFromUrl(url);
		} catch (Exception ex) {
			LoggerTable.insertInLoggerTable("", "1", "AutoprovisioningCall "+ ex.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + ex.toString());
			return null;
		}
		return jsonResponseObject;
	}

	/**
	 * Posts the device timezone id, the current local time, the app version and the device id to
	 * /DeviceConfig. It sets Global.currentLanguage from DeviceLocale.DisplayName in the reply and
	 * returns the reply.
	 */
	public JSONObject deviceConfig() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();

		// Writes a start entry tagged with Global.lastWebServicehit before any request is made.
		LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0", "DeviceConfig started."); 
		Calendar cc = Calendar.getInstance();
		cc.setTime(new Date());
		TimeZone tz = cc.getTimeZone();
		PAREnumerations.log("v", "TimeZone->2", tz.getID());
		try {

			jsonObjSend.put("CfgTimeZone", "" + tz.getID());
			// NowString is formatted in the device's default timezone. The server receives that
			// zone's id alongside it under CfgTimeZone.
			jsonObjSend.put("NowString", "" + dateFormat.format(new Date()));

			jsonObjSend.put("swversion", "" + Global.appVersion);
			jsonObjSend.put("UniqueId", Global.deviceID);
			String url = Global.hostURL + "/DeviceConfig";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonResponseStr(response);
			// A null reply, or one without DeviceLocale, throws here. The catch logs it, and the
			// method returns the static field, which is null when the post itself failed.
			Global.currentLanguage = jsonResponseObject.getJSONObject(
					"DeviceLocale").getString("DisplayName");
			PAREnumerations.log("d", "PARcommunication deviceConfig()", "current display name ----->"
					+ Global.currentLanguage);

		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "deviceConfig "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Downloads users as a JSONArray, or returns null on failure. The request sends the highest
	 * Revision stored in UserTable along with location, device and locale ids. The departments,
	 * checklists, check items, checkpoints, actions, action groups, product codes and policies
	 * calls use the same body shape, each with its own table's revision and endpoint.
	 */
	public JSONArray users() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;
		try {

			jsonObjSend.put("LocationId", Global.locationid);
			// Revision, DeviceId and CurrentDeviceLocaleId are sent as strings built by
			// concatenation. LocationId keeps the type Global.locationid has.
			jsonObjSend.put("Revision", "" + UserTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/Users";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			// The array reply lives only in the local variable and is not stored in the static
			// field.
			jsonResponseObject = getJsonArrayResponseStr(response);

		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "departmentsWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}

		return jsonResponseObject;
	}

	/**
	 * Department download with DepartmentsTable's max revision. It returns the parsed array, or
	 * null when the post or parse fails.
	 */
	public JSONArray departmentsWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;
		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + DepartmentsTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/Departments";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);
			
		} catch (Exception exception) {
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
			LoggerTable.insertInLoggerTable("", "1", "departmentsWebservice " + exception.toString());
		}

		return jsonResponseObject;

	}

	/**
	 * Checklist download keyed by ChecklistTable's max revision. It returns the array reply or
	 * null.
	 */
	public JSONArray checklistsWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;
		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + ChecklistTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/Checklists";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "checklistsWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;

	}

	/**
	 * Check item download keyed by CheckItemsTable's max revision. It returns the array reply or
	 * null.
	 */
	public JSONArray checkItemsWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;

		try {
			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + CheckItemsTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/CheckItems";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "checkItemsWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;

	}

	/**
	 * Returns the parsed object reply from the firmware host, or null when the post or parse
	 * fails.
	 */
	public JSONObject fWUpdateCheckingWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		// The result stays in this local variable, so the static jsonResponseObject is not updated
		// by this call.
		JSONObject jsonResponseObject = null;

		try {

			// This request goes to the firmware host (Global.firmwareURL) rather than Global.hostURL.
			// It posts an empty JSON object, with the model number carried in the query string.
			String url = Global.firmwareURL + "?Model=" + Global.fwModelNumber;
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonResponseStr(response);
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "Firmware Checking Webservice" + exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Checkpoint download keyed by CheckPointTable's max revision. It returns the array reply or
	 * null.
	 */
	public JSONArray checkPointsWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;
		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + CheckPointTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/Checkpoints";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "checkPointsWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;

	}

	/**
	 * Corrective action download keyed by CorrectiveActionsTable's max revision. Its catch records
	 * to LoggerTable only, with no second log line.
	 */
	public JSONArray actionsWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;
		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + CorrectiveActionsTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/Actions";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "actionsWebservice "+ exception.toString()); 
		}
		return jsonResponseObject;
	}

	/**
	 * Action group download keyed by ActionGroupTable's max revision. It returns the array reply
	 * or null.
	 */
	public JSONArray actionsGroupsWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;
		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + ActionGroupTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId); 

			String url = Global.hostURL + "/ActionGroups";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "actionsGroupsWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Product code download keyed by ProductLookUpTable's max revision. It returns the array reply
	 * or null.
	 */
	public JSONArray productCodesWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;

		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + ProductLookUpTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/ProductCodes";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);
		 
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "productCodesWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Policy download keyed by PolicyTable's max revision. It returns the array reply or null.
	 */
	public JSONArray policiesWebservice() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;

		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("Revision", "" + PolicyTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/Policies";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);		
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "policiesWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Builds the whole request with ObservationTable.buildTheObservationJsonArray and posts it to
	 * /SubmitObservations2. It returns the reply array, or null.
	 */
	public JSONArray uploadObservedObservations() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;

		try {

			// If building the body throws, nothing is posted. The catch below records the full
			// stack trace.
			jsonObjSend = ObservationTable.buildTheObservationJsonArray();

			String url = Global.hostURL + "/SubmitObservations2";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);	
			
		} catch (Exception exception) {
			// Unlike the download calls, this records the full stack trace rather than only the
			// exception text, tagged with Global.lastWebServicehit.
			String stackTraceStr = Log.getStackTraceString(exception);
			String message = "Observation_Table.buildTheObservationJsonArray - "+ stackTraceStr;
			LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "1", message);
			PAREnumerations.log("v", "printStackTrace", message); 
		}
		return jsonResponseObject;

	}
	/**
	 * Same post as uploadObservedObservations, but with a body the caller has already built. This
	 * lets the caller control or reuse the request contents.
	 */
	public JSONArray uploadObservedObservations2(JSONObject jsonObjSend) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONArray jsonResponseObject = null;

		try { 

			String url = Global.hostURL + "/SubmitObservations2";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);	
			 
		} catch (Exception exception) {
			String stackTraceStr = Log.getStackTraceString(exception);
			String message = "Observation_Table.buildTheObservationJsonArray - "+ stackTraceStr;
			LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "1", message);
			PAREnumerations.log("v", "printStackTrace", message); 
		}
		return jsonResponseObject;

	}

	/**
	 * Posts location, device and locale ids, with no revision, to /ListUpdatedEntities and returns
	 * the array reply or null. A start entry is written to LoggerTable before the request.
	 */
	public JSONArray getListUpdatedEntities() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jsonResponseObject = null;
		LoggerTable.insertInLoggerTable("", "0", "ListUpdatedEntities started."); 

		try {

			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/ListUpdatedEntities";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonArrayResponseStr(response);				
			 
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "getListUpdatedEntities "+ exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;

	}

	/**
	 * Posts the current date-time as BusinessDate with the instance set's max revision. It returns
	 * the object reply, which is also kept in the static field.
	 */
	public JSONObject checkListInstancesWebservice() {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();

		try {

			jsonObjSend.put("LocationId", Global.locationid);
			// BusinessDate uses the full date-time pattern of dateFormat, not the date-only
			// dateFormat1.
			jsonObjSend.put("BusinessDate", "" + dateFormat.format(new Date()));
			jsonObjSend.put("Revision", "" + CheckListInstanceSetTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/ChecklistInstances";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonResponseStr(response);
			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "checkListInstancesWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Reports success from the HTTP status alone. The reply body is parsed into the static field
	 * but never inspected.
	 */
	public boolean markCheckItemOffTheFloor(String CheckItemId, String deviceID, String locationId, int userID,
			int IsOffTheFloor) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		boolean flag = false;

		try {

			jsonObjSend.put("CheckItemId", "" + CheckItemId);
			jsonObjSend.put("DeviceId", "" + deviceID);
			jsonObjSend.put("LocationId", "" + locationId);
			// UserId and IsOffTheFloor are sent as JSON numbers, while the three ids above are
			// sent as strings.
			jsonObjSend.put("UserId", userID);
			jsonObjSend.put("IsOffTheFloor", IsOffTheFloor);
			String url = Global.hostURL + "/MarkCheckItemOffTheFloor";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonResponseStr(response);
			// Success depends on Global.statuscode, which postAction sets to 0 when the request
			// throws.
			if (Global.statuscode == 200)
				flag = true;
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "MarkCheckItemOffTheFloor "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return flag;
	}

	/**
	 * Posts the current date-time as BusinessDate with the check item instances revision. It
	 * returns the object reply, which is also stored in the static field.
	 */
	public JSONObject checkItemInstances() {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();

		try {
			jsonObjSend.put("LocationId", Global.locationid);
			jsonObjSend.put("BusinessDate", "" + dateFormat.format(new Date()));
			jsonObjSend.put("Revision", "" + CheckItemInstancesTable.getMaxRevision());
			// The same max revision is sent twice: as a string under Revision and in its own type
			// under DeviceRevision.
			jsonObjSend.put("DeviceRevision", CheckItemInstancesTable.getMaxRevision());
			jsonObjSend.put("DeviceId", "" + Global.configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+Global.currentDeviceLocaleId);

			String url = Global.hostURL + "/CheckItemInstances";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonResponseStr(response);
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "CheckItemInstances "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Returns true only for HTTP 200, and the reply body is not read. A start entry naming the
	 * checkpoint is logged first.
	 */
	public boolean checkpointAssigntoCheck(String checkpointid, String checkid, String userid, String locationid,
			int configDevID, int currentDeviceLocaleId) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		boolean flag = false;

		LoggerTable.insertInLoggerTable("", "0", "CheckpointAssigntoCheck started."+"CheckpointId= "+checkpointid); 
		try
		{
			jsonObjSend.put("CheckpointId", checkpointid);
			jsonObjSend.put("CheckId", checkid);
			jsonObjSend.put("UserId", userid);
			jsonObjSend.put("LocationId", locationid);
			jsonObjSend.put("DeviceId", ""+configDevID);
			jsonObjSend.put("CurrentDeviceLocaleId", ""+currentDeviceLocaleId);
		 

		String url = Global.hostURL + "/CheckpointAssignToCheck";
		PAREnumerations.log("v", "url::", "url ::" + url);
		response = postAction(url, jsonObjSend);
		// When postAction returned null, this line throws NullPointerException. The catch logs it,
		// and the method returns false.
		int statusCode = response.getStatusLine().getStatusCode();

		switch (statusCode) {
		case 200:
			flag = true;
			break;
		}
		}catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "CheckpointAssigntoCheck "+ exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());

		}
		return flag;
	}

	/**
	 * Assigns a tag to a checkpoint and returns true only on HTTP 200. CheckpointId, UserId and
	 * LocationId are sent as numbers. DeviceId, the locale id and TypeId are sent as strings.
	 */
	public boolean checkpointAssignBarCodeOrRfidTag(int CheckpointId, String tag, int userID, int locationID,
			int configDevID, int currentDeviceLocaleId, int typeID) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		boolean flag = false;

		LoggerTable.insertInLoggerTable("", "0", "CheckpointAssignRFIDTag started."+"CheckpointId= "+CheckpointId); 
		try
		{
		jsonObjSend.put("CheckpointId", CheckpointId);
		jsonObjSend.put("Tag", tag);
		jsonObjSend.put("UserId", userID);
		jsonObjSend.put("LocationId", locationID);
		jsonObjSend.put("DeviceId", "" + configDevID);
		jsonObjSend.put("CurrentDeviceLocaleId", "" + currentDeviceLocaleId);
		jsonObjSend.put("TypeId", "" + typeID);

		String url = Global.hostURL + "/CheckpointAssignTag";
		PAREnumerations.log("v", "url::", "url ::" + url);
		response = postAction(url, jsonObjSend);
		// A null response from a failed post throws here and ends up as false through the catch.
		int statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
			case 200:
				flag = true;
				break;
			}
		}catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "CheckpointAssignRfidTag "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}

		return flag;
	}

	/**
	 * Moves a tag from the source checkpoint to the destination and returns true only on HTTP 200.
	 * No tag value is sent; only the two checkpoint ids identify it.
	 */
	public boolean checkpointMoveBarCodeOrRFIDTag(String destinationcheckpointid, String userid,
			String sourcecheckpointid, int locationID, String configDevID, int currentDeviceLocaleId, int typeId) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		boolean flag = false;

		LoggerTable.insertInLoggerTable("", "0", "CheckpointMoveRFIDTag started." + " SourceCheckpointId= "
				+ sourcecheckpointid + ", DestinationCheckpointId= " + destinationcheckpointid); 
		try
		{
		jsonObjSend.put("DestinationCheckpointId", destinationcheckpointid);
		jsonObjSend.put("SourceCheckpointId", sourcecheckpointid);
		jsonObjSend.put("UserId", userid);
		jsonObjSend.put("LocationId", locationID);
		jsonObjSend.put("DeviceId", "" + configDevID);
		jsonObjSend.put("CurrentDeviceLocaleId", "" + currentDeviceLocaleId);
		jsonObjSend.put("TypeId", "" + typeId);

		String url = Global.hostURL + "/CheckpointMoveTag";
		PAREnumerations.log("v", "url::", "url ::" + url);
		response = postAction(url, jsonObjSend);

		// As in the assign calls, a failed post gives a null response, and this throws into the
		// catch, which returns false.
		int statusCode = response.getStatusLine().getStatusCode();

		switch (statusCode) {
		case 200:
			flag = true;
			break;
		}
		}catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "CheckpointMoveRFIDTag "+ exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}

		return flag;
	}

	/*********** pairing activity *****************************************/
	public JSONObject pairingWebservice(String enteredPairingCode) {
		// Posts the entered code and the device id to the provisioning host and returns the parsed
		// reply or null. The key here is lowercase pairingcode, while
		// pairingConformationWebservice sends PairingCode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();

		try {

			jsonObjSend.put("pairingcode", "" + enteredPairingCode);

			jsonObjSend.put("DeviceUniqueId", "" + Global.deviceID);
			String url = Global.provisioningURL + "/pairing/validatepairingcode";
			PAREnumerations.log("v", "Pairing::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonResponseStr(response);

		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "pairingWebservice "+ exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Returns null, rather than the static field, when anything throws. This includes a
	 * NumberFormatException when Global.configDevID is not a whole number.
	 */
	public JSONObject authenticationWebservice(String edtTxtLoginID, String edtTxtPwd) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();

		try {
			// DeviceID goes out as an int parsed from the concatenated string. A value such as 17
			// becomes the number 17.
			jsonObjSend.put("DeviceID", Integer.parseInt(""+Global.configDevID));
			// The key name EncryptedPassword is what doPrePostAction tests before logging a body.
			// Renaming it here would bring this body back into the request log.
			jsonObjSend.put("EncryptedPassword", "" + edtTxtPwd);
			jsonObjSend.put("UserName", "" + edtTxtLoginID);

			String url = Global.hostURL + "/Authentication/AuthenticateUser";
			PAREnumerations.log("v", "Authentication::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			jsonResponseObject = getJsonResponseStr(response);

		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "AuthenticationWebservice "+ exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
			return null;
		}
		return jsonResponseObject;
	}

	/**
	 * Confirms pairing through postAction3. That helper returns the GOTO PAIRING object for HTTP
	 * 200 as well as for the listed errors, so only its Code value separates success from those
	 * failures.
	 */
	public JSONObject pairingConformationWebservice(String enteredPairingCode) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();

		try {

			jsonObjSend.put("DeviceUniqueId", "" + Global.deviceID);
			jsonObjSend.put("PairingCode", "" + enteredPairingCode);

			String url = Global.provisioningURL + "/pairing/pair";
			PAREnumerations.log("v", "Pairing::", "url ::" + url);

			
			// Unlisted statuses, such as 201, fall through postAction3 to the body parser. An
			// exception inside it ends in a null result.
			jsonResponseObject=postAction3(url,jsonObjSend);
			

		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "pairingConformationWebservice "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
		}
		return jsonResponseObject;
	}

	/**
	 * Builds the body with ClientRespawnJSONObjBuilder and returns null without posting when that
	 * returns null. Otherwise it posts to /SyncInstanceIds and returns the object reply.
	 */
	public JSONObject syncInstanceIds() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject RespawnJSONObj = null;

		try {
			
			RespawnJSONObj = ClientRespawnJSONObjBuilder.prepareJsonObjOfClientRespawnChkListInst();
			if(RespawnJSONObj == null){
				return null;
			}				
			PAREnumerations.log("v", "REQUEST RespawnJSONObj",""+RespawnJSONObj.toString(2));
			String url = Global.hostURL + "/SyncInstanceIds";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, RespawnJSONObj);
			jsonResponseObject = getJsonResponseStr(response);
			// With a null reply, toString(2) throws here. The catch logs it, and the method
			// returns the static field, which getJsonResponseStr left null.
			PAREnumerations.log("v", "RESPONSE RespawnJSONObj",""+jsonResponseObject.toString(2));

			
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "syncInstanceIds "+ exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1RJ220" + exception.toString().toString());
			
		}
		return jsonResponseObject;
	}

	/**
	 * Same post as syncInstanceIds, but with a body the caller has already built. A null body
	 * returns null before any StrictMode-permitted work is done.
	 */
	public JSONObject syncInstanceIds1(JSONObject RespawnJSONObj) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if (RespawnJSONObj == null) {

			return null;
		}
		try {
			
			PAREnumerations.log("v", "REQUEST RespawnJSONObj",""+RespawnJSONObj.toString(2));
			String url = Global.hostURL + "/SyncInstanceIds";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, RespawnJSONObj);
			jsonResponseObject = getJsonResponseStr(response);
			PAREnumerations.log("v", "RESPONSE RespawnJSONObj",""+jsonResponseObject.toString(2));
			
			

		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "syncInstanceIds "+ exception.toString());
			PAREnumerations.log("w", "System.out.println", "EX1RJ220" + exception.toString().toString());
			
		}
		return jsonResponseObject;
	}

	/**
	 * Sends the messages and stack trace from LoggerTable to the provisioning host's logging
	 * endpoint. It returns true only on HTTP 200.
	 */
	public boolean submitLogEntry() {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		JSONObject jsonObjSend = new JSONObject();
		boolean flag = false;

		try {
			// AppID is a fixed value sent as a string. DeviceHash carries the same Global.deviceID
			// used for pairing.
			jsonObjSend.put("AppID", "" + 12);
			jsonObjSend.put("DeviceHash", "" + Global.deviceID);
			jsonObjSend.put("Message", LoggerTable.getMessageFromLoggerTable());
			jsonObjSend.put("StackTrace", LoggerTable.getStackTraceFromLoggerTable());
			// This goes to provisioningURL rather than hostURL, so logs can be submitted before a
			// host is configured.
			String url = Global.provisioningURL + "/logging/SubmitLogEntry";
			PAREnumerations.log("v", "url::", "url ::" + url);
			response = postAction(url, jsonObjSend);
			int statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
			case 200:
				flag = true;
				break;

			}
		} catch (Exception exception) {
			LoggerTable.insertInLoggerTable("", "1", "submitLogEntry "+ exception.toString()); 
			PAREnumerations.log("w", "System.out.println", "EX1" + exception.toString());
			
		}
		return flag;
	}

	/**
	 * Posts through doPrePostAction. For the fourteen listed error statuses it returns the GOTO
	 * PAIRING object without reading the body. HTTP 200 and unlisted statuses reach the parser
	 * below. It does not set Global.statuscode.
	 */
	private JSONObject postAction2(String url, JSONObject jsonRequestObject) throws JSONException {
		JSONObject jObj = null;
		try {

			doPrePostAction(url, jsonRequestObject);
			int statuscode = response.getStatusLine().getStatusCode();
			PAREnumerations.log("w", "System.out.println", "status" + statuscode);
			PAREnumerations.log("e","Error ::", "accepted status code:: "+ statuscode);
			// For example, 409 returns {"GOTO":"PAIRING","Code":"409"}, while 200 or 404 break out
			// to the parser.
			switch (statuscode) {
			case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:
			

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_MULTIPLE_CHOICES:
				

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_SEE_OTHER:
				

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_UNAUTHORIZED:
				
				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_PAYMENT_REQUIRED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_FORBIDDEN:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_METHOD_NOT_ALLOWED:
				
				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_NOT_ACCEPTABLE:
				
				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_CONFLICT:
				
				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_PRECONDITION_FAILED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_EXPECTATION_FAILED:
				

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_BAD_GATEWAY:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED:
				

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			default:
				PAREnumerations.log("v", "DAFAULT", "Code::" + statuscode + " MSG"
						+ response.getStatusLine().getReasonPhrase());
				break;
			}

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			// doPrePostAction cleared response before the failing execute, so the parser below
			// receives null and the method returns null.
			setReasonOfWebServiceFailed(e.getMessage().toString());

		}

		jObj = getJsonResponseStr(response);
		return jObj;
	}

	/**
	 * Builds a fresh JSON POST with a UTF-8 body and runs it on a new client each time. The reply
	 * is left in response for the caller to read.
	 */
	private void doPrePostAction(String url, JSONObject jsonRequestObject) throws UnsupportedEncodingException,
			IOException, ClientProtocolException {
		PAREnumerations.log("w", "System.out.println", "Timeee" + dateFormat.format(new Date()));
		HttpClient defaultClient;
		// Clearing response first means a failed or skipped execute never leaves the previous
		// call's reply for the wrapper to read.
		response = null;
		postCreate = new HttpPost(url);
		postCreate.addHeader("Content-Type", "application/json");
		postCreate.setHeader("Accept", "application/json");
		se = new StringEntity(jsonRequestObject.toString(), "UTF-8");
		// A request carrying the password is not written to the log
		PAREnumerations.log("w", "System.out.println", "REQUEST JSON :"
				+ (jsonRequestObject.has("EncryptedPassword") ? "(hidden)" : jsonRequestObject.toString()));
		postCreate.setEntity(se);

		// The branch is chosen with contains, not startsWith. A url containing neither scheme
		// string sends nothing and leaves response null.
		if (url.contains("https://")) {
			PAREnumerations.log("v", "Scure Connection::", "HTTPS");
			// The https path registers both schemes on their standard ports. It uses a thread-safe
			// pool of up to 30 connections, also 30 per route, turns expect-continue off and uses
			// HTTP/1.1.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = new BasicHttpParams();
			params.setParameter("http.conn-manager.max-total", 30);
			params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
			params.setParameter("http.protocol.expect-continue", false);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// A new client and connection manager are created for every request. No connection is
			// reused between calls.
			defaultClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
			response = defaultClient.execute(postCreate);
		}else if (url.contains("http://")) {
			PAREnumerations.log("v", "Non Scure Connection::", "HTTP");
			// Plain http uses a default client with the library's default parameters and no
			// explicit pool settings.
			defaultClient = new DefaultHttpClient();
			response = defaultClient.execute(postCreate);
		}

	}

	/**
	 * Posts raw bytes labelled image/jpeg while still asking for a JSON reply. Scheme selection
	 * and client setup match doPrePostAction.
	 */
	private void doPostActionForUploadImage(String url, byte[] imageBitMap) throws UnsupportedEncodingException,
			IOException, ClientProtocolException {
		HttpClient defaultClient;
		response = null;
		postCreate = new HttpPost(url);
		postCreate.addHeader("Content-Type", "image/jpeg");
		postCreate.setHeader("Accept", "application/json");
		postCreate.setEntity(new ByteArrayEntity(imageBitMap));

		if (url.contains("https://")) {
			PAREnumerations.log("v", "Scure Connection::", "HTTPS");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = new BasicHttpParams();
			params.setParameter("http.conn-manager.max-total", 30);
			params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
			params.setParameter("http.protocol.expect-continue", false);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			defaultClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
			response = defaultClient.execute(postCreate);
		}else if (url.contains("http://")) {
			defaultClient = new DefaultHttpClient();
			response = defaultClient.execute(postCreate);
		}

	}

	/**
	 * Builds a multipart form with the file under logfile, using fileType as its MIME type, the
	 * user name under User, and the fields from addMetaData. It then sends the form like the other
	 * senders.
	 */
	private void doPostActionForUploadToLoggingServer(String url, String filePath, String fileType)
			throws UnsupportedEncodingException, IOException, ClientProtocolException {
		HttpClient defaultClient;
		response = null;
		postCreate = new HttpPost(url);
		
		File file = new File(filePath);
		PAREnumerations.log("v", "MultiPart uploding", "getName : " + file.getName());
		PAREnumerations.log("v", "MultiPart uploding", "getAbsolutePath : " + file.getAbsolutePath());
		PAREnumerations.log("v", "MultiPart uploding", "url : " + url);

		// BROWSER_COMPATIBLE mode writes only the basic part headers, as a browser form upload
		// would.
		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		mEntity.addPart("logfile", new FileBody(file, fileType)); 
		mEntity.addPart("User", new StringBody(Global.userName));

		// addMetaData swallows its own exceptions, so a failure there still sends the form with
		// whatever parts were added up to that point.
		addMetaData(mEntity); 
		 

		postCreate.setEntity(mEntity);
		if (url.contains("https://")) {
			PAREnumerations.log("v", "Scure Connection::", "HTTPS");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			
			HttpParams params = new BasicHttpParams();
			params.setParameter("http.conn-manager.max-total", 30);
			params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
			params.setParameter("http.protocol.expect-continue", false);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			defaultClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
			response = defaultClient.execute(postCreate);
		} else if (url.contains("http://")) {
			defaultClient = new DefaultHttpClient();
			response = defaultClient.execute(postCreate);
		}

	}

	/**
	 * Adds device, app, time and user details as text parts and logs each value. Any exception is
	 * swallowed, and the parts added before it stay in the form.
	 */
	private void addMetaData(MultipartEntity mEntity) throws UnsupportedEncodingException {
		try {
			// This local shadows the field and uses a 12-hour clock with an AM/PM marker and month
			// first.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", java.util.Locale.US);
			java.util.Date date = new java.util.Date();

			mEntity.addPart("localDateTime", new StringBody("" + dateFormat.format(date)));
			mEntity.addPart("os", new StringBody("Android"));
			mEntity.addPart("osVersion", new StringBody("" + Global.osVersion));
			mEntity.addPart("appVersion", new StringBody("" + Global.appVersion));
			mEntity.addPart("hardware", new StringBody("" + Global.deviceModel));

			// The hardware and firmware version parts are added only when their Global values are
			// set, so the form can have fewer parts.
			if (Global.tmdObject != null)
				mEntity.addPart("tmdHardwareVersion", new StringBody("" + Global.tmdObject.getFirmwareVersion()));
			if (Global.fwVersionNumber != null)
				mEntity.addPart("tmdFirmware", new StringBody("" + Global.fwVersionNumber));

			SimpleDateFormat currentDateformat = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US);
			mEntity.addPart("currentDate", new StringBody("" + currentDateformat.format(date)));

			SimpleDateFormat currentTimeFormate = new SimpleDateFormat("hh:mm a", java.util.Locale.US);
			mEntity.addPart("currentTime", new StringBody("" + currentTimeFormate.format(date)));

			mEntity.addPart("networkStatus", new StringBody("" + Global.serverStatus));
			mEntity.addPart("userName", new StringBody("" + Global.userName));
			mEntity.addPart("userID", new StringBody("" + Global.userID));

			PAREnumerations.log("I", "localDateTime", "" + dateFormat.format(date));
			PAREnumerations.log("I", "os", "Android");
			PAREnumerations.log("I", "osVersion", "" + Global.osVersion);
			PAREnumerations.log("I", "appVersion", "" + Global.appVersion);
			PAREnumerations.log("I", "hardware", "" + Global.deviceModel);

			if (Global.tmdObject != null)
				PAREnumerations.log("I", "tmdHardwareVersion", "" + Global.tmdObject.getFirmwareVersion());
			if (Global.fwVersionNumber != null)
				PAREnumerations.log("I", "tmdFirmware", "" + Global.fwVersionNumber);

			currentDateformat = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US);
			PAREnumerations.log("I", "currentDate", "" + currentDateformat.format(date));
			currentTimeFormate = new SimpleDateFormat("hh:mm a", java.util.Locale.US);
			PAREnumerations.log("I", "currentTime", "" + currentTimeFormate.format(date));
			PAREnumerations.log("I", "networkStatus", "" + Global.serverStatus);
			PAREnumerations.log("I", "userName", "" + Global.userName);
			PAREnumerations.log("I", "userID", "" + Global.userID);
		} catch (Exception e) {
		
		}

	}

	/**
	 * Compresses the bitmap with the given format and quality, then returns Base64 text. Quality
	 * runs from 0 to 100 and is ignored by lossless formats such as PNG. Base64.DEFAULT wraps the
	 * output into lines.
	 */
	public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality){
	    ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
	    image.compress(compressFormat, quality, byteArrayOS);
	    return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
	}
	
	/**
	 * Same as postAction2, except that HTTP 200 is also turned into
	 * {"GOTO":"PAIRING","Code":"200"} without reading the body. Only unlisted statuses, such as
	 * 201 or 404, reach the parser at the end.
	 */
	private JSONObject postAction3(String url, JSONObject jsonRequestObject) throws JSONException {
		JSONObject jObj = null;
		try {

			doPrePostAction(url, jsonRequestObject);
			int statuscode = response.getStatusLine().getStatusCode();
			PAREnumerations.log("w", "System.out.println", "status" + statuscode);
			PAREnumerations.log("e","Error ::", "accepted status code:: "+ statuscode);
			switch (statuscode) {
			case HttpStatus.SC_OK:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:


				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_MULTIPLE_CHOICES:


				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_SEE_OTHER:


				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_UNAUTHORIZED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_PAYMENT_REQUIRED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_FORBIDDEN:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_METHOD_NOT_ALLOWED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_NOT_ACCEPTABLE:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_CONFLICT:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_PRECONDITION_FAILED:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_EXPECTATION_FAILED:


				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:


				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_BAD_GATEWAY:

				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			case HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED:


				PAREnumerations.log("v", "FAILED", "Code::" + statuscode + " MSG::"
						+ response.getStatusLine().getReasonPhrase());
				jObj = new JSONObject();
				jObj.put("GOTO", "PAIRING");
				jObj.put("Code", "" + statuscode);
				PAREnumerations.log("v", "=====>", jObj.toString(2));

				return jObj;
			default:
				PAREnumerations.log("v", "DAFAULT", "Code::" + statuscode + " MSG"
						+ response.getStatusLine().getReasonPhrase());
				break;
			}

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			setReasonOfWebServiceFailed(e.getMessage().toString());

		}

		jObj = getJsonResponseStr(response);
		return jObj;
	}
	
		/**
		 * Posts the device id, the stored IP, the sync token and the customer token to
		 * /ValidateLocation through postAction2. Listed error statuses come back as the GOTO
		 * PAIRING object, and a failed request returns null.
		 */
		public JSONObject validateLocation(String tokanId) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// This empty object is returned only when building the request throws. Every other
			// path returns what postAction2 produced, and that can be null.
			JSONObject jsonResponseObj = new JSONObject();
 
			try {
				JSONObject jsonObjSend = new JSONObject();
				jsonObjSend.put("DeviceUniqueId", "" + Global.deviceID);
				// Global.iP holds whatever CheckForAutoprovisioningCall last stored. If that
				// method never returned true, the value sent here is an earlier one.
				jsonObjSend.put("IPAddress", "" + Global.iP);
				jsonObjSend.put("SyncToken", "" + tokanId);
				jsonObjSend.put("CustomerToken", ""  +Global.customerToken);

				String url = Global.hostURL
						+ "/ValidateLocation";
				PAREnumerations.log("d", "url", "url:: " + url);  
				jsonResponseObj = postAction2(url, jsonObjSend);
	
			} catch (Exception ex) {
				LoggerTable.insertInLoggerTable("", "1", "ValidateLocation"+ ex.toString()); 
				PAREnumerations.log("w", "System.out.println", "EX1"
						+ ex.toString());
			}
			return jsonResponseObj; 
		}
		
				/**
				 * Confirms a location change request by id, sending Confirmed as the string true
				 * and the device name. It uses the same postAction2 status handling as
				 * validateLocation.
				 */
				public JSONObject confirmLocationAdjustment(String LocationChangeRequestId,String Device_Name) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
					JSONObject jsonResponseObj = new JSONObject();
		 
					try {
						
						LoggerTable.insertInLoggerTable("", "0", "ConfirmLocationAdjustment started."+" LocationChangeRequestId="+LocationChangeRequestId+", Confirmed="+"true"+", DeviceName="+Device_Name); 
						JSONObject jsonObjSend = new JSONObject();
						jsonObjSend.put("LocationChangeRequestId", LocationChangeRequestId);
						jsonObjSend.put("Confirmed", "true");
						jsonObjSend.put("DeviceName", Device_Name);

						String url = Global.hostURL
								+ "/ConfirmLocationAdjustment";
						PAREnumerations.log("d", "url ", "url:: " + url);  
						jsonResponseObj = postAction2(url, jsonObjSend);
			
					} catch (Exception ex) {
						LoggerTable.insertInLoggerTable("", "1", "ConfirmLocationAdjustment "+ ex.toString()); 
						PAREnumerations.log("w", "System.out.println", "EX1"
								+ ex.toString());
					}
					return jsonResponseObj; 
				}

		/**
		 * Sends both ids in the query string with an empty JSON body. It returns the array reply,
		 * or null when the post fails.
		 */
		public JSONArray getListUpdatedTranslationsByEntityTypes() {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			JSONObject jsonObjSend = new JSONObject();
			JSONArray jsonResponseObject = null;

			try {
				String url = Global.hostURL + "/GetListUpdatedTranslationsByEntityTypes?"
						+ "LocationId=" + Global.locationid + "&DeviceId=" + Global.configDevID;
				PAREnumerations.log("v", "GetListUpdatedTranslationsByEntityTypes ::", "Request  ::" + url);

				response = postAction(url, jsonObjSend);
				if (response == null) {
					jsonResponseObject = null;
				} else
					jsonResponseObject = getJsonArrayResponseStr(response);
			} catch (Exception exception) {
				LoggerTable.insertInLoggerTable("", "1", "getListUpdatedEntities "+ exception.toString());
				PAREnumerations.log("w", "System.out.println", "EX1"
						+ exception.toString());
			}
			return jsonResponseObject;

		} 

		/**
		 * Fetches translations for one entity type 50 at a time. Each page is passed to
		 * LoadingSecondaryTranslation.parseGetTranslationsByEntityType, and the method then calls
		 * itself for the next page. The results of those recursive calls are ignored, so true only
		 * means this page was read and handed on.
		 */
		public boolean getTranslationsByEntityType(String entityType,
				int deviceMaxRevision, int serverMaxRevision, int startIndex, JSONObject CultureCodeIds) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			boolean flag = false;

			try {
				// CultureCodeIds is posted as the body, while all paging values travel in the
				// query string with Take fixed at 50.
				String url = Global.hostURL
						+ "/GetTranslationsByEntityType?" + "LocationId="
						+ Global.locationid + "&DeviceId=" + Global.configDevID
						+ "&EntityType=" + entityType + "&DeviceMaxRevision="
						+ deviceMaxRevision + "&ServerMaxRevision="
						+ serverMaxRevision + "&StartIndex="
						+ startIndex + "&Take=50";
				PAREnumerations.log("v", "GetTranslationsByEntityType ::", "Request  ::" + url);

				response = postAction(url, CultureCodeIds);
				JSONObject jsonResponseObject = getJsonResponseStr(response);
				if (jsonResponseObject != null) {
					LoadingSecondaryTranslation.parseGetTranslationsByEntityType(jsonResponseObject, entityType);
					// Fetch the next page while the server returned a full page of 50
					if ((jsonResponseObject.getInt("EndIndex") != -1)
							&& (jsonResponseObject.getInt("ErrorCode") == 0)
							&& (jsonResponseObject.getInt("EndIndex")==startIndex+49)) {
						// For example, startIndex 0 with EndIndex 49 requests StartIndex=50. A
						// page ending at 72, an EndIndex of -1 or a non-zero ErrorCode stops the
						// chain. Each page adds one stack frame.
						getTranslationsByEntityType(entityType, deviceMaxRevision, serverMaxRevision, startIndex+50, CultureCodeIds);
					}
					flag = true;
				} else {
					flag = false;
				}
			} catch (Exception exception) {
				// A reply missing EndIndex or ErrorCode throws after its page has already been
				// handed on, and the method still returns false.
				LoggerTable.insertInLoggerTable("", "1", "GetTranslationsByEntityType "+ exception.toString());
				PAREnumerations.log("w", "System.out.println", "EX1"
						+ exception.toString());
				flag = false;
			}
			return flag;
		}

		/**
		 * Carries all parameters in the query string and posts an empty object. It returns the
		 * parsed reply, or null when the post or parse fails.
		 */
		public JSONObject setUserChangeCulture(int newCultureCodeId) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			JSONObject jsonObjSend = new JSONObject();

			try {
				String url = Global.hostURL
						+ "/User/ChangeCulture?" + "LocationId="
						+ Global.locationid + "&DeviceId=" + Global.configDevID
						+ "&UserId=" + Global.userID
						+ "&NewCultureCodeId=" + newCultureCodeId;
				PAREnumerations.log("v", "setUserChangeCulture ::", "Request  ::" + url);

				response = postAction(url, jsonObjSend);
				jsonObjSend = getJsonResponseStr(response);
			} catch (Exception exception) {
				LoggerTable.insertInLoggerTable("", "1", "setUserChangeCulture "+ exception.toString());
				PAREnumerations.log("w", "System.out.println", "EX1"
						+ exception.toString());
			}
			return jsonObjSend;
		}

		/**
		 * Uploads one file to the URL stored in DeviceConfigTable and returns the parsed reply, or
		 * null. Its catch only logs; it writes nothing to LoggerTable.
		 */
		public JSONObject uploadFileToLoggingServer(String filePath, String fileType) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			JSONObject jsonObjSend = new JSONObject();

			try {
				// A url without an http or https prefix sends nothing, and the method returns null
				// through postActionForUploadToLoggingServer.
				String url = DeviceConfigTable.getLogServerURL();
				response = postActionForUploadToLoggingServer(url, filePath, fileType);			 
				jsonObjSend = getJsonResponseStr(response);

			} catch (Exception exception) {
				PAREnumerations.log("w", "System.out.println", "EX1"
						+ exception.toString());
			}
			return jsonObjSend;
		}
		
		
		/**
		 * Looks up the image row by id and posts its bytes. It returns the parsed reply, or null
		 * when the post fails.
		 */
		public JSONObject uploadImageRecord(int imageID) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			JSONObject jsonObjSend = new JSONObject();
			
			// This lookup runs outside the try, so any exception it throws reaches the caller
			// instead of being logged here.
			ObservationImageInfo imageInfo = ObservationImagesTable.getImageInfo(imageID);

			try {			
				String privObsID= ObservationTable.getObservationPrivObsID(imageInfo.getObservationID());
				// The path is built from the owning observation's privObsID followed by the
				// image's own private id.
				String url = Global.hostURL +"/Images/SubmitImageNote/"+privObsID+"/"+imageInfo.getPrivImageID();
				
				
				PAREnumerations.log("v", "uploadImage ::", "Request  ::"
						+ url);
				
				response = postActionForUploadImage(url, imageInfo.getImagedBytes()); 
				jsonObjSend = getJsonResponseStr(response); 
			} catch (Exception exception) {
				LoggerTable.insertInLoggerTable("", "1", "setUserChangeCulture "+ exception.toString());
				PAREnumerations.log("w", "System.out.println", "EX1"
						+ exception.toString());
			}
			return jsonObjSend;
		}

}
