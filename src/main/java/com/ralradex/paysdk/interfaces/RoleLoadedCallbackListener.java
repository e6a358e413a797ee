package com.ralradex.paysdk.interfaces;

/**
 * Told the result of the role-loaded notice: JodoPlaySDKStatusCode.SUCCESS or ROLE_LOADED_FAIL.
 */
public interface RoleLoadedCallbackListener {

	void onRoleLoadedFinished(int statusCode, String message);
}
