package com.huawei.agconnect.common.api;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Result;
import com.huawei.agconnect.https.annotation.Url;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the core's HTTP backend: a POST to the request's @Url with its @Header fields as
 * headers and its @Field fields as a JSON body; the answer is parsed into the result class by its
 * @Result names. The system property agc.backend.origin (for example http://127.0.0.1:8080)
 * replaces the origin http://localhost that the requests name.
 */
public class Backend {
    public static final String ORIGIN_PROPERTY = "agc.backend.origin";
    private static final String LOCAL_ORIGIN = "http://localhost";
    private static final Executor executor = Executors.newCachedThreadPool();
    private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(java.lang.reflect.Field f) {
            Result result = f.getAnnotation(Result.class);
            return result != null ? result.value() : f.getName();
        }
    }).create();

    /**
     * A call whose server answered with an HTTP status other than 200.
     */
    public static class HttpException extends IOException {
        private final int status;

        public HttpException(int status) {
            super("HTTP " + status);
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * @param retryTimes how many more tries an I/O failure gets; a server's answer is not retried
     */
    public static <T> Task<T> call(final BaseRequest request, final int retryTimes, final Class<T> resultClass) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        source.setResult(post(request, resultClass));
                        return;
                    } catch (HttpException e) {
                        source.setException(e);
                        return;
                    } catch (Exception e) {
                        if (attempt >= retryTimes) {
                            source.setException(e);
                            return;
                        }
                    }
                }
            }
        });
        return source.getTask();
    }

    private static <T> T post(BaseRequest request, Class<T> resultClass) throws Exception {
        String url = null;
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();
        for (Class<?> c = request.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(request);
                if (f.isAnnotationPresent(Url.class)) {
                    url = (String) value;
                } else if (f.isAnnotationPresent(Header.class) && value != null) {
                    headers.put(f.getAnnotation(Header.class).value(), value.toString());
                } else if (f.isAnnotationPresent(Field.class) && value != null) {
                    body.put(f.getAnnotation(Field.class).value(), value);
                }
            }
        }
        String origin = System.getProperty(ORIGIN_PROPERTY);
        if (origin != null && url.startsWith(LOCAL_ORIGIN + "/")) {
            url = origin + url.substring(LOCAL_ORIGIN.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException(status);
            }
            try (InputStream in = connection.getInputStream()) {
                return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), resultClass);
            }
        } finally {
            connection.disconnect();
        }
    }
}
