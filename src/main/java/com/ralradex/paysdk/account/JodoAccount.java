package com.ralradex.paysdk.account;

/**
 * A logged-in account: oauth type 0 uses login name and password, 1 and 2 use an OAuth id and
 * token (2 is Facebook); the server gave it a game uid and a session token.
 */
public class JodoAccount {

	private final int oauthType;
	private final String loginName;
	private final String loginPassword;
	private final String oauthID;
	private final String oauthToken;
	private final String gameUid;
	private final String sessionToken;

	public JodoAccount(int oauthType, String loginName, String loginPassword, String oauthID, String oauthToken,
			String gameUid, String sessionToken) {
		this.oauthType = oauthType;
		this.loginName = loginName;
		this.loginPassword = loginPassword;
		this.oauthID = oauthID;
		this.oauthToken = oauthToken;
		this.gameUid = gameUid;
		this.sessionToken = sessionToken;
	}

	public int getOauthType() {
		return oauthType;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public String getOauthID() {
		return oauthID;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getGameUid() {
		return gameUid;
	}

	public String getSessionToken() {
		return sessionToken;
	}
}
