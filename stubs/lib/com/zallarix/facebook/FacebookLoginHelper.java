package com.zallarix.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the maker's Facebook sign-in helper (outside code, a sign-in service). The
 * Facebook client is "not available" unless a test sets {@link #clientAccount}: then signing in
 * answers that account.
 */
public class FacebookLoginHelper {
	/** What the sign-in answers. */
	public interface LoginListener {
		void onLoginResult(boolean success, String message, String userId, String accessToken);
	}

	/** The installed client's account as {user id, access token}; null: no client. */
	public static String[] clientAccount = null;

	private boolean enabled = false;

	public FacebookLoginHelper(Activity activity) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isClientAvailable() {
		return enabled && clientAccount != null;
	}

	public void login(LoginListener listener) {
		if (!isClientAvailable()) {
			listener.onLoginResult(false, "Facebook client not available", "", "");
			return;
		}
		listener.onLoginResult(true, "", clientAccount[0], clientAccount[1]);
	}

	/**
	 * The client's sign-in screen is not played here, so there is no result of it to read.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
