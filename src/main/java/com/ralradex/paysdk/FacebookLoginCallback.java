/*
 * When session is non-null and session.a() is true, passes a FacebookUserCallback to aq.a.
 * Otherwise, if an exception arrived, reports a failed pre-login with a null message; with neither
 * condition, nothing happens.
 */
package com.ralradex.paysdk;

import com.ralradex.o2.aq;
import com.ralradex.o2.ca;
import com.ralradex.o2.co;
import com.ralradex.o2.ct;

final class FacebookLoginCallback implements co {
	final JodoLoginActivity activity;
	FacebookLoginCallback(JodoLoginActivity activity) {
		this.activity = activity;
	}
	
	public void call(ca session, ct state, Exception exception) {
		if (session != null && session.a()) {
			aq.a(new FacebookUserCallback(this));
		} else if (exception != null) {
			activity.oauthPreLoginFailed(null);
		}
	}
}
