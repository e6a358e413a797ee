package com.ralradex.paysdk.demo;

import android.os.AsyncTask;

import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.net.http.HttpClient;
import com.ralradex.paysdk.result.ResultCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The CP login: posts the SDK's uid and token (with ext and package name) to the CP verify URL in
 * the background and hands the answer to VerifyResultHandler on the main thread.
 */
final class CpLoginTask extends AsyncTask<Void, Void, String> {

    final VerifyResultListener callback;
    private final MainActivity activity;
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    CpLoginTask(MainActivity activity, String uid, String status, String ext, String packageName, VerifyResultListener callback) {
        this.activity = activity;
        this.callback = callback;
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("token", status));
        params.add(new BasicNameValuePair("ext", ext));
        params.add(new BasicNameValuePair("pn", packageName));
    }

    @Override
    protected String doInBackground(Void... ignored) {
        try {
            return HttpClient.create(activity, SdkUrlProvider.getCpVerifyUrl(activity), params, null).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A null body means the request failed. */
    @Override
    protected void onPostExecute(String body) {
        new VerifyResultHandler(this).onResult(body == null ? ResultCodes.error : ResultCodes.success, body);
    }
}
