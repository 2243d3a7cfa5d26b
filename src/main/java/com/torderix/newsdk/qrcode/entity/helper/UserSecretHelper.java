/*
 * Sorts a userSecret string into one of two kinds. Text that starts with '[' after trimming and
 * parses as a JSON array is a voucher list; anything else counts as a plain secret. The parsed
 * array is kept for the instance methods to query.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import com.torderix.newsdk.qrcode.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解读证书的 userSecret：它可以是一个密钥，也可以是券码列表（JSON 数组，第一项为未使用的券码）。
 */
public class UserSecretHelper {

    private final JSONArray voucherNos;

    private UserSecretHelper(JSONArray voucherNos) {
        this.voucherNos = voucherNos;
    }

    public static UserSecretHelper generateUserSecretHelper(String userSecret) {
        return new UserSecretHelper(parse(userSecret));
    }

    public static boolean hasVoucherNoListProps(String userSecret) {
        return parse(userSecret) != null;
    }

    private static JSONArray parse(String userSecret) {
        // The bracket test keeps ordinary secrets from being parsed. A malformed array also falls
        // back to null.
        if (userSecret == null || !userSecret.trim().startsWith("[")) {
            return null;
        }
        try {
            return new JSONArray(userSecret);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isHasVoucherNoListProps() {
        return voucherNos != null;
    }

    public boolean hasUnuseVoucherNo() {
        // Needs a first element with non-blank text. optString(0) gives an empty string for an
        // empty-string entry, so both [""] and [] count as having no voucher.
        return voucherNos != null && voucherNos.length() > 0 && CommonUtil.hasText(voucherNos.optString(0));
    }
}
