/*
 * Tests CertInfoHelpr.check against certificates parsed by Gson from one JSON template, and the
 * keys and validity checks of RequestInfoWrapper. setUp must run first: it gives GenCountStore the
 * Robolectric application and sets SdkConfig.domain, whose MD5 begins every key. Within the first
 * test the order matters, because each GenCountStore.increase under the request's auth key adds to
 * the count that later checks compare with max_gen_count 2.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.torderix.newsdk.qrcode.SdkConfig;
import com.torderix.newsdk.qrcode.data.GenCountStore;
import com.torderix.newsdk.qrcode.data.ResultCode;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.util.Md5Util;
import com.torderix.newsdk.qrcode.util.tuple.Tuple5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CertInfoHelprTest {

    /**
     * Used by every check; its auth key is the one whose count the tests increase, and its "0100"
     * lies inside the template's service_scope "0100,0200".
     */
    private final RequestInfoWrapper request = RequestInfoWrapper.of("u1", "c1", "0100");

    @Before
    public void setUp() {
        GenCountStore.init(RuntimeEnvironment.getApplication());
        // Keys are built from this value each time they are asked for, so it must be set before
        // any key is compared.
        SdkConfig.domain = "http://localhost:8080/";
    }

    private static String time(long offsetMillis) {
        // Formats now plus the offset in the pattern auth_expire_time uses: 3600_000 gives an hour
        // ahead, -1000 a second in the past.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** A certificate as the gateway issues it, with the given fields changed. */
    private static CertInfo cert(String changes) {
        // Each changes string starts with a comma and repeats template keys; Gson sets a field
        // again for each repeated key, so the later value wins.
        String json = "{\"rule_type\":\"01\",\"service_scope\":\"0100,0200\",\"auth_expire_time\":\"" + time(3600_000)
                + "\",\"user_secret\":\"s\",\"max_gen_count\":2,\"expires_in\":60" + changes + "}";
        return new Gson().fromJson(json, CertInfo.class);
    }

    private Tuple5<Boolean, String, Boolean, Boolean, ResultCode> check(CertInfo cert) {
        // Passes true as the second argument, which makes the fourth element false; with false it
        // comes back true.
        return new CertInfoHelpr(cert).check(request, true, false);
    }

    @Test
    public void eachFailingCheckNamesItsResultCode() {
        assertEquals(ResultCode.CERTINFO_ISNULL, check(null).fifth);
        // Scope "0200" does not contain the request's "0100".
        assertEquals(ResultCode.CERTINFO_IS_N0T_SUPPORT_SERVICESCOPE, check(cert(",\"service_scope\":\"0200\"")).fifth);
        Tuple5<Boolean, String, Boolean, Boolean, ResultCode> expired = check(cert(",\"auth_expire_time\":\"" + time(-1000) + "\""));
        assertFalse(expired.first);
        assertEquals(ResultCode.CERTINFO_PAST_DUE, expired.fifth);
        // Expired by a clock ten minutes or more off the server's: the clock is blamed.
        assertEquals(ResultCode.CLOCK_FAIL, check(cert(",\"auth_expire_time\":\"" + time(-1000) + "\",\"clock_sync_segment\":-600000")).fifth);

        // One use of max_gen_count 2 leaves one, so the check passes; the second increase uses
        // them all up.
        GenCountStore.increase(request.getKeyQrCodeAuth());
        assertTrue(check(cert("")).first);
        GenCountStore.increase(request.getKeyQrCodeAuth());
        Tuple5<Boolean, String, Boolean, Boolean, ResultCode> usedUp = check(cert(""));
        assertFalse(usedUp.first);
        assertEquals(ResultCode.QRCODE_COUNT_ZERO, usedUp.fifth);
        // With a voucher list only an unused first voucher counts.
        assertEquals(ResultCode.QRCODE_COUNT_ZERO, check(cert(",\"user_secret\":\"[\\\" \\\",\\\"v2\\\"]\"")).fifth);
        // Passes although the stored count already equals max_gen_count, so a voucher list
        // replaces the count.
        assertTrue(check(cert(",\"user_secret\":\"[\\\"v1\\\"]\"")).first);
    }

    @Test
    public void validOrOnlineCertificatePasses() {
        Tuple5<Boolean, String, Boolean, Boolean, ResultCode> valid = check(cert(""));
        assertTrue(valid.first);
        // A passing offline check carries no result code.
        assertNull(valid.fifth);
        assertFalse("taken from the cache", valid.fourth);
        assertTrue(new CertInfoHelpr(cert("")).check(request, false, false).fourth);
        // A rule other than offline skips expiry and count, passing with CLOCK_FAIL.
        Tuple5<Boolean, String, Boolean, Boolean, ResultCode> online = check(cert(",\"rule_type\":\"02\",\"max_gen_count\":0"));
        assertTrue(online.first);
        assertEquals(ResultCode.CLOCK_FAIL, online.fifth);
    }

    @Test
    public void requestKeysArePrefixedByTheDomainAndNeedTheirFields() {
        String domain = Md5Util.encode(SdkConfig.domain);
        // Two parts print as "null", the string form of fields this request never set.
        assertEquals(domain + "_u1_c1_null_null", request.getKeyQrCodeAuth());
        assertEquals(domain + "_u1_c1_0100", request.generateUCSVKey());
        assertEquals(domain + "_u1_c1", request.generateUCKey());
        assertTrue(request.isValidGetQrCode());
        // The tag starts with "null" for the same reason, then the request's own id.
        assertEquals("null-" + request.requestId, request.getTag());

        // Without the second value only session auth stays valid, and both generated keys are null
        // rather than holding "null".
        RequestInfoWrapper noCard = RequestInfoWrapper.of("u1", null, "0100");
        assertFalse(noCard.isValidGetQrCode());
        assertFalse(noCard.isValidSyncRule());
        assertTrue(noCard.isValidSessionAuth());
        assertNull(noCard.generateUCSVKey());
        assertNull(noCard.generateUCKey());
        // Each wrapper gets its own requestId.
        assertNotEquals(request.requestId, noCard.requestId);
        assertFalse(new RequestInfoWrapper(null).isValidSessionAuth());

        SdkConfig.domain = "http://localhost:9090/";
        // The key changes with the domain, so it is not kept from construction.
        assertNotEquals(domain + "_u1_c1", request.generateUCKey());
    }
}
