/*
 * Builds its own OkHttp client and Retrofit NetUrlService, then sends form posts, JSON posts,
 * multipart uploads and downloads through them. Each request subscribes on the io scheduler and
 * delivers to its subscriber on the Android main thread. Request bodies go through a converter
 * that writes any object as fastjson JSON. Uploads are built as multipart parts, optionally
 * wrapped to count bytes written; downloads can be wrapped, through a network interceptor, to
 * count bytes read. getInstance always makes a new instance, so the client, interceptors and
 * timeouts are set up afresh on each call.
 */
package com.brisavio.common.NetService;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brisavio.common.NetService.fileDownlaod.FileDownSubscriber;
import com.brisavio.common.NetService.fileDownlaod.OnHttpFileDownloadProgressCallback;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.baseModle.FileUpReq;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the requests of NetUrlService. Each instance gets a new NetHeaderInterceptor, so the
 * headers carry the login stored last. Bodies are written as JSON with fastjson; answers arrive
 * on the main thread.
 */
public class RetrofitClient {
    /**
     * Media type of every body made by the converter below.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every uploaded file is sent as raw bytes with this type, whatever its actual kind.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private NetUrlService apiService;

    private RetrofitClient(final OnHttpFileDownloadProgressCallback downloadListener) {
        // Timeouts are 30 s to connect and 60 s for each read or write to make progress.
        // NetHeaderInterceptor is an application interceptor, so it runs once per call and sees
        // the request before redirects or retries.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new NetHeaderInterceptor());
        // Only instances made with a download listener add the progress wrapper. It is a network
        // interceptor, so it wraps the body exactly as it comes off the network.
        if (downloadListener != null) {
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    // Swaps in a counting body. The listener hears progress as the subscriber
                    // reads the body, not while the response headers arrive.
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), downloadListener))
                            .build();
                }
            });
        }
        // Relative request paths resolve against Constants.REQUEST_URL; Retrofit rejects a base
        // URL that does not end in "/".
        apiService = new Retrofit.Builder()
                .baseUrl(Constants.REQUEST_URL)
                .client(builder.build())
                .addConverterFactory(new Converter.Factory() {
                    // Returns a converter for every type, so every body parameter is sent as JSON
                    // text. Even a plain String becomes a quoted JSON string.
                    @Override
                    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
                        return new Converter<Object, RequestBody>() {
                            @Override
                            public RequestBody convert(Object value) {
                                return RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
                            }
                        };
                    }
                })
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(NetUrlService.class);
    }

    /**
     * The context is not used; each call builds a fresh client without download progress.
     */
    public static RetrofitClient getInstance(Context context) {
        return new RetrofitClient(null);
    }

    /**
     * @param showProgress whether the listener hears of the download's progress
     */
    public static RetrofitClient getInstance(Context context, boolean showProgress, OnHttpFileDownloadProgressCallback listener) {
        // With showProgress false the listener is dropped, giving the same setup as the
        // one-argument getInstance.
        return new RetrofitClient(showProgress ? listener : null);
    }

    /**
     * Network work runs on io threads and results arrive on the main thread, so subscribers may
     * touch views. The returned Subscription lets the caller cancel.
     */
    private <S> Subscription subscribe(Observable<S> observable, Subscriber<S> subscriber) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription postMapHttp(String url, Map<String, String> param, BaseNewSubscriber subscriber) {
        return subscribe(apiService.executePost(url, param), subscriber);
    }

    public Subscription postDataHttp(String url, Object json, BaseNewSubscriber subscriber) {
        return subscribe(apiService.executePostData(url, json), subscriber);
    }

    /**
     * The only upload path that can report progress; a null listener sends the plain file bodies.
     */
    public Subscription postUpFile(FileUpReq req, BaseNewSubscriber subscriber, UploadProgressListener listener) {
        return subscribe(apiService.updateFile(req.url, parts(req, listener)), subscriber);
    }

    /**
     * @param isOA true sends the files to the OA system's upload (updateFiles)
     */
    public Subscription postUpFiles(boolean isOA, FileUpReq req, BaseNewSubscriber subscriber) {
        // isOA picks updateFiles, otherwise updateFile, with the same parts either way. No
        // progress listener is passed here.
        List<MultipartBody.Part> parts = parts(req, null);
        return subscribe(isOA ? apiService.updateFiles(req.url, parts) : apiService.updateFile(req.url, parts), subscriber);
    }

    public Subscription getDownloadFile(FileDownSubscriber subscriber, String url) {
        return subscribe(apiService.downloadFileWithDynamicUrlSync(url), subscriber);
    }

    /**
     * Text fields come first, then one part per file under req.partName, using the file's own name
     * as filename. For example, params {a=1} and two files give three parts. Null params or files
     * are skipped, so the list can be empty.
     */
    private static List<MultipartBody.Part> parts(FileUpReq req, UploadProgressListener listener) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (req.params != null) {
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                parts.add(MultipartBody.Part.createFormData(e.getKey(), e.getValue()));
            }
        }
        if (req.files != null) {
            for (File file : req.files) {
                // The file is read when the body is written, not now, so it must still exist when
                // the request is sent.
                RequestBody body = RequestBody.create(FILE_TYPE, file);
                if (listener != null) {
                    body = new ProgressRequestBody(body, listener);
                }
                parts.add(MultipartBody.Part.createFormData(req.partName, file.getName(), body));
            }
        }
        return parts;
    }

    /**
     * Wraps a request body and tells the listener how many bytes have been written so far.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressListener listener;

        ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Taken once before writing; for a file body this is the file's length in bytes.
            final long total = contentLength();
            // Each chunk is passed on first and then counted. For example, a 10000-byte file
            // written as 8192 and then 1808 bytes reports (8192, 10000, false) and then (10000,
            // 10000, true).
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total, written == total);
                }
            });
            // The body writes into the counting sink, and the flush pushes out whatever the Okio
            // buffer still holds, since that buffer is not closed here.
            body.writeTo(counting);
            counting.flush();
        }
    }

    /**
     * Wraps a response body and tells the listener how many bytes have been read so far.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final OnHttpFileDownloadProgressCallback listener;
        /**
         * Created on the first source() call and kept, so every reader shares one counted stream
         * and each byte is counted once.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, OnHttpFileDownloadProgressCallback listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(count(body.source()));
            }
            return source;
        }

        private Source count(Source source) {
            return new ForwardingSource(source) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing, so read stays the byte total
                    // and the last report passes true.
                    read += n == -1 ? 0 : n;
                    // contentLength is -1 when the response gives no length; the listener then
                    // gets -1 as the total.
                    listener.onProgress(read, contentLength(), n == -1);
                    return n;
                }
            };
        }
    }
}
