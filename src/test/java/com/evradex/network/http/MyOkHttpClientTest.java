/*
 * Tests MyOkHttpClient against a MockWebServer, covering three kinds of call. Plain JSON posts and
 * gets are parsed into beans; a model's post is encrypted and signed; a raw post with a token
 * hands back the response text. Every response reaches one listener, which stores either the
 * parsed object or the failure status and text. client clears both before each call and await
 * polls until one is set, because the calls complete on another thread.
 */
package com.evradex.network.http;

import static com.evradex.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.evradex.R;
import com.evradex.model.AdvertisingModel;
import com.evradex.model.bean.UpgradeBean;
import com.evradex.utils.HMacMD5;
import com.evradex.utils.Utils;
import com.evradex.utils.encrypt.aes.AESKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MyOkHttpClientTest {
    /**
     * The common answer envelope up to the body; each answer appends its body and a closing brace.
     */
    private static final String ANSWER = "{\"header\":{\"resultCode\":0,\"resultDesc\":\"ok\"},\"body\":";
    private final MockWebServer server = new MockWebServer();
    private Object result;
    private Integer failedStatus;
    private String failedText;

    private final MyHttpResponseListener listener = new MyHttpResponseListener() {
        @Override
        protected void onResponseSuccess(Object obj) {
            result = obj;
        }

        @Override
        protected void onResponseFailed(int status, String response) {
            failedStatus = status;
            failedText = response;
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Clearing both outcomes first keeps await from returning at once on the previous call's
     * result.
     */
    private MyOkHttpClient client(int isSec) {
        result = null;
        failedStatus = null;
        return new MyOkHttpClient(listener, isSec, 0);
    }

    private void await() {
        waitUntil(() -> result != null || failedStatus != null);
    }

    @Test
    public void plainPostAndGetParseTheAnswerAndAnUnreadableOneFails() throws Exception {
        // The four queued answers are consumed in order by the four calls below; the third has an
        // empty string as its body.
        server.enqueue(new MockResponse().setBody(ANSWER + "{\"versionNo\":\"2.0.0\"}}"));
        server.enqueue(new MockResponse().setBody(ANSWER + "{\"versionNo\":\"2.0.1\"}}"));
        server.enqueue(new MockResponse().setBody(ANSWER + "\"\"}"));
        server.enqueue(new MockResponse().setResponseCode(502).setBody("<html>bad gateway</html>"));
        HashMap<String, String> params = new HashMap<>();
        params.put("versionNo", "1.0.0");
        client(0).post(server.url("/up").toString(), UpgradeBean.class, params);
        await();
        JSONObject sent = new JSONObject(server.takeRequest().getBody().readUtf8());
        // A plain post wraps the params as the body of a JSON envelope whose header carries
        // businessID "1356".
        assertEquals("1356", sent.getJSONObject("header").getString("businessID"));
        assertEquals("1.0.0", sent.getJSONObject("body").getString("versionNo"));
        UpgradeBean bean = (UpgradeBean) result;
        // The bean's message is taken from the header's resultDesc.
        assertEquals("ok", bean.getMessage());
        assertEquals("2.0.0", bean.getVersionNo());

        client(0).get(server.url("/get").toString(), UpgradeBean.class, params);
        await();
        // A get sends the params as a query string instead of a body.
        assertEquals("GET /get?versionNo=1.0.0 HTTP/1.1", server.takeRequest().getRequestLine());
        assertEquals("2.0.1", ((UpgradeBean) result).getVersionNo());

        // Without a bean class the answer is parsed into a BaseBean, so only the header is read.
        client(0).get(server.url("/one").toString());
        await();
        assertEquals("ok", ((BaseBean) result).getMessage());

        client(0).post(server.url("/up").toString(), UpgradeBean.class, params);
        await();
        assertEquals(502, (int) failedStatus);
        // A 502 goes to onResponseFailed with its status, and result stays null because client
        // cleared it.
        assertNull(result);
    }

    @Test
    public void modelPostIsEncryptedAndSignedAndAnArrayBodyReachesTheModel() throws Exception {
        server.enqueue(new MockResponse().setBody(ANSWER + "[{\"advertisingImgUrl\":\"http://x/a.png\"}]}"));
        // The model builds its URL from base_url, so the server must listen on that port.
        server.start(Uri.parse(Utils.getString(R.string.base_url)).getPort());
        final Boolean[] done = new Boolean[1];
        // done stays null until the model's callback reports, which is what waitUntil checks.
        AdvertisingModel model = new AdvertisingModel(isSuccess -> done[0] = isSuccess);
        model.doGetAdvertising();
        waitUntil(() -> done[0] != null);
        assertTrue(done[0]);
        assertEquals("http://x/a.png", model.getBean().getBody().get(0).getAdvertisingImgUrl());

        RecordedRequest request = server.takeRequest();
        // The header value "1" marks the body as encrypted.
        assertEquals("1", request.getHeader("Cipher-Type"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESKeys.getKey().getBytes(), "AES"),
                new IvParameterSpec(AESKeys.getIv().getBytes()));
        // The body is Base64 of AES/CBC/PKCS5Padding ciphertext under AESKeys' key and IV;
        // decrypting it gives the JSON payload.
        JSONObject payload = new JSONObject(new String(cipher.doFinal(
                Base64.decode(request.getBody().readUtf8(), Base64.DEFAULT)), "UTF-8"));
        JSONObject header = payload.getJSONObject("header");
        String body = payload.getString("body");
        // The signature is HMacMD5 over the body string, the timestamp and the nonce, concatenated
        // in that order.
        assertEquals(HMacMD5.encode(body + header.getString("timestamp") + header.getString("nonce")), header.getString("sign"));
        // The body is sent as a JSON string rather than a nested object, so it is parsed a second
        // time here.
        assertEquals("1356", new JSONObject(body).getString("operatorId"));
    }

    @Test
    public void rawPostCarriesTheTokenAndHandsOnTheTextOrTheStatus() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        client(1).post(server.url("/raw").toString(), "tk", "{\"a\":1}");
        await();
        RecordedRequest request = server.takeRequest();
        assertEquals("tk", request.getHeader("HEAD-TOKEN"));
        // A raw post sends the token in HEAD-TOKEN and "0" in OS-TYPE, and the JSON text as its
        // body unchanged.
        assertEquals("0", request.getHeader("OS-TYPE"));
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        // On success the raw response text is handed on without parsing.
        assertEquals("{\"ok\":true}", result);

        client(1).post(server.url("/raw").toString(), null, "{}");
        await();
        // A null token leaves the HEAD-TOKEN header out entirely.
        assertNull(server.takeRequest().getHeader("HEAD-TOKEN"));
        assertEquals(500, (int) failedStatus);
        // A failure passes on both the HTTP status and the response text.
        assertEquals("boom", failedText);
    }
}
