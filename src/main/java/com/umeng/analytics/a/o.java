/*
 * Holds a date string and a time string, taken from the current clock when built, read back from a
 * JSON object, or written into one under the keys "date" and "time".
 */
package com.umeng.analytics.a;

import com.umeng.common.Log;
import com.umeng.common.util.h;

import org.json.JSONException;
import org.json.JSONObject;

public class o {
    protected final String i = "date";
    protected final String j_3 = "time";
    public String g_3;
    public String h_3;

    /**
     * 使用当前的时间去初始化date和timetamp域
     */
    public o() {
        String now = h.a();
        // h.a() must return the date and time split by a space; with no space, index 1 throws
        // ArrayIndexOutOfBoundsException.
        g_3 = now.split(" ")[0];
        h_3 = now.split(" ")[1];
    }

    /**
     * @return 判断date和timetamp成员是否有初始化, 如果都有初始化, 返回真, 只要有其中一个成员未初始化, 返回false
     */
    public boolean a(){
        if (g_3 == null || h_3 == null) {
            Log.b("MobclickAgent","Date or Time is not initialized");
            return false;
        }
        return true;
    }

    public void a(JSONObject object) throws JSONException {
        // getString throws JSONException when a key is missing; if only "time" is missing, g_3 has
        // already changed while h_3 keeps its old value.
        g_3 = object.getString(i);
        h_3 = object.getString(j_3);
    }

    public void b(JSONObject object) throws JSONException {
        object.put(i, g_3);
        object.put(j_3, h_3);
    }
}
