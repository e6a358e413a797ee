/*
 * Full-screen in-app page that loads a URL into a WebPage and tells the opener when it closes. The
 * static loadUrl methods register a GLCWebviewCallbackListener with SdkCallbackHolder, then start
 * the activity with the URL, page type and back-to-game flag as extras; the list variant first
 * appends URL-encoded query pairs. onCreate reads the extras, builds a Base_Webview_Js_Interface
 * and a WebPage, lays out the page view and loads the URL. The back key goes to the page first,
 * and close() notifies the registered webview callback and finishes. The activity is also the
 * WebPageHost that supplies title, cancel and close actions.
 */
package com.ralradex.paysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.util.DensityUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;
import com.ralradex.paysdk.webviews.WebPage;
import com.ralradex.paysdk.webviews.host.WebPageHost;
import com.ralradex.paysdk.webviews.js.Base_Webview_Js_Interface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 功能描述：
 * 内置网页浏览页面。
 * <br>
 */
public class JodoWebviewActivity extends Activity implements View.OnClickListener, WebPageHost {

    /**
     * Extra keys read in onCreate. The launch helpers here write only the URL, page type and
     * back-game extras, so title, flags and the JS keys keep their defaults unless another
     * launcher sets them.
     */
    public static final String KEY_URL = "glc_kbu";
    public static final String KEY_PAGE_TYPE = "glc_pt";
    public static final String KEY_TITLE = "glc_t";
    public static final String KEY_FLAGS = "glc_kf";
    public static final String KEY_BROWSER_LOAD_JS_CODE = "glc_bljc";
    public static final String KEY_BROWSER_LOAD_JS_FILE_URL = "glc_bljf";
    public static final String KEY_SHOW_BACK_GAME = "glc_sbg";

    /**
     * Page type values carried in KEY_PAGE_TYPE and passed on to WebPage.
     */
    public static final int TYPE_PAY = 3841;
    public static final int TYPE_OTHERS = 0XF99;

    static final String KEY_ACTIVITY_SESSION = "pSZB3rrNTwaq";
    private String mTitle;
    /**
     * Starts true, but onCreate sets it to false after loading; cancleAble() returns it.
     */
    boolean mCancelable = true;
    WebPage mWebPage;
    ImageView mCloseBtn;
    String mBaseUrl = null;
    int mPageType = 0;
    /**
     * Set from the bit with value 4 in the flags extra; when it is false, setWebTitle ignores
     * titles.
     */
    private boolean mIsAutoChangeTitle = false;
    private String mAllPageJsCode; /*所有页面加载时的js代码*/
    private String mAllPageLoadJsFileUrl; /*所有页面加载时的js文件*/
    boolean showBackGame;

    /**
     * Builds an explicit NEW_TASK intent for this activity that carries only the URL. If building
     * fails, an empty Intent is returned, never null. It is static and takes arguments, so inside
     * the activity getIntent() with no arguments still returns the launch intent.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent;
        try {
            intent = new Intent();

            intent.setComponent(new ComponentName(context.getPackageName(),
                    JodoWebviewActivity.class.getName()));

            // NEW_TASK lets a non-Activity context start this page.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(KEY_URL, url);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(e.toString());
            intent = new Intent();
        }
        return intent;
    }


    public static void loadUrl(Context context, String url, int pageType, boolean showBackGame, GLCWebviewCallbackListener callback) {
        try {
            // The callback is stored before startActivity, so close() can find it through
            // SdkCallbackHolder once the page is open.
            SdkCallbackHolder.setCallback(callback);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    JodoWebviewActivity.class.getName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_PAGE_TYPE, pageType);
            intent.putExtra(KEY_SHOW_BACK_GAME, showBackGame);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(e.toString());
        }
    }

    public static void loadUrl(Context context,
                               String url,
                               List params,
                               int pageType,
                               boolean showBackGame,
                               GLCWebviewCallbackListener callback) {
        // Builds the query string: the first pair gets '?' and later pairs get '&'. Names are
        // appended as given and values are URL-encoded as UTF-8. Example: url "a" with pairs (x,"1
        // 2") and (y,"z") gives "a?x=1+2&y=z". Because '?' is always added before the first pair,
        // url should not already contain a query.
        StringBuilder sb = new StringBuilder(url);
        int i = 0;
        if (params != null) {
            for (Iterator<NameValuePair> l = params.iterator(); l.hasNext(); i++) {
                NameValuePair param = l.next();
                try {
                    sb.append(i == 0 ? "?" : "&");
                    sb.append(param.getName()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        loadUrl(context, sb.toString(), pageType, showBackGame, callback);
    }

    @Override
    public boolean cancleAble() {
        return mCancelable;
    }

    @Override
    public void close() {
        // Tells the opener (for a pay page: WebviewCloseListener, which starts the result check).
        if (SdkCallbackHolder.getWebviewCallback() != null) {
            SdkCallbackHolder.getWebviewCallback().onCloseWebview(mBaseUrl);
        }
        // finish() runs even when no webview callback is registered.
        finish();
    }

    @Override
    public WebPage getWebPage() {
        try {
            return mWebPage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the WebPage view inside a full-size RelativeLayout within a vertical LinearLayout. The
     * padding is density times 0, so it is always 0. This must run after onCreate has built
     * mWebPage, because it reads its view.
     */
    ViewGroup initLayout() {
        float scale = DensityUtil.getDensity(this);
        LinearLayout root = new LinearLayout(this);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(rootParams);

        RelativeLayout container = new RelativeLayout(this);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = (int) (scale * 0);
        container.setPadding(padding, padding, padding, padding);
        root.addView(container, containerParams);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The page view gets a minimum height of 200 pixels and a white background.
        mWebPage.getView().setMinimumHeight(200);
        mWebPage.getView().setBackgroundColor(Color.WHITE);
        container.addView(mWebPage.getView(), webParams);
        return root;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on mCloseBtn close the page.
        if (view.equals(mCloseBtn)) {
            close();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before anything else runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // requestFeature must come before setContentView, which is called later in this method.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        try {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            // Intents with EXCLUDE_FROM_RECENTS set portrait again; onPause also finishes these
            // instances.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) > 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            mBaseUrl = intent.getStringExtra(KEY_URL);
            mPageType = intent.getIntExtra(KEY_PAGE_TYPE, 0);
            showBackGame = intent.getBooleanExtra(KEY_SHOW_BACK_GAME, false);
            // A missing URL ends the activity before a WebPage is built, so nothing after this
            // point runs.
            if (mBaseUrl == null) {
                finish();
                return;
            }
            mTitle = intent.getStringExtra(KEY_TITLE);
            if (mTitle == null) {
                mTitle = "浏览页";
            }
            // Flags default to 5, which has the bit with value 4 set. Example: 5 & 4 = 4, so
            // titles update automatically; with flags 1, 1 & 4 = 0 and they do not. The same flags
            // also go to WebPage.
            int flags = intent.getIntExtra(KEY_FLAGS, 5);
            mIsAutoChangeTitle = (flags & 4) != 0;

            try {
                mAllPageJsCode = intent.getStringExtra(KEY_BROWSER_LOAD_JS_CODE);
                mAllPageLoadJsFileUrl = intent.getStringExtra(KEY_BROWSER_LOAD_JS_FILE_URL);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            //增加js
			 Base_Webview_Js_Interface jsObj = new Base_Webview_Js_Interface(this, this);
			 // The same activity is passed to the JS object as both arguments and to WebPage as
			 // its host.
			 mWebPage = new WebPage
					 (this, jsObj, flags, this, mAllPageJsCode, mAllPageLoadJsFileUrl, mPageType,showBackGame);
        } catch (Throwable e) {
            e.printStackTrace();
            // Without a page there is nothing to show, so the activity closes at once.
            finish();
            return;
        }

        // The layout is set only after the page exists, and then the base URL loads.
        setContentView(initLayout());
        mWebPage.load(mBaseUrl);

        // Turns cancelling off for this page: mCancelable becomes false and the close button, if
        // any, is hidden.
        setCancelable(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page gets the back key first and returns true when it handled it. Otherwise back
            // goes through close(), so the callback is told just as it is for the close button.
            if (mWebPage.handleBack()) {
                return true;
            }
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = getIntent();

        if (intent != null) {
            // Pages started with EXCLUDE_FROM_RECENTS finish as soon as they pause. close() is not
            // called on this path, so the webview callback is not notified.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) > 0) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Keeps the flag and the close button's visibility in step: the button is visible when the
        // flag is true and gone when it is false. A null button only changes the flag.
        mCancelable = cancelable;
        try {
            if (mCancelable) {
                if (mCloseBtn != null) {
                    mCloseBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if (mCloseBtn != null) {
                    mCloseBtn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWebTitle(String title) {
        // Titles from the page are applied only when mIsAutoChangeTitle is set.
        if (mIsAutoChangeTitle) {
            setTitle(title);
        }
    }

}
