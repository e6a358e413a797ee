/*
 * Tells the server that a game role has loaded, working on an IntentService background thread.
 * call() packs the uid, server and role fields into an intent and starts the service.
 * onHandleIntent adds device, package and game-config fields, posts the list once with HttpClient,
 * and tells the role-loaded callback held by SdkCallbackHolder whether the call worked.
 */
package com.ralradex.paysdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.net.http.HttpClient;
import com.ralradex.paysdk.core.CacheStore;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.util.AppInfoUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.model.FingerInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：<br>
 * 角色登入通知服务器的后台服务。
 * <br>
 */
public class RoleLoadedService extends IntentService {

	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------
	public static final String KEY_UID 			= "uid";
	/**
	 * Extra keys that call() writes and onHandleIntent reads; the HTTP field names sent to the
	 * server differ, for example serverid and rolename.
	 */
	public static final String KEY_SERVER_ID 	= "server_id";
	public static final String KEY_SERVER_NAME 	= "server_name";
	public static final String KEY_ROLE_NAME 	= "role_name";
	public static final String KEY_ROLE_LEVEL 	= "role_level";

	// -------------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------------

	public static void call(Context context,
			String uid, String serverId, String serverName, 
			String roleName, int roleLevel) {
		Intent intent = new Intent(context, RoleLoadedService.class);
		Bundle bundle = new Bundle();
		bundle.putString(RoleLoadedService.KEY_UID, uid);
		bundle.putString(RoleLoadedService.KEY_SERVER_ID, serverId);
		bundle.putString(RoleLoadedService.KEY_SERVER_NAME, serverName);
		bundle.putString(RoleLoadedService.KEY_ROLE_NAME, roleName);
		bundle.putInt(RoleLoadedService.KEY_ROLE_LEVEL, roleLevel);
		intent.putExtras(bundle);
		// startService queues the intent, and IntentService handles queued intents one at a time
		// away from the main thread.
		context.startService(intent);
	}

	/**
	 * IntentService needs a public no-argument constructor so the system can create it; the name
	 * given here labels its worker thread.
	 */
	public RoleLoadedService() {
		super("RoleLoadedService");
	}

	//-------------------------------------------------------
	//  Overrides
	//-------------------------------------------------------
	@Override
	protected void onHandleIntent(Intent intent) {
		
    	// Starts as SUCCESS with a null message; only the failure path changes these values.
    	int statusCode = JodoPlaySDKStatusCode.SUCCESS;
    	String message = null;
    	
		// The pending cache keys are passed to HttpClient along with the request.
		List cacheKeyList = CacheStore.instance.getPendingList();
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		FingerInfo finger = FingerInfo.getFinger(this);
		String packageName = getPackageName();
		String version     = AppInfoUtil.getPackageInfo(this, packageName).versionCode + "";
		postParams.add(new BasicNameValuePair("push_uid",  finger.getUid()  ));
		postParams.add(new BasicNameValuePair("gamePkg",   packageName      ));
		postParams.add(new BasicNameValuePair("gameVc",    version          ));
		postParams.add(new BasicNameValuePair("cpid",      SdkConfig.GameConfig.getCpId()));
		postParams.add(new BasicNameValuePair("gameid",    SdkConfig.GameConfig.getGameId()));
		postParams.add(new BasicNameValuePair("channel",   SdkConfig.GameConfig.getChannel()));
		postParams.add(new BasicNameValuePair("uid", intent.getStringExtra(KEY_UID)));
		postParams.add(new BasicNameValuePair("serverid", intent.getStringExtra(KEY_SERVER_ID)));
		postParams.add(new BasicNameValuePair("servername", intent.getStringExtra(KEY_SERVER_NAME)));
		postParams.add(new BasicNameValuePair("rolename", intent.getStringExtra(KEY_ROLE_NAME)));
		// A missing role level extra is sent as "0".
		postParams.add(new BasicNameValuePair("rolelevel", Integer.toString(intent.getIntExtra(KEY_ROLE_LEVEL, 0))));

		try {
			final String url = SdkUrlProvider.getRoleLoadedUrl(this);

			// One attempt only, with retry and cache turned off. The response is only logged,
			// never parsed, so success means execute returned without throwing.
			String result = HttpClient.create(this, url, postParams, cacheKeyList)
		    	.setRetry(false)
		    	.setCache(false)
		    	.execute();
			
			Log.i("onGameBeginResult", result);
			
			try {
				// Callback errors are caught here, so a failing listener does not drop into the
				// outer catch and get called again with a failure.
				if (SdkCallbackHolder.getRoleLoadedCallback() != null) {
					SdkCallbackHolder.getRoleLoadedCallback().onRoleLoadedFinished(statusCode, message);
				}
			} catch (Throwable e) {
				if (SdkConfig.GameConfig.isDebug()) {
					LogUtil.logException(e);
				}
			} 
		} catch (Exception e) {
			// Any exception from the URL lookup or the request ends up here and is reported as
			// ROLE_LOADED_FAIL with "http call error"; the status and message change only when a
			// callback exists.
			e.printStackTrace();
			
			try {
				if (SdkCallbackHolder.getRoleLoadedCallback() != null) {
					statusCode = JodoPlaySDKStatusCode.ROLE_LOADED_FAIL;
					message =  "http call error";
					SdkCallbackHolder.getRoleLoadedCallback().onRoleLoadedFinished(statusCode, message);
				}
			} catch (Throwable e1) {
				if (SdkConfig.GameConfig.isDebug()) {
					LogUtil.logException(e1);
				}
			} 
		}
	}

}
