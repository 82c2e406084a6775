/*
 * Runs a single HTTP request and delivers the result to a MyHttpResponseListener. Each of get and
 * the two post methods stores its request in fields, sets mRequestType and calls start() from
 * MyTask. doWork sends the request with OkHttp and fills statusCode, strResponse and
 * mObjectResult. completeWork reads those fields to choose success or failure, so it depends on
 * running after doWork. Type 0 is a GET with query parameters. Type 1 posts a PostEntry envelope
 * and parses the reply into a BaseBean. Type 2 posts a raw JSON string with an optional token and
 * returns the raw reply.
 */
package com.evradex.network.http;

import android.annotation.SuppressLint;

import com.evradex.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MyOkHttpClient extends MyTask implements IHttpClient {
    private final static String TAG = MyOkHttpClient.class.getSimpleName();

    private String mUrl;
    private HashMap<String, String> mParams;
    private MyHttpResponseListener mListener;
    private BaseBean mObjectResult;
    private Class<?> mClazzResponse;

    /**
     * The value -1 means no response was received, for example when the request threw before a
     * status code came back.
     */
    private int statusCode = -1;
    private OkHttpClient mOkHttpClient;

    private String token;
    /**
     * 0 means GET, 1 means envelope post and 2 means raw-string post; each request method
     * overwrites this and the other request fields, so one instance holds only the latest request.
     */
    private int mRequestType = 0;
    private int mIsSec = 1;
    private int mIsZip = 0;
    private String strParams;
    private String strResponse;

    public MyOkHttpClient(MyHttpResponseListener callback, int isSec, int isZip) {
        super();

        mIsSec = isSec;
        mIsZip = isZip;

        mOkHttpClient = new OkHttpClient();
        mListener = callback;
    }
    
    public void get(String url) {
        get(url, BaseBean.class, null);
    }

    @Override
    public void get(String url, Class<?> clazz, HashMap<String, String> params) {
        mRequestType = 0;
        mUrl = url;
        mParams = params;
        mClazzResponse = clazz;
        start();
    }

    @Override
    public void post(String url, Class<?> clazz, HashMap<String, String> params) {
        mRequestType = 1;
        mUrl = url;
        mParams = params;
        mClazzResponse = clazz;
        start();
    }

    public void post(String url, String token, String params) {
        mRequestType = 2;
        mUrl = url;
        strParams = params;
        this.token = token;
        start();
    }

    /**
     * For type 2, success means HTTP 200 and the raw string is delivered. For types 0 and 1,
     * success means a bean was built, whatever the status code, and on failure strResponse is set
     * only by the catch block in doWork.
     */
    protected void completeWork() {
        if (mListener == null) {
            return;
        }
        if (mRequestType == 2) {
            if (statusCode != HttpURLConnection.HTTP_OK) {
                mListener.onResponseFailed(statusCode, strResponse);
            } else {
                mListener.onResponseSuccess(strResponse);
            }
        } else {
            if (mObjectResult == null) {
                mListener.onResponseFailed(statusCode, strResponse);
            } else {
                mListener.onResponseSuccess(mObjectResult);
            }
        }
    }

    /**
     * Results are reset first so that a failed run never reports the previous request's bean or
     * status. Any exception is caught, and its message becomes strResponse.
     */
    @Override
    protected void doWork() {
        try {
            String result = null;
            mObjectResult = null;
            statusCode = -1;

            if (mRequestType == 0) {
                result = getAsync(mUrl);
            } else if (mRequestType == 1) {
                PostEntry postEntry = new PostEntry();
                postEntry.setCommon(mIsSec, mIsZip);
                // mParams must not be null for type 1; the models always pass a filled map.
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    postEntry.addParam(entry.getKey(), entry.getValue());
                }

                result = postAsync(mUrl, postEntry);
            } else if (mRequestType == 2) {
                strResponse = postAsync(mUrl, token, strParams);
                // Type 2 returns before parsing, so its raw reply is passed on unchanged.
                return;
            }

            doParserResponse(result);
        } catch (Exception ex) {
            strResponse = ex.getMessage();
            ex.printStackTrace();
        }
    }

    @Override
    protected void cancelWork() {

    }

    /**
     * execute() blocks until the whole response arrives; each entry of mParams is added as a query
     * parameter.
     */
    private String getAsync(String url) throws IOException {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (mParams != null) {
            mParams.forEach(builder::addQueryParameter);
        }
        Request request = new Request.Builder().url(builder.build()).build();
        Response response = mOkHttpClient.newCall(request).execute();

        statusCode = response.code();
        return response.body().string();
    }

    private String postAsync(String url, PostEntry postEntry) throws IOException {

        Request request = buildPostRequest(url, postEntry);
        Response response = mOkHttpClient.newCall(request).execute();
        statusCode = response.code();
        return response.body().string();
    }

    /**
     * Sends the PostEntry's JSON or encrypted text with two fixed headers, whether or not isSec is
     * set.
     */
    @SuppressLint("NewApi")
    private Request buildPostRequest(String url, PostEntry postEntry) {
        if (postEntry == null) {
            return null;
        }
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), postEntry.params2Json());
        return new Request.Builder().url(url).addHeader("Cipher-Type", "1").addHeader("Authorization", "MT-AUTHORIZATION").post(body).build();
    }
    
    private String postAsync(String url, String token, String params) throws IOException {

        Request request = buildPostRequest(url, token, params);
        Response response = mOkHttpClient.newCall(request).execute();
        statusCode = response.code();
        return response.body().string();
    }
    
    /**
     * The HEAD-TOKEN and OS-TYPE headers are added only when the token is not empty; otherwise the
     * request has no extra headers.
     */
    private Request buildPostRequest(String url, String token, String params) {
        if (params == null) {
            return null;
        }
        RequestBody body = FormBody.create(MediaType.parse("application/json;charset=utf-8"), params);

        if (!Utils.isStringEmpty(token))
        return new Request.Builder().url(url).addHeader("HEAD-TOKEN", token).addHeader("OS-TYPE", "0").post(body).build();
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * This and the three helpers below return a default (null, false or 0) when the JSON is null,
     * the key is missing or null, or the value cannot be read as that type. For example,
     * reJSONObjectInt on {"a":"x"} with key "a" returns 0.
     */
    public static String reJSONObjectStr(JSONObject json, String key) {
        try {
            if ((json == null) || (json.isNull(key))) {
                return null;
            }
            return json.getString(key);
        } catch (Exception ex) {}
        return null;
    }

    public static boolean reJSONObjectBoolean(JSONObject json, String key) {
        try {
            if ((json == null) || (json.isNull(key))) {
                return false;
            }
            return json.getBoolean(key);
        } catch (Exception ex) {}
        return false;
    }

    public static int reJSONObjectInt(JSONObject json, String key) {
        try {
            if ((json == null) || (json.isNull(key))) {
                return 0;
            }
            return json.getInt(key);
        } catch (Exception ex) {}
        return 0;
    }
    
    public static long reJSONObjectLong(JSONObject json, String key) {
        try {
            if ((json == null) || (json.isNull(key))) {
                return 0;
            }
            return json.getLong(key);
        } catch (Exception ex) {}
        return 0;
    }

    /**
     * An empty reply leaves mObjectResult null, so completeWork reports failure. A JSON object
     * lacking header or body still yields an empty bean with code -1 and an empty message, which
     * counts as success.
     */
    private void doParserResponse(String content) throws Exception {
        if (Utils.isStringEmpty(content)) {
            return;
        }
        JSONObject json = new JSONObject(content);
        if (json == null) {
            return;
        }
  
        int resultCodeRes = -1;
        String resultDescRes = "";

        String strBody = "";
        if ((json != null) && (json.has("header")) && (json.has("body"))) {
            JSONObject jsonObjResult = json.getJSONObject("header");
            if (jsonObjResult != null) {
                // A header without resultCode or resultDesc throws here, and doWork's catch turns
                // that into a failure.
                resultCodeRes = jsonObjResult.getInt("resultCode");
                resultDescRes = jsonObjResult.getString("resultDesc");
            }

            String tempStrBody = json.getString("body");

            if (!Utils.isStringEmpty(tempStrBody)) {
                // array bodies are wrapped so they parse into an object
                if (tempStrBody.startsWith("[")) {
                    // For example, a body of [1,2] becomes {"body":[1,2]}.
                    strBody = "{\"body\":" + tempStrBody + "}";
                } else {
                    strBody = tempStrBody;
                }
            }
        }

        if (!Utils.isStringEmpty(strBody)) {
            mObjectResult = (BaseBean) ParserUtils.parseJson(strBody, mClazzResponse);
        }

        if (mObjectResult == null) {
            // This needs mClazzResponse to have a no-argument constructor; otherwise newInstance
            // throws and the request fails.
            mObjectResult = (BaseBean) mClazzResponse.newInstance();
        }

        // The header's code and description are written last, so they replace any values the body
        // parse may have set.
        mObjectResult.setCode(resultCodeRes);
        mObjectResult.setMessage(resultDescRes);
    }
}
