/*
 * Shared OkHttp client wrapper that builds authenticated GET, form POST and multipart upload
 * requests and runs them asynchronously against a BaseCallback. Each public entry point builds a
 * Request carrying the same identity headers, then hands it to doRequest. doRequest calls before()
 * and enqueues the request. Success payloads are posted to the main thread through mHandler, while
 * fail() and after() are called directly on OkHttp's callback thread. Responses are first parsed
 * with fastjson as BaseResult to check the status code, then parsed again as the callback's target
 * type; failures of that second parse are also appended to an error log file.
 */
package com.fensavio.mqj.libs.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.utils.AESUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpHelper {

    private static OkHttpHelper instance;
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main Looper, so success() runs on the UI thread whatever thread OkHttp delivers
     * the response on.
     */
    private Handler mHandler;

    enum HttpMethodType {
        GET,
        POST,
    }

    /**
     * The connect, read and write timeouts are each 10 seconds; a call that exceeds any of them
     * ends in onFailure.
     */
    private OkHttpHelper() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public OkHttpClient getClient() {
        return mOkHttpClient;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    public void get(String url, BaseCallback callback) {
        Request request = buildRequest(url, null, HttpMethodType.GET);
        doRequest(request, callback);
    }

    public void post(String url, Map<String, String> params, BaseCallback callback) {
        Request request = buildRequest(url, params, HttpMethodType.POST);
        doRequest(request, callback);
    }

    /**
     * Sends params as text parts and each path in strings as a file part.
     */
    public void postWithImgs(String url, Map<String, String> params, ArrayList<String> strings, BaseCallback callback) {
        Request request = buildRequest(url, params, strings, HttpMethodType.POST);
        doRequest(request, callback);
    }

    /**
     * Uploads one file as the only multipart part, with no other form fields.
     */
    public void postHeadImage(String url, String imgPath, BaseCallback callback) {
        Request request = buildRequestFile(url, imgPath);
        doRequest(request, callback);
    }

    public void doRequest(final Request request, final BaseCallback callback) {
        // before() runs synchronously on the caller's thread before the call is queued, so the
        // loading dialog appears at once.
        callback.before();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request failedRequest, IOException error) {
                // On a network failure, after() is called before fail(), the reverse of the order
                // used on the response path below.
                callback.after();
                callback.fail("EE000", "网络不给力！", error);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the body can be consumed
                    // only once; resp is reused for both parses.
                    String resp = response.body().string();
                    // A callback typed to String gets the raw body with no status-code check.
                    if (callback.mType == String.class) {
                        callbackSuccess(callback, resp);
                    } else {
                        try {
                            // This first parse only reads the status code and message.
                            BaseResult obj = JSONObject.parseObject(resp, BaseResult.class);
                            // Only code 00000 counts as success; any other code is passed to
                            // fail() with the server's own code and message.
                            if ("00000".equals(obj.code)) {
                                try {
                                    Log.i("OKHTTP", "请求地址：" + request.url() + "返回数据：" + resp);
                                    // Second parse into the callback's target type; any exception
                                    // here, including a failed cast to BaseResult, is written to
                                    // the error log and reported as EE003.
                                    BaseResult object = JSONObject.parseObject(resp, callback.mType);
                                    callbackSuccess(callback, object);
                                } catch (Exception e) {
                                    WriteTxtFile(callback.mType + "具体类解析错误！报错的json：" + resp);
                                    callback.fail("EE003", "具体类解析错误！", e);
                                }
                            } else {
                                callback.fail(obj.code, obj.msg, null);
                            }
                        } catch (Exception e) {
                            // Reached when the body cannot be read as BaseResult.
                            callback.fail("EE001", "BaseResult解析错误！", e);
                        }
                    }
                } else {
                    // For a non-2xx status, the body is closed unread to release the connection,
                    // and EE002 is then reported.
                    response.body().close();
                    callback.fail("EE002", "请求失败！", null);
                }
                // Runs for every response, after success has been posted or fail() has been
                // called.
                callback.after();
            }
        });
    }

    /**
     * Builds a GET or a form-encoded POST. The same six headers are set in all three request
     * builders, so any header change must be repeated in each.
     */
    private Request buildRequest(String url, Map<String, String> params, HttpMethodType methodType) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Milliseconds since the epoch as a string; the same value is sent as a header and passed
        // to AESUtil.encrypt, so the token and the timestamp header always correspond.
        String timestamp = System.currentTimeMillis() + "";
        // A missing user or an empty password falls back to the empty string instead of throwing.
        String token = AESUtil.encrypt(MyApp.mUser != null && !TextUtils.isEmpty(MyApp.mUser.password) ? MyApp.mUser.password : "", timestamp);
        String user = "";
        // With no logged-in user or a null phone, the NullPointerException is caught here and the
        // user header is sent as an empty string.
        try {
            user = URLEncoder.encode(MyApp.mUser.phone, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.addHeader("ZZB-ACCESS-USER-TYPE", "customer");
        builder.addHeader("ZZB-ACCESS-USER", user);
        builder.addHeader("ZZB-ACCESS-TOKEN", token);
        builder.addHeader("ZZB-ACCESS-OS", "Android");
        builder.addHeader("ZZB-ACCESS-DEVICEID", MyApp.DEVICE_ID);
        builder.addHeader("ZZB-ACCESS-TIMESTAMP", timestamp);
        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            builder.post(buildFormData(params));
        }
        return builder.build();
    }

    /**
     * Same as the form builder above, but with a multipart body so that files can be attached.
     */
    private Request buildRequest(String url, Map<String, String> params, ArrayList<String> imgs, HttpMethodType methodType) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String timestamp = System.currentTimeMillis() + "";
        String token = AESUtil.encrypt(MyApp.mUser != null && !TextUtils.isEmpty(MyApp.mUser.password) ? MyApp.mUser.password : "", timestamp);
        String user = "";
        try {
            user = URLEncoder.encode(MyApp.mUser.phone, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.addHeader("ZZB-ACCESS-USER-TYPE", "customer");
        builder.addHeader("ZZB-ACCESS-USER", user);
        builder.addHeader("ZZB-ACCESS-TOKEN", token);
        builder.addHeader("ZZB-ACCESS-OS", "Android");
        builder.addHeader("ZZB-ACCESS-DEVICEID", MyApp.DEVICE_ID);
        builder.addHeader("ZZB-ACCESS-TIMESTAMP", timestamp);
        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            builder.post(buildFormData(params, imgs));
        }
        return builder.build();
    }

    private Request buildRequestFile(String url, String filePath) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String timestamp = System.currentTimeMillis() + "";
        String token = AESUtil.encrypt(MyApp.mUser != null && !TextUtils.isEmpty(MyApp.mUser.password) ? MyApp.mUser.password : "", timestamp);
        String user = "";
        try {
            user = URLEncoder.encode(MyApp.mUser.phone, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.addHeader("ZZB-ACCESS-USER-TYPE", "customer");
        builder.addHeader("ZZB-ACCESS-USER", user);
        builder.addHeader("ZZB-ACCESS-TOKEN", token);
        builder.addHeader("ZZB-ACCESS-OS", "Android");
        builder.addHeader("ZZB-ACCESS-DEVICEID", MyApp.DEVICE_ID);
        builder.addHeader("ZZB-ACCESS-TIMESTAMP", timestamp);
        builder.post(buildFormImage(filePath));
        return builder.build();
    }

    /**
     * Streams the file at filePath as a single octet-stream part named file.
     */
    private RequestBody buildFormImage(String filePath) {
        MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, file);
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // The part's filename is the text after the last slash: /a/b/c.jpg gives c.jpg, and a path
        // with no slash is used whole because lastIndexOf returns -1.
        builder.addFormDataPart("file", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()), requestBody);
        return builder.build();
    }

    private RequestBody buildFormData(Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Null or empty params give an empty form body, which is still sent as a POST.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private RequestBody buildFormData(Map<String, String> params, ArrayList<String> imgs) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // Every image reuses the part name file, so the files arrive as repeated file fields in
        // list order.
        if (imgs != null && imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                String filePath = imgs.get(i);
                MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");
                File file = new File(filePath);
                RequestBody requestBody = RequestBody.create(MEDIA_TYPE, file);
                builder.addFormDataPart("file", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()), requestBody);
            }
        }

        return builder.build();
    }

    private void callbackSuccess(final BaseCallback callback, final Object object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.success(object);
            }
        });
    }

    /****
     * 生成txt文件，查找json解析错误
     *
     * @param strcontent
     */
    public void WriteTxtFile(String strcontent) {
        // Three line breaks separate successive entries in the log.
        strcontent += "\n\n\n";
        try {
            File file = new File(MyApp.FILES_DIR, "error.log");
            if (!file.exists()) {
                file.createNewFile();
            }
            // 将字符串追加到文件末尾
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length turns the rw write into an append instead of an
            // overwrite from the start of the file.
            raf.seek(file.length());
            raf.write(strcontent.getBytes());
            raf.close();
        } catch (Exception e) {
            // Write errors are only logged; the caller is never told.
            Log.e("TestFile", "Error on write File.");
        }
    }
}
