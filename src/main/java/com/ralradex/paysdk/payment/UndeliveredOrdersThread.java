package com.ralradex.paysdk.payment;

import android.content.Context;

import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.model.Order;
import com.ralradex.paysdk.net.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UndeliveredOrdersThread extends Thread
{
  UndeliveredOrdersThread(Context context, String url, List<NameValuePair> params, SingleGameInitCallbackListener listener)
  {
    this.context = context;
    this.url = url;
    this.params = params;

    this.listener = listener;
  }

  final Context context;
  final String url;
  final List<NameValuePair> params;

  final SingleGameInitCallbackListener listener;

  public final void run()
  {
    String str1 = HttpClient.create(this.context, this.url, this.params, null).setShowLoading(false).setCancelable(false).execute();
    System.out.println("checkOrders message:" + str1);
    List<Order> localArrayList = new ArrayList<Order>();
    try
    {
      JSONObject localJSONObject = new JSONObject(str1);
      if (localJSONObject.has("data"))
      {
        JSONObject localJSONObject2 = localJSONObject.getJSONObject("data");
        if (localJSONObject2.has("list"))
        {
          JSONArray localJSONArray = localJSONObject2.getJSONArray("list");
          // Each entry is [cporderid, orderid, price]
          for (int i = 0; i < localJSONArray.length(); i++)
          {
            JSONArray localJSONArray2 = localJSONArray.getJSONArray(i);
            Order localOrder = new Order();
            localOrder.setCporderid(localJSONArray2.getString(0));
            localOrder.setOrderid(localJSONArray2.getString(1));
            localOrder.setPrice(Integer.parseInt(localJSONArray2.getString(2)));
            localArrayList.add(localOrder);
          }
        }
      }
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    if (this.listener != null)
      this.listener.onHandleUndeliveriedOrders(localArrayList);
  }
}
