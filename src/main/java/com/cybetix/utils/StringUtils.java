/*
 * Formats values for display and for request bodies: numbers as two-decimal text, a Map as a
 * JSONObject through Gson, long strings cut with an ellipsis, a digits-only test, and a distance
 * label. All methods are static, and only FormartDistance reads outside state: the saved latitude.
 */
package com.cybetix.utils;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cybetix.ForeplayApplication;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class StringUtils {

    public static String double2String(double d) {
        // Always two decimals and at least one integer digit, rounded half-even: 3.14159 gives
        // "3.14" and 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("#####0.00");
        return df.format(d);
    }

    public static String float2String(float d) {
        DecimalFormat df = new DecimalFormat("#####0.00");
        return df.format(d);
    }

    /**
     * Map集合转换成Json对象
     */
    public static JSONObject mapToJson(Map<String, Object> map) {
        // A null or empty map yields null rather than an empty object.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        String strMap = gson.toJson(map);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strMap);
        } catch (Exception e) {
            Toast.makeText(ForeplayApplication.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        Log.i("POST", jsonObject.toString());
        return jsonObject;
    }


    //字符串长度截取
    public static String FormartString(String org, int len) {
        if (org.length() > len) {
            // Keeps len - 1 characters before the ellipsis, so "abcdef" with len 4 becomes
            // "abc...".
            org = org.substring(0, len - 1);
            org += "...";
        }
        return org;
    }

    public static boolean isInteger(String str) {
        int len = str.length();
        // An empty string passes, since the loop body never runs.
        while (--len >= 0) {
            if (!Character.isDigit(str.charAt(len))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 格式化距离
     */
    public static String FormartDistance(String distance) {
        // The distance is in kilometres and must parse as a number: "2.345" rounds to one decimal
        // as "2.3km", and "0.4567" is truncated to "456m".
        double dis = Double.parseDouble(distance);
        String dis_str;
        // The label is empty when the saved latitude is "0", which is also the default when none
        // was stored.
        if (ShareUtils.getString(UIHelper.getContext(), "Latitude", "0").equals("0") && ShareUtils.getString(UIHelper.getContext(), "Latitude", "0").equals("0")) {//未定位情况
            dis_str = "";
        } else {//定位情况
            if (dis == 0) {
                dis_str = "0m";
            } else if (dis >= 1) {
                double dis1 = Math.round(dis * 10) / 10.0;
                dis_str = dis1 + "km";
            } else {
                double dis1 = dis * 1000;
                dis_str = (int) dis1 + "m";
            }
        }
        return dis_str;
    }
}
