/*
 * Persists per-user validation state in one SharedPreferences file. Each key is a fixed prefix
 * plus the user id; for example, user "u1" gets "validate_u1" and "validate_time_u1". Results are
 * stored as Gson JSON and times as epoch milliseconds. Reading a missing entry gives a null result
 * or a time of 0. Writes use apply, so they complete asynchronously.
 */
package com.torderix.metro.ridecodebysdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;

/**
 * 按用户存于本地的乘车校验：最近一次风控校验及其时间、最近一次行程检查及其时间、最近一次校验错误。
 */
public class RideCodeDataHelper {

    private static final String FILE_NAME = "ride_code_validate";
    private static final String KEY_VALIDATE = "validate_";
    private static final String KEY_VALIDATE_TIME = "validate_time_";
    private static final String KEY_VALIDATE_ERR = "validate_err_";
    private static final String KEY_TRIP_VALIDATE = "trip_validate_";
    private static final String KEY_TRIP_VALIDATE_TIME = "trip_validate_time_";

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static ValidateResult getValidate(Context context, String userId) {
        // Gson returns null for a null string, so a missing result yields null rather than an
        // exception.
        return new Gson().fromJson(sp(context).getString(KEY_VALIDATE + userId, null), ValidateResult.class);
    }

    public static long getValidateTime(Context context, String userId) {
        return sp(context).getLong(KEY_VALIDATE_TIME + userId, 0);
    }

    /**
     * @param needRefresh 为 true 时记下此刻为校验时间；为 false（取自本地的结果）时保留原来的时间
     */
    public static void saveValidate(Context context, ValidateResult result, String userId, boolean needRefresh) {
        SharedPreferences.Editor editor = sp(context).edit().putString(KEY_VALIDATE + userId, new Gson().toJson(result));
        // Keeping the old time for a result re-saved from local storage means its validity window
        // still counts from when the server issued it.
        if (needRefresh) {
            editor.putLong(KEY_VALIDATE_TIME + userId, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** e 为 null 时清除 */
    public static void saveValidateErr(Context context, ApiException e, String userId) {
        if (e == null) {
            sp(context).edit().remove(KEY_VALIDATE_ERR + userId).apply();
            return;
        }
        // Only the code and message are kept, as a JSON object string.
        JsonObject error = new JsonObject();
        error.addProperty("code", e.getCode());
        error.addProperty("message", e.getMessage());
        sp(context).edit().putString(KEY_VALIDATE_ERR + userId, error.toString()).apply();
    }

    public static TripValidateResult getTripValidate(Context context, String userId) {
        return new Gson().fromJson(sp(context).getString(KEY_TRIP_VALIDATE + userId, null), TripValidateResult.class);
    }

    public static long getTripValidateTime(Context context, String userId) {
        return sp(context).getLong(KEY_TRIP_VALIDATE_TIME + userId, 0);
    }

    public static void saveTripValidate(Context context, TripValidateResult result, String userId) {
        // Unlike saveValidate, every trip save stamps the current time.
        sp(context).edit().putString(KEY_TRIP_VALIDATE + userId, new Gson().toJson(result))
                .putLong(KEY_TRIP_VALIDATE_TIME + userId, System.currentTimeMillis()).apply();
    }
}
