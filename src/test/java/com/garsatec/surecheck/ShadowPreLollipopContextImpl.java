package com.garsatec.surecheck;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The platform lets an app that targets an SDK below 21 start a service by an implicit intent (the app's
 * manifest targets 20 and LoadingActivity starts StatusBarService by its action); Robolectric refuses
 * every implicit service intent, so this keeps the platform's rule. A broadcast carries a copy of its intent, as
 * on the platform.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowPreLollipopContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(intent);
		}
	}

	/** The platform sends a copy of the intent (parcelled at once), so a sender may change its Intent right after. */
	@Implementation
	@Override
	protected void sendBroadcast(Intent intent) {
		super.sendBroadcast(new Intent(intent));
	}
}
