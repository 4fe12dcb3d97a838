// Stand-in for the Aliyun OSS Android SDK (not served): never calls the endpoint; objects are stored
// under the app's files dir as oss/<bucket>/<key>.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each object is copied into a local file, with no HTTP request and no request signing. The Aliyun
 * SDK instead uploads to the endpoint and signs each request with credentials from the credential
 * provider.
 */
public class OSSClient implements OSS {
    private final File root;
    private final ThreadPoolExecutor executor;

    /** The local store asks for no credentials, and the endpoint is not used. */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        root = new File(context.getApplicationContext().getFilesDir(), "oss");
        int threads = conf == null ? 5 : Math.max(1, conf.getMaxConcurrentRequest());
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "oss-upload");
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    result = putObject(request);
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
        });
    }

    private PutObjectResult putObject(PutObjectRequest request) throws ClientException {
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        if (bucket == null || bucket.isEmpty() || bucket.contains("/") || bucket.startsWith(".")) {
            throw new ClientException("bad bucket name: " + bucket);
        }
        if (key == null || key.isEmpty() || key.startsWith("/") || ("/" + key + "/").contains("/../")) {
            throw new ClientException("bad object key: " + key);
        }
        File source = new File(request.getUploadFilePath() == null ? "" : request.getUploadFilePath());
        if (!source.isFile()) {
            throw new ClientException("file does not exist: " + request.getUploadFilePath());
        }
        File target = new File(new File(root, bucket), key);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new ClientException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new PutObjectResult();
        } catch (IOException e) {
            throw new ClientException("upload failed: " + e.getMessage(), e);
        }
    }
}
