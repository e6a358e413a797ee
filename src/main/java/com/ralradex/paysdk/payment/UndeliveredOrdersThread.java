/*
 * Background thread that sends the signed check-orders request built by
 * PaymentLauncher.queryUndeliveredOrders. It parses data.list from the JSON reply into Order
 * objects and passes the list to the listener on this thread, not the UI thread.
 */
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
    // Runs synchronously on this thread, with no loading indicator, and cannot be cancelled.
    String response = HttpClient.create(this.context, this.url, this.params, null).setShowLoading(false).setCancelable(false).execute();
    System.out.println("checkOrders message:" + response);
    List<Order> orders = new ArrayList<Order>();
    try
    {
      // A JSONException, including one from unparseable text, stops parsing. Orders already added
      // are kept and still delivered, and a reply without data or list gives an empty list.
      JSONObject json = new JSONObject(response);
      if (json.has("data"))
      {
        JSONObject data = json.getJSONObject("data");
        if (data.has("list"))
        {
          JSONArray list = data.getJSONArray("list");
          // Each entry is [cporderid, orderid, price]
          for (int i = 0; i < list.length(); i++)
          {
            JSONArray entry = list.getJSONArray(i);
            Order order = new Order();
            order.setCporderid(entry.getString(0));
            order.setOrderid(entry.getString(1));
            order.setPrice(Integer.parseInt(entry.getString(2)));
            orders.add(order);
          }
        }
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    // With a null listener, the parsed orders are dropped.
    if (this.listener != null)
      this.listener.onHandleUndeliveriedOrders(orders);
  }
}
