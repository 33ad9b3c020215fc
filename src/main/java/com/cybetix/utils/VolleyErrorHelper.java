/*
 * Maps a Volley error object to a short user-facing message, chosen by its type. The checks run in
 * order: timeout, then server or auth failure, then network or no-connection, then any other
 * VolleyError. Anything else, null included, gets the same text as the last case.
 */
package com.cybetix.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Returns appropriate message which is to be displayed to the user 
 *         against the specified error object.
 */
public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "连接服务器超时";
        } else if (isServerProblem(error)) {
            return "服务器忙";
        } else if (isNetworkProblem(error)) {
            return "无法连接到网络";
        }else if(error instanceof VolleyError){
            return "当前无法连接到服务器";
        }

        return "当前无法连接到服务器";

    }

    public static boolean isNetworkProblem(Object error) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so the first test already
        // covers it.
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Returns the error message for HTTP 401, 404 and 422, otherwise an empty string.
     */
    private static String handleServerError(Object err, Context context) {
        // err must be a VolleyError, or this cast throws ClassCastException; a missing
        // networkResponse yields an empty string.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        if (response != null) {
            switch (response.statusCode) {

                case 404:
                case 422:
                case 401:
                    return error.getMessage();

                default:
                    return "";
            }
        }
        return "";
    }
}
