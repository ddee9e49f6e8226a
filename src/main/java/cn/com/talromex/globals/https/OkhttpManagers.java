package cn.com.talromex.globals.https;

import cn.com.talromex.globals.entities.Entity;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The one HTTP client of the app. Every request goes to the server's single API address,
 * Entity.MAIN_URLS + API_PATH: a plain request carries its JSON as the body, an upload is a
 * multipart form with the JSON in the field "data" and each file in a field "file". The
 * callbacks run on OkHttp's worker threads.
 */
public class OkhttpManagers {

    /**
     * Path of the API address under Entity.MAIN_URLS.
     */
    public static final String API_PATH = "index.php/Api/Index/index";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static OkhttpManagers sInstance;

    private final OkHttpClient mClient;

    private OkhttpManagers() {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
        mClient.setWriteTimeout(60, TimeUnit.SECONDS);
    }

    public static synchronized OkhttpManagers getInstance() {
        if (sInstance == null) {
            sInstance = new OkhttpManagers();
        }
        return sInstance;
    }

    /**
     * Posts the JSON as the request body (application/json, UTF-8) and reports the answer to
     * the callback.
     */
    public void postAsyn(String json, Callback callback) {
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request request = new Request.Builder().url(apiUrl()).post(body).build();
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * Posts the JSON with the files at the given paths as a multipart form: the JSON in the
     * field "data", each file in a field "file" under its own name. fileType 0 sends the files
     * as images (image/png for ".png", image/jpeg otherwise), any other value as videos
     * (video/mp4). With no paths only the JSON is sent.
     */
    public void uploadImages(String json, ArrayList<String> paths, Callback callback, int fileType) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        builder.addFormDataPart("data", json);
        for (String path : paths) {
            File file = new File(path);
            MediaType type;
            if (fileType != 0) {
                type = MediaType.parse("video/mp4");
            } else if (path.toLowerCase().endsWith(".png")) {
                type = MediaType.parse("image/png");
            } else {
                type = MediaType.parse("image/jpeg");
            }
            builder.addFormDataPart("file", file.getName(), RequestBody.create(type, file));
        }
        Request request = new Request.Builder().url(apiUrl()).post(builder.build()).build();
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * Read on every call, so a changed Entity.MAIN_URLS takes effect at once.
     */
    private static String apiUrl() {
        return Entity.MAIN_URLS + API_PATH;
    }
}
