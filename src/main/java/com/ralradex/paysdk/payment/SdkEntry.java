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
	public static boolean isLogin(Context paramContext)
	{
		return SdkCallbackHolder.isLoggedIn();
	}

	public static void onRoleLoaded(Context context, String serverid, String servername, String rolename, int rolelevel, RoleLoadedCallbackListener callback)
	{
		SdkCallbackHolder.setRoleLoadedCallbackListener(callback);
		JodoAccount localUserInfo = JodoAccountManager.getInstance(context).getCurrentAccount();
		if (localUserInfo != null && SdkCallbackHolder.isLoggedIn())
		{
			PaymentLauncher.notifyRoleLoaded(context, localUserInfo.getGameUid(), serverid, servername, rolename, rolelevel);
		} else
		{
			LogUtil.error("please login first before invoking onRoleLoaded");
		}
	}

	public static final int UNZIP_PROGRESS = 200;
	public static final int UNZIP_RESULT = 201;

	public static void unzipExtFile2SpecificFolder(Context paramContext, ResourcePackage packageInfo, UnzipCallbackListener listener)
	{
		Log.d("jodo unzip", "listener:" + listener);
		if (listener == null)
			throw new RuntimeException("UnzipCallbackListener listener cannot be null");
		UnzipMessageHandler localChangeFileListener = new UnzipMessageHandler(listener);
		unzipExtResourceFilesToSpecificFolder(paramContext, packageInfo, localChangeFileListener);
	}

	public static void unzipExtResourceFilesToSpecificFolder(Context paramContext, ResourcePackage packageInfo, Handler handler)
	{
		Log.d("jodo unzip", "isMainThread=" + ThreadUtil.isMainThread());
		if (handler == null)
		{
			Log.e("jodo unzip", "handler is null");
		} else
		{
			// Unzip only once per app version code; ObbUnzipper sets the flag when every entry is done
			int verCode = AppInfoUtil.getVersionCode(paramContext);
			if (!PrefsUtil.isFlagSet(paramContext, "hasUnizp_" + verCode))
			{
				ObbUnzipper.startUnzip(paramContext, packageInfo, handler);
			} else
			{
				handler.sendMessage(handler.obtainMessage(201, 0, 0));
			}
		}
	}

	public static void unzipExtResourceFilesToSpecificFolder(Context paramContext, String sourceFolder, boolean paramBoolean, Handler handler)
	{
		unzipExtResourceFilesToSpecificFolder(paramContext, sourceFolder, paramBoolean, false, handler);
	}

	public static void unzipExtResourceFilesToSpecificFolder(Context paramContext, String sourceFolder, boolean delexist, boolean paramBoolean3, Handler handler)
	{
		Log.d("jodo unzip", "isMainThread=" + ThreadUtil.isMainThread());
		if (handler == null)
		{
			Log.e("jodo unzip", "handler is null");
		} else
		{
			int verCode = AppInfoUtil.getVersionCode(paramContext);
			if (!PrefsUtil.isFlagSet(paramContext, "hasUnizp_" + verCode))
			{
				ObbUnzipper.startUnzip(paramContext, sourceFolder, delexist, paramBoolean3, handler);
			} else
			{
				handler.sendMessage(handler.obtainMessage(201, 0, 0));
			}
		}
	}
}
