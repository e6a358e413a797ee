/*
 * Public entry points for the game: login status, role-loaded reporting and one-time extraction of
 * expansion resources. onRoleLoaded stores the callback and forwards the role data through
 * PaymentLauncher only when an account exists and SdkCallbackHolder reports a login. The unzip
 * methods check a flag keyed by version code. They either start ObbUnzipper or at once post
 * UNZIP_RESULT with arg1 0 to the caller's handler. UnzipMessageHandler turns those messages into
 * UnzipCallbackListener calls.
 */
package com.ralradex.paysdk.payment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.ResourcePackage;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.util.AppInfoUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ThreadUtil;

public class SdkEntry
{
	/**
	 * The context is unused; the answer comes only from SdkCallbackHolder.
	 */
	public static boolean isLogin(Context context)
	{
		return SdkCallbackHolder.isLoggedIn();
	}

	public static void onRoleLoaded(Context context, String serverid, String servername, String rolename, int rolelevel, RoleLoadedCallbackListener callback)
	{
		// The callback is registered even when the call is then rejected because no one is logged
		// in.
		SdkCallbackHolder.setRoleLoadedCallbackListener(callback);
		JodoAccount account = JodoAccountManager.getInstance(context).getCurrentAccount();
		if (account != null && SdkCallbackHolder.isLoggedIn())
		{
			PaymentLauncher.notifyRoleLoaded(context, account.getGameUid(), serverid, servername, rolename, rolelevel);
		} else
		{
			LogUtil.error("please login first before invoking onRoleLoaded");
		}
	}

	/**
	 * Message what codes shared with UnzipMessageHandler: a progress message carries two ints in
	 * arg1 and arg2, and a result message carries its status in arg1.
	 */
	public static final int UNZIP_PROGRESS = 200;
	public static final int UNZIP_RESULT = 201;

	public static void unzipExtFile2SpecificFolder(Context context, ResourcePackage packageInfo, UnzipCallbackListener listener)
	{
		Log.d("jodo unzip", "listener:" + listener);
		// A null listener throws here, whereas the Handler overloads only log a null handler and
		// return.
		if (listener == null)
			throw new RuntimeException("UnzipCallbackListener listener cannot be null");
		UnzipMessageHandler handler = new UnzipMessageHandler(listener);
		unzipExtResourceFilesToSpecificFolder(context, packageInfo, handler);
	}

	public static void unzipExtResourceFilesToSpecificFolder(Context context, ResourcePackage packageInfo, Handler handler)
	{
		Log.d("jodo unzip", "isMainThread=" + ThreadUtil.isMainThread());
		if (handler == null)
		{
			Log.e("jodo unzip", "handler is null");
		} else
		{
			// Unzip only once per app version code; ObbUnzipper sets the flag when every entry is done
			int verCode = AppInfoUtil.getVersionCode(context);
			if (!PrefsUtil.isFlagSet(context, "hasUnizp_" + verCode))
			{
				ObbUnzipper.startUnzip(context, packageInfo, handler);
			} else
			{
				// Already extracted for this version, so result 0 is reported straight away and no
				// files are touched.
				handler.sendMessage(handler.obtainMessage(UNZIP_RESULT, 0, 0));
			}
		}
	}

	/**
	 * Same as the five-argument overload with silent set to false.
	 */
	public static void unzipExtResourceFilesToSpecificFolder(Context context, String extractDir, boolean overwrite, Handler handler)
	{
		unzipExtResourceFilesToSpecificFolder(context, extractDir, overwrite, false, handler);
	}

	public static void unzipExtResourceFilesToSpecificFolder(Context context, String extractDir, boolean overwrite, boolean silent, Handler handler)
	{
		Log.d("jodo unzip", "isMainThread=" + ThreadUtil.isMainThread());
		if (handler == null)
		{
			Log.e("jodo unzip", "handler is null");
		} else
		{
			int verCode = AppInfoUtil.getVersionCode(context);
			if (!PrefsUtil.isFlagSet(context, "hasUnizp_" + verCode))
			{
				ObbUnzipper.startUnzip(context, extractDir, overwrite, silent, handler);
			} else
			{
				// Same short cut as the ResourcePackage overload: a set flag reports result 0
				// without unzipping.
				handler.sendMessage(handler.obtainMessage(UNZIP_RESULT, 0, 0));
			}
		}
	}
}
