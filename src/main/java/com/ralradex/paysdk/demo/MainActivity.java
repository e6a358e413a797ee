/*
 * Demo activity that runs the SDK flow from start to payment. onCreate wires five buttons to this
 * class as click listener and then starts SDK init. onSdkInitFinished calls login whatever the
 * init result. A login result with code 0 starts a CpLoginTask, whose CpLoginCallback reveals the
 * pay button. A pay click builds a JodoPayInfo and then either reports a failure or launches
 * PaymentLauncher.pay with the current account. The mode buttons write a mode string to
 * preferences. The menu's switch-account item clears the account and reopens the login screen.
 */
package com.ralradex.paysdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.demo.res.Ids;
import com.demo.res.Layouts;
import com.demo.res.Menus;
import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.JodoSdk;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.payment.PaymentLauncher;

import java.util.Date;

public class MainActivity extends Activity implements View.OnClickListener, InitCallbackListener, LoginCallbackListener {
    Button loginButton;
    Button payButton;
    Button testModeButton;
    Button formalModeButton;
    Button localModeButton;

    private Handler messageHandler = new MainHandler(this);

    @Override
    public void onClick(View v) {
        // Branches on which of the five buttons was clicked; a click on any other view does
        // nothing.
        if (v.equals(loginButton)) {
            JodoSdk.login(this, this);
        } else if (v.equals(payButton)) {
            JodoPayInfo payInfo = new JodoPayInfo();
            payInfo.setServerid("987");
            payInfo.setServername("降龙");
            payInfo.setRolename("阿隆索");
            payInfo.setRolelevel(15);
            payInfo.setPrice(100);
            payInfo.setPriceFixed(false);
            payInfo.setExt(null);
            // The order id is "A" followed by the current epoch milliseconds, so a time of 12345
            // ms gives "A12345".
            payInfo.setCporderid("A" + new Date().getTime());
            // Set before the login check below, so the callback is registered whichever branch
            // reports the result.
            SdkCallbackHolder.setPayResultCallback(new PayResultCallback(this));
            JodoAccount account = JodoAccountManager.getInstance(this).getCurrentAccount();
            // A missing stored account and an SDK that is not logged in are treated alike: the
            // order is reported as ORDER_EXCEPTION with a message looked up by resource name, and
            // no payment starts.
            if (account == null || !SdkCallbackHolder.isLoggedIn()) {
                SdkCallbackHolder.notifyPayResult(payInfo.getCporderid(), JodoPlaySDKStatusCode.ORDER_EXCEPTION, getString(ResourceUtil.getResourceId(this, "string", "jodoplay_get_user_message_failed")));
            } else {
                String uid = account.getGameUid();
                String token = account.getSessionToken();
                PaymentLauncher.pay(
                        this,
                        uid,
                        payInfo.getServerid(),
                        payInfo.getServername(),
                        payInfo.getRolename(),
                        payInfo.getRolelevel(),
                        payInfo.getPrice(),
                        payInfo.isPriceFixed(),
                        payInfo.getExt(),
                        payInfo.getCporderid(),
                        payInfo.getProductName(),
                        token
                );
            }
        } else if (v.equals(testModeButton)) {
            // All three mode buttons write the same key "mode" in the "modeconfig" store, so the
            // last button clicked decides the stored value.
            PrefsUtil.putString(this, "modeconfig", "mode", "test");
        } else if (v.equals(formalModeButton)) {
            PrefsUtil.putString(this, "modeconfig", "mode", "zhengshi");
        } else if (v.equals(localModeButton)) {
            PrefsUtil.putString(this, "modeconfig", "mode", "local");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏顶部信息栏
        setContentView(Layouts.mainActivity);

        loginButton = findViewById(Ids.loginButton);
        payButton = findViewById(Ids.payButton);
        testModeButton = findViewById(Ids.testModeButton);
        formalModeButton = findViewById(Ids.formalModeButton);
        localModeButton = findViewById(Ids.localModeButton);

        loginButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        testModeButton.setOnClickListener(this);
        formalModeButton.setOnClickListener(this);
        localModeButton.setOnClickListener(this);

        // Init runs last, after every listener is attached; its result arrives in
        // onSdkInitFinished, which then starts login.
        JodoSdk.initSdk(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(Menus.mainMenu, menu);
        return true;
    }

    @Override
    public void onLoginCallback(int code, String uid, String status) {
        // Code 0 means the SDK login succeeded and code 1 means the user left the login screen;
        // any other code is ignored.
        if (code == 0) {
            Toast.makeText(this, "SDK登录成功,用户id:" + uid + ",开始cp登录", Toast.LENGTH_SHORT).show();
            // The uid and status from the SDK go into CpLoginTask, together with the fixed
            // "something" argument and this app's package name.
            CpLoginTask task = new CpLoginTask(this, uid, status, "something", getPackageName(), new CpLoginCallback(this));
            task.execute();
        } else if (code == 1) {
            Toast.makeText(this, "SDK退出登录界面", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == Ids.switchAccountItem) {
            // Registers this activity as the login listener and clears the current account before
            // it opens the login screen. Any exception is only printed, and the item still counts
            // as handled.
            try {
                SdkCallbackHolder.setLoginListener(this);
                JodoAccountManager.getInstance(this).setCurrentAccount(null);
                Intent intent = new Intent(this, JodoLoginActivity.class);
                // CLEAR_TOP finishes any activities above an existing login activity in the task
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Every other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSdkInitFinished(int code, String message) {
        if (code == 0) {
            Toast.makeText(this, "SDK初始化成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "SDK初始化失败:" + message, Toast.LENGTH_SHORT).show();
        }
        // Login is called even when init failed, so the login screen still appears after a failed
        // init toast.
        JodoSdk.login(this, this);
    }
}
