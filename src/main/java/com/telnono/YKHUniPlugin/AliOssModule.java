/*
 * Uploads a local file to an Alibaba Cloud OSS bucket as a resumable upload, called from the
 * uni-app JavaScript side. resumableUpload builds a client whose credential provider returns
 * temporary credentials taken from the assumeRole object. It keeps resume records in a local
 * directory and starts the upload asynchronously. Progress, success and failure are each posted to
 * the main thread before they reach their JavaScript callbacks. The started task is kept in a
 * field so that cancelTask can stop it later.
 */
package com.telnono.YKHUniPlugin;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.taobao.weex.WXEnvironment;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;

public class AliOssModule extends UniModule {
    /**
     * Holds the task from the most recent resumableUpload call and stays null until one starts;
     * each new call replaces it.
     */
    OSSAsyncTask resumableTask = null;

    /**
     * config needs endpoint, objectPrefix, bucketName and url, and assumeRole needs accessKeyId,
     * accessKeySecret, securityToken and expiration. For example, objectPrefix "exam/" and
     * fileName "a.mp4" give the object key "exam/a.mp4".
     */
    @UniJSMethod(uiThread = false)
    public void resumableUpload(String uploadFilePath, String fileName, JSONObject config, JSONObject assumeRole, UniJSCallback uploadProgressCb, UniJSCallback uploadSuccessCb, UniJSCallback uploadErrorCb) {
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {

            @Override
            public OSSFederationToken getFederationToken() {

                // Returns the same four caller-supplied values every time the SDK asks for
                // credentials.
                return new OSSFederationToken(assumeRole.getString("accessKeyId"), assumeRole.getString("accessKeySecret"), assumeRole.getString("securityToken"), assumeRole.getString("expiration"));
            }
        };
        OSS oss = new OSSClient(WXEnvironment.getApplication().getApplicationContext(), config.getString("endpoint"), credentialProvider);

        String objectName = config.getString("objectPrefix") + fileName;
        // The record directory stores resume checkpoints, so an interrupted upload of the same
        // file to the same key can continue instead of restarting.
        String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykh_oss_record/";
        // From Android 10 on, shared external storage is restricted, so the records go under the
        // app's internal files directory instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recordDirectory = WXEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/ykh_oss_record/";
        }
        File recordDirectoryFile = new File(recordDirectory);
        if (!recordDirectoryFile.exists()) {
            // The directory must exist before the request uses it, and mkdirs also creates any
            // missing parent folders.
            recordDirectoryFile.mkdirs();
        }

        // 创建断点上传请求。
        ResumableUploadRequest request = new ResumableUploadRequest(config.getString("bucketName"), objectName, uploadFilePath, recordDirectory);

        // With false, cancelling keeps the parts already uploaded and the record, so a later
        // upload of the same file and key can resume.
        request.setDeleteUploadOnCancelling(false);

        // 设置上传过程回调。
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, final long currentSize, final long totalSize) {
                //设置在UI线程执行
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadProgressCb != null) {
                            JSONObject result = new JSONObject();
                            result.put("totalByteSent", currentSize);
                            result.put("totalBytesExpectedToSend", totalSize);

                            // invokeAndKeepAlive keeps the callback registered so it can fire on
                            // every progress event, unlike the single invoke used for success and
                            // failure.
                            uploadProgressCb.invokeAndKeepAlive(result);
                        }
                    }
                });

            }
        });

        // 异步调用断点上传
        resumableTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                //设置在UI线程执行
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadSuccessCb != null) {
                            // The URL is built by plain concatenation of url and the object key,
                            // so url must already end with any separator the key needs.
                            String fileUrl = config.getString("url") + objectName;
                            uploadSuccessCb.invoke(fileUrl);
                        }
                    }
                });
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                //设置在UI线程执行
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadErrorCb != null) {
                            // Only the fact of failure reaches JavaScript, and neither exception
                            // is passed on.
                            uploadErrorCb.invoke("");
                        }
                    }
                });
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void cancelTask() {
        // Acts only on the task from the latest upload and does nothing if no upload has been
        // started.
        if (resumableTask != null) {
            resumableTask.cancel();
        }
    }
}
