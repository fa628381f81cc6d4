package com.garsatec.surecheck.util;

import com.garsatec.surecheck.R;

/**
 * Shared server-link state. CURRENT_STATUS is the drawable id of the server icon shown in every
 * footer (server_active, server_cached or server_disconnect). The two sync values are passed to
 * WebServicesStatusTable as the sync status. None is final, since LoadingActivity assigns them.
 */
public class PARNetworkConnectivity {

	public static int CURRENT_STATUS = R.drawable.server_active;
	public static int SUCCESSFUL_SYNC = 1;
	public static int UNSUCCESSFUL_SYNC = 0;
}
