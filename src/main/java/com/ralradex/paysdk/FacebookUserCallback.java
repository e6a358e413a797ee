/*
 * Takes the id from user and the token and expiry from session. Starts an oauth login of type 2,
 * or reports a pre-login failure when the id or token is empty.
 */
package com.ralradex.paysdk;

import com.ralradex.o2.as;
import com.ralradex.o2.c.j;
import com.ralradex.o2.ca;
import com.ralradex.paysdk.util.TextUtil;

final class FacebookUserCallback implements as {
	final FacebookLoginCallback outer;
	FacebookUserCallback(FacebookLoginCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onResponse(j user, ca session) {
		String id = user.a();
		String token = session.d();
		long time = session.e().getTime();
		// Converts milliseconds to seconds; for example, 1500000000000 ms becomes 1500000000. The
		// int cast holds for seconds up to Integer.MAX_VALUE.
		int expiresAt = (int) (time / 1000);
		if (TextUtil.isEmpty(token) || TextUtil.isEmpty(id)) {
			outer.activity.oauthPreLoginFailed(outer.activity.getStringByName("jodoplay_get_fackbook_account_message_failed"));
		} else {
			outer.activity.oauthLogin(2, id, token, expiresAt);
		}
	}
}
