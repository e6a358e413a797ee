/*
 * Sends the player to a payment URL in an outside browser and, once they come back, starts
 * checking the order's result while a loading message shows. show() sets a resume counter, kept
 * through PrefsUtil under "Payview"/"resumeCnt", to 0 and packs the order details into the intent.
 * onCreate copies the details into fields. onResume reads the counter, picks a branch by its
 * value, then stores it plus one. Because of this, show() must start the activity so the first
 * resume sees 0.
 */
package com.ralradex.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 功能描述：<br>
 * 支付页面：首次进入时在浏览器中打开支付地址，返回后同步充值结果。
 * <br>
 */
public class JodoPayviewActivity  extends Activity{
	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------

	private static final String KEY_PAY_URL				 = "payUrl";
	/**
	 * Extra keys: show() writes each one and onCreate reads it back, so both sides must use the
	 * same constant.
	 */
	private static final String KEY_CPORDERID 			 = "cporderid";
	private static final String KEY_SERVERID			 = "serverid";
	private static final String KEY_SERVERNAME 			 = "servername";
	private static final String KEY_ROLENAME 			 = "rolename";
	private static final String KEY_ROLELEVEL 			 = "rolelevel";
	private static final String KEY_PRICE 				 = "price";
	private static final String KEY_PRICEFIXED 			 = "priceFixed";
	private static final String KEY_EXT 				 = "ext";
	private static final String KEY_UID 				 = "uid";
	private static final String KEY_PRODUCTNAME 		 = "productName";
	private static final String KEY_TOKEN 				 = "token";


	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------
	private String cporderid; 
	/**
	 * Order details copied from the launch intent in onCreate and passed unchanged to
	 * CheckPayResultService.call on later resumes.
	 */
	private String uid;
	private String serverid;
	private String servername;
	private String rolename;
	private int	   rolelevel;
	private int	   price;
	private boolean priceFixed; 
	private String ext;
	private String productName;
	private String payUrl;
	private String token;
	
	// -------------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------------

	/**************************************************************************
	 *  UI & Life Cycle
	 **************************************************************************/

	private ViewGroup jodoplay_loading;
	/**
	 * Status text inside the loading group; it is set to the synchronising message when the player
	 * returns from the browser.
	 */
	private TextView tips = null;
	
	/**
	 * Parses targetIntentStr back into an Intent and asks the PackageManager for every activity
	 * that can handle it. For each match it builds an explicit copy with the same action, data,
	 * type, categories and flags. Any exception, such as an unparsable URI string, is swallowed
	 * and the list built so far is returned, so the result may be empty but is never null.
	 */
	private static List getIntentList(Context context, String targetIntentStr) {
		// The capacity of 6 is only a starting size; the list grows as needed.
		List<Intent> ret = new ArrayList<Intent>(6);
		try {
			PackageManager pm = context.getPackageManager();
			Intent intent = Intent.parseUri(targetIntentStr, 0);
			List<ResolveInfo> resolveInfolist = pm.queryIntentActivities(intent, 0);
			int length = resolveInfolist.size();
			for (int i = 0; i < length; i++) {
				ResolveInfo resolveInfo = resolveInfolist.get(i);
				String packageName = resolveInfo.activityInfo.packageName;
				String activityName = resolveInfo.activityInfo.name;
				Intent res = new Intent();
				// setClassName makes the copy explicit, so starting it goes straight to that
				// handler.
				res.setClassName(packageName, activityName);
				res.setAction(intent.getAction());
				// setDataAndType is used because setData and setType each clear the other value.
				res.setDataAndType(intent.getData(), intent.getType());
				Set<String> categories = intent.getCategories();
				if (null != categories) {
					Iterator<String> it = categories.iterator();
					while (it.hasNext()) {
						res.addCategory(it.next());
					}
				}
				// Copying the flags keeps the NEW_TASK flag that startUrlByDefaultBrowser put on
				// the original intent.
				res.setFlags(intent.getFlags());
				ret.add(res);
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Entry point for a payment. The counter is reset to 0 before the activity starts so its first
	 * onResume opens the browser; a count left over from an earlier payment would otherwise skip
	 * the browser and go straight to result checking.
	 */
	public static void show(Context context, String payUrl,String cporderid,
			String uid,String serverid,String servername,String rolename,int rolelevel,
			int price,boolean priceFixed,String ext,String productName,String token){
		
		PrefsUtil.putInt(context, "Payview", "resumeCnt", 0);
		Intent intent = new Intent(context, JodoPayviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PAY_URL, payUrl);
		bundle.putString(KEY_CPORDERID, cporderid);
		bundle.putString(KEY_UID, uid);
		bundle.putString(KEY_SERVERID, serverid);
		bundle.putString(KEY_SERVERNAME, servername);
		bundle.putString(KEY_ROLENAME, rolename);
		bundle.putInt(KEY_ROLELEVEL, rolelevel);
		bundle.putInt(KEY_PRICE, price);
		bundle.putBoolean(KEY_PRICEFIXED, priceFixed);
		bundle.putString(KEY_EXT, ext);
		bundle.putString(KEY_PRODUCTNAME, productName);
		bundle.putString(KEY_TOKEN, token);
		intent.putExtras(bundle);
		
		context.startActivity(intent);

		// With an Activity context, the jodoplay_payview_in animation is used as the enter
		// transition and 0 means no exit animation; other contexts keep the default transition.
		if (context instanceof Activity) {
			int resId = ResourceUtil.getResourceId(context, "anim", "jodoplay_payview_in");
			Activity act= (Activity) context;
			act.overridePendingTransition(resId, 0);
		}
	}
	/**
	 * Opens payUrl with ACTION_VIEW and prefers the first handler whose package is one of the two
	 * fixed browser packages. If none matches, or resolving throws, the implicit intent is started
	 * and the system picks a handler. Example: for handlers from package A and then
	 * com.android.chrome, A is skipped and the chrome copy is started.
	 */
	private static void startUrlByDefaultBrowser(Context context, String payUrl) {
		Intent actionIntent = new Intent();
		actionIntent.setAction(Intent.ACTION_VIEW);
		actionIntent.setData(Uri.parse(payUrl));
		// NEW_TASK is needed because the context may not be an Activity; getIntentList copies it
		// onto each explicit intent.
		actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// The intent is turned into a URI string here and parsed back inside getIntentList.
			List intentList = getIntentList(context, actionIntent.toUri(0));
			if (intentList != null) {
				Iterator it = intentList.iterator();
				while (it.hasNext()) {
					Intent intent = (Intent) it.next();
					if (intent == null) {
						continue;
					}
					if ("com.android.browser".equalsIgnoreCase(intent.getComponent().getPackageName())) {
						context.startActivity(intent);
						return;
					}
					if ("com.android.chrome".equalsIgnoreCase(intent.getComponent().getPackageName())) {
						context.startActivity(intent);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no preferred browser package is found or resolving threw.
		context.startActivity(actionIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "jodoplay_payviewloading"));
		jodoplay_loading = findViewById(ResourceUtil.getResourceId(this, "id", "jodoplay_loading"));
		
		// Starts hidden, so the first visit, which jumps to the browser, shows nothing; onResume
		// makes it visible on later returns.
		jodoplay_loading.setVisibility(View.INVISIBLE);
		tips = findViewById(ResourceUtil.getResourceId(this, "id", "tips"));
		
        // Missing string extras become null; the int and boolean extras fall back to 0 and false.
        payUrl     = getIntent().getStringExtra(KEY_PAY_URL);    
        cporderid  = getIntent().getStringExtra(KEY_CPORDERID);  
        uid        = getIntent().getStringExtra(KEY_UID);        
        serverid   = getIntent().getStringExtra(KEY_SERVERID);   
        servername = getIntent().getStringExtra(KEY_SERVERNAME); 
        rolename   = getIntent().getStringExtra(KEY_ROLENAME);   
        rolelevel  = getIntent().getIntExtra(KEY_ROLELEVEL, 0);  
        price      = getIntent().getIntExtra(KEY_PRICE, 0);      
        priceFixed = getIntent().getBooleanExtra(KEY_PRICEFIXED, false);
        ext        = getIntent().getStringExtra(KEY_EXT);        
        productName= getIntent().getStringExtra(KEY_PRODUCTNAME);
        token      = getIntent().getStringExtra(KEY_TOKEN);   
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		int resumeCnt = PrefsUtil.getInt(this, "Payview", "resumeCnt", 0);
		LogUtil.d("resumeCnt=" + resumeCnt);
		// A count of 0 means this is the first resume after show(), so the browser opens. Any
		// other value means the player has returned. Example: show() stores 0, the first resume
		// opens the browser and stores 1, and returning from the browser reads 1, starts the check
		// and stores 2.
		if (0 == resumeCnt) {
			startUrlByDefaultBrowser(this, payUrl);
		} else {
			jodoplay_loading.setVisibility(View.VISIBLE);
			// The check service starts only in single-game mode or when SdkCallbackHolder reports
			// a pending order; otherwise only the message and the delayed task run.
			if (SdkCallbackHolder.isSingleGameMode() || SdkCallbackHolder.isOrderPending()) {
				CheckPayResultService.call(this, cporderid, uid, serverid, servername,
						rolename, rolelevel, price, priceFixed, ext, productName, token, null, null);
			}
			tips.setText(getString(ResourceUtil.getResourceId(this, "string", "jodoplay_synchronize_store_value_result")));
			// ResumeCheckTask runs two seconds later through ThreadUtil and receives this activity
			// as both arguments.
			ThreadUtil.postDelayed(new ResumeCheckTask(this, this), 2000L);
		}
		// The counter goes up on every resume in both branches, so only the first resume after
		// show() opens the browser. It is kept through PrefsUtil rather than in a field, so its
		// value does not depend on this instance.
		PrefsUtil.putInt(this, "Payview", "resumeCnt", resumeCnt+1);
	}
}
