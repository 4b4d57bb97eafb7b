/*
 * Sends every server call as a JSON POST and turns the answer into a typed callback. Each public
 * method builds or passes a body, sometimes through query() or statics(), and hands it to post()
 * with a target Type and a Success lambda. post() reads the host and token on the caller's thread
 * and runs request() on the shared executor. It decodes data with GSON into that Type and then
 * posts the outcome to the main looper. There the lambda unpacks the decoded data into the
 * callback's onSuccess, putting empty lists or null in place of missing parts.
 */
package com.soldaro.treasureguest2.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.soldaro.treasureguest2.SoldaroApplication;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.DeviceLog;
import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.config.GlobalHttpConfig;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;
import com.soldaro.treasureguest2.rabbitmq.RabbitmqBean;
import com.soldaro.treasureguest2.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every call is POST {host}/api/{method name} with a JSON body; the answer is
 * {"code":0,"message":"ok","data":...}. Requests run on a background executor and the callback
 * runs on the main thread: onResponse() first, then onSuccess or onFailed.
 */
public class ApiManager {

    /**
     * Files inside a request body travel as Base64 text of their bytes, read on the worker thread.
     */
    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .registerTypeHierarchyAdapter(File.class, new TypeAdapter<File>() {
                @Override
                public void write(JsonWriter out, File file) throws IOException {
                    // A null File is written as JSON null. serializeNulls keeps null map values,
                    // so keys such as "image" or "province" still appear in the body with null.
                    if (file == null) {
                        out.nullValue();
                    } else {
                        // readFile loads the whole file into memory before encoding, so a photo
                        // costs its full size plus the Base64 text. An IOException here comes out
                        // of toJson as an exception, and post reports it through onFailed.
                        out.value(Base64.encode(readFile(file)));
                    }
                }

                @Override
                public File read(JsonReader in) {
                    // Decoding JSON into a File is not supported; any response type that declared
                    // a File field would throw here.
                    throw new UnsupportedOperationException();
                }
            })
            .create();

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones. Daemon threads do
     * not keep the process alive while a request is still running.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ApiManager");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Adapts the decoded data to one callback's onSuccess signature. It runs on the main thread,
     * and only when the answer's code was 0.
     */
    private interface Success<T> {
        void deliver(T data);
    }

    /**
     * Shape of data for the *_query calls, {"records":[...],"count":n}. Gson fills the fields by
     * name through reflection.
     */
    private static class Page<T> {
        List<T> records;
        int count;
    }

    private static class LoginData {
        String token;
    }

    private static class ProductType {
        String name;
    }

    public static void login(String username, String password, final API.LoginCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        // Gets the token out of data; a null data gives onSuccess(null).
        post("login", body, LoginData.class, callback,
                (LoginData data) -> callback.onSuccess(data == null ? null : data.token));
    }

    public static void user_modify_password(String originPassword, String newPassword, final API.DefaultCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("originPassword", originPassword);
        body.put("newPassword", newPassword);
        // With Object.class, data is decoded loosely and then ignored, so success depends only on
        // code 0.
        post("user_modify_password", body, Object.class, callback, data -> callback.onSuccess());
    }

    public static void getAmqpInfo(final API.GetAmqpInfoCallback callback) {
        // An empty map still serialises to {}, so the server always gets a JSON object as the
        // body.
        post("getAmqpInfo", new HashMap<String, Object>(), RabbitmqBean.class, callback, callback::onSuccess);
    }

    /**
     * The leading flag of the *_query methods is not part of the wire format.
     */
    public static void device_query(boolean all, QueryParms query, final API.DeviceQueryCallback callback) {
        // The anonymous TypeToken subclass keeps Page<Device> as a full generic Type, so Gson
        // builds Device objects rather than maps. records() turns a missing page or list into an
        // empty list.
        query("device_query", query, new TypeToken<Page<Device>>() {}.getType(), callback,
                (Page<Device> data) -> callback.onSuccess(records(data)));
    }

    public static void device_state_log_query(boolean all, QueryParms query, final API.DeviceStateLogQueryCallback callback) {
        query("device_state_log_query", query, new TypeToken<Page<DeviceLog>>() {}.getType(), callback,
                (Page<DeviceLog> data) -> callback.onSuccess(records(data)));
    }

    public static void device_update(int customerStoreId, int id, String deviceSerial, String name,
                                     Device.Properties properties, final API.DefaultCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("customerStoreId", customerStoreId);
        body.put("id", id);
        body.put("deviceSerial", deviceSerial);
        body.put("name", name);
        // properties is serialised by GSON into a nested JSON object; a null value goes out as
        // JSON null.
        body.put("properties", properties);
        post("device_update", body, Object.class, callback, data -> callback.onSuccess());
    }

    public static void store_query(QueryParms query, final API.StoreQueryCallback callback) {
        query("store_query", query, new TypeToken<Page<Store>>() {}.getType(), callback,
                (Page<Store> data) -> callback.onSuccess(records(data)));
    }

    /**
     * An empty province keeps the stored one.
     */
    public static void store_update(int id, String name, String city, String street, String address,
                                    String province, final API.DefaultCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("name", name);
        body.put("city", city);
        body.put("street", street);
        body.put("address", address);
        // A null province is still sent, as JSON null, because of serializeNulls.
        body.put("province", province);
        post("store_update", body, Object.class, callback, data -> callback.onSuccess());
    }

    public static void store_add(String name, String province, String city, String street, String address,
                                 final API.DefaultCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("province", province);
        body.put("city", city);
        body.put("street", street);
        body.put("address", address);
        post("store_add", body, Object.class, callback, data -> callback.onSuccess());
    }

    public static void person_query(boolean all, QueryParms query, final API.PersonQueryCallback callback) {
        query("person_query", query, new TypeToken<Page<Person>>() {}.getType(), callback,
                (Page<Person> data) -> callback.onSuccess(records(data), data == null ? 0 : data.count));
    }

    /**
     * Sends only the given fields; a "properties" map is merged into the stored one.
     */
    public static void personUpdate(Map<String, Object> person, final API.PersonUpdateCallback callback) {
        // The caller's map is the body itself: its keys become the top-level JSON fields, and
        // nothing is added or wrapped.
        post("personUpdate", person, Object.class, callback, data -> callback.onSuccess());
    }

    /**
     * person: {name, properties (the arrival message or note as a String), birthday, gender}.
     */
    public static void person_add(int type, Map<String, Object> person, File image, final API.DefaultCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("person", person);
        // image is a File, so GSON's File adapter inlines it as Base64 text inside the body; a
        // null image is sent as null.
        body.put("image", image);
        post("person_add", body, Object.class, callback, data -> callback.onSuccess());
    }

    public static void personFaceImageSearch(String threshold, File image, final API.SearchFaceImageCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("threshold", threshold);
        body.put("image", image);
        // A null data becomes a new empty list, so callers can loop over the result without a null
        // check.
        post("personFaceImageSearch", body, new TypeToken<List<FaceSearchBean>>() {}.getType(), callback,
                (List<FaceSearchBean> data) -> callback.onSuccess(data == null ? new ArrayList<FaceSearchBean>() : data));
    }

    public static void capture_query(boolean all, QueryParms query, final API.CaptureQueryCallback callback) {
        query("capture_query", query, new TypeToken<Page<Capture>>() {}.getType(), callback,
                (Page<Capture> data) -> callback.onSuccess(records(data), data == null ? 0 : data.count));
    }

    public static void staticsPersonType(String orderBy, long startTime, long endTime, boolean staticsTodaysPerson,
                                         final API.CaptureStaticsCallback callback, int... personTypes) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderBy", orderBy);
        body.put("startTime", startTime);
        body.put("endTime", endTime);
        body.put("staticsTodaysPerson", staticsTodaysPerson);
        // The varargs array is sent as a JSON array; a call with no types sends [].
        body.put("personTypes", personTypes);
        statics("staticsPersonType", body, callback);
    }

    public static void staticsDistinctAgeOrGender(String orderBy, long startTime, long endTime, boolean distinctGender,
                                                  boolean distinctAgeGeneration, final API.CaptureStaticsCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderBy", orderBy);
        body.put("startTime", startTime);
        body.put("endTime", endTime);
        body.put("distinctGender", distinctGender);
        // TodayPieFragment always sets exactly one of the two distinct* flags to true.
        body.put("distinctAgeGeneration", distinctAgeGeneration);
        statics("staticsDistinctAgeOrGender", body, callback);
    }

    public static void staticsPersonTypeByQuickTimeCondition(String orderBy, boolean staticProportion,
                                                             boolean staticsTodaysPerson, boolean staticsAfterToday,
                                                             boolean isHistoryCustomer, String timeCondition,
                                                             final API.CaptureStaticsCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderBy", orderBy);
        body.put("staticProportion", staticProportion);
        body.put("staticsTodaysPerson", staticsTodaysPerson);
        body.put("staticsAfterToday", staticsAfterToday);
        body.put("isHistoryCustomer", isHistoryCustomer);
        body.put("timeCondition", timeCondition);
        statics("staticsPersonTypeByQuickTimeCondition", body, callback);
    }

    /**
     * account, signature and params come DES-encrypted; the answer is the encrypted result text.
     */
    public static void face1v1CompareServer(String merchantId, String account, String signature, String params,
                                            final API.Face1v1Callback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("merchantId", merchantId);
        body.put("account", account);
        body.put("signature", signature);
        body.put("params", params);
        // data is decoded as a String and passed on unchanged; a missing or null data gives
        // onSuccess(null).
        post("face1v1CompareServer", body, String.class, callback, callback::onSuccess);
    }

    public static void product_type_query(int id, final API.ProductTypeCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        // Only the name is taken out of the answer; a null data gives onSuccess(null).
        post("product_type_query", body, ProductType.class, callback,
                (ProductType data) -> callback.onSuccess(data == null ? null : data.name));
    }

    /**
     * Wraps the query as {"query": ...}. A null query becomes an empty QueryParms, which GSON
     * sends as {"equal":{},"compare":[],"in":{},"order":[],"offset":null,"limit":null}.
     */
    private static <T> void query(String method, QueryParms query, Type type, API.BaseCallback callback,
                                  Success<Page<T>> success) {
        Map<String, Object> body = new HashMap<>();
        body.put("query", query == null ? new QueryParms() : query);
        post(method, body, type, callback, success);
    }

    private static void statics(String method, Map<String, Object> body, final API.CaptureStaticsCallback callback) {
        // Digs data.result.dataUnits out of the answer. When any level is missing it returns an
        // empty list, so fragments can iterate the result directly.
        post(method, body, ResultStaticsResponse.class, callback, (ResultStaticsResponse data) -> {
            List<ResultStaticsResponse.ResultBean.DataUnitsBean> units = null;
            if (data != null && data.getResult() != null) {
                units = data.getResult().getDataUnits();
            }
            callback.onSuccess(units == null ? new ArrayList<ResultStaticsResponse.ResultBean.DataUnitsBean>() : units);
        });
    }

    /**
     * type must describe the same type as T in success. The compiler cannot check this pairing,
     * and a mismatch would only show as a ClassCastException inside the lambda on the main thread.
     */
    private static <T> void post(final String method, final Object body, final Type type,
                                 final API.BaseCallback callback, final Success<T> success) {
        // A JVM system property, when set, replaces the configured host. It is read on every call,
        // so a change takes effect from the next request.
        final String host = System.getProperty("treasureguest.host", GlobalHttpConfig.HOST);
        // login is sent without a token. Every other call reads the current token here, on the
        // caller's thread, so a token change after this point does not reach a request already
        // queued.
        final String token = "login".equals(method) ? "" : SoldaroApplication.getToken();
        EXECUTOR.execute(() -> {
            T data = null;
            boolean ok = false;
            String failMessage = null;
            Throwable error = null;
            try {
                JsonObject answer = request(host + "/api/" + method, GSON.toJson(body), token);
                // A missing code counts as -1. For example, {"message":null} fails with
                // "请求失败(-1)", and a non-numeric code throws and is caught below.
                int code = answer.has("code") ? answer.get("code").getAsInt() : -1;
                if (code == 0) {
                    // answer.get("data") is null when the key is absent; GSON then returns null,
                    // and each Success lambda puts in its own default.
                    data = GSON.fromJson(answer.get("data"), type);
                    ok = true;
                } else {
                    // A present, non-null message from the server is used before the generic text.
                    failMessage = string(answer, "message");
                    if (failMessage == null) {
                        failMessage = "请求失败(" + code + ")";
                    }
                }
            } catch (Exception e) {
                error = e;
                // This catch receives connection errors, non-200 statuses, unreadable JSON and
                // failures while decoding data. An exception with no message falls back to the
                // generic network text.
                failMessage = e.getMessage() != null ? e.getMessage() : "网络错误";
            }
            // The results are copied into final locals because the main-thread lambda can only
            // capture effectively final values.
            final T result = data;
            final String message = failMessage;
            final Throwable throwable = error;
            final boolean succeeded = ok;
            // The callback may arrive after the screen that asked for it has gone, so callers
            // check their view before they touch it.
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onResponse();
                if (succeeded) {
                    success.deliver(result);
                } else {
                    callback.onFailed(message, throwable);
                }
            });
        });
    }

    /**
     * Opens one connection per call, writes the body, requires HTTP 200 and parses the whole
     * response as a single JSON object. The finally block disconnects the connection on every
     * path, including exceptions.
     */
    private static JsonObject request(String url, String json, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // A connection gets 10 s to connect and 30 s to read; a timeout throws and becomes
            // onFailed.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The token travels in a header named "token". A null or empty token leaves the header
            // out, which is how login goes out.
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("token", token);
            }
            // Closing the stream ends the request body before getResponseCode sends the request
            // and waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200 fails with "HTTP <status>", and the response body is not
            // read; other 2xx codes count as failures too.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonElement answer = GSON.fromJson(reader, JsonElement.class);
                // An empty response parses to null and a top-level array or primitive is not an
                // object, so both become a parse error.
                if (answer == null || !answer.isJsonObject()) {
                    throw new IOException("服务器返回数据错误");
                }
                return answer.getAsJsonObject();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads in 8 KB chunks until read returns -1 and returns every byte. The stream is closed even
     * when reading fails.
     */
    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Returns the page's own list when there is one, and otherwise a new empty list.
     */
    private static <T> List<T> records(Page<T> page) {
        return page == null || page.records == null ? new ArrayList<T>() : page.records;
    }

    /**
     * Returns null for a null object, a missing key or a JSON null. A number is returned as its
     * text, for example a message of 500 becomes "500".
     */
    private static String string(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key).getAsString();
    }
}
