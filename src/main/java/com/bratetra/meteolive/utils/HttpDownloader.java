/*
 * Fetches remote files to local storage and drives an in-app APK update. downloadFile streams a
 * URL through getInputStream into a directory under the SD card path via FileUtils.
 * downloadMapFile reads a whole response body with the Apache-style HttpClient and writes it to a
 * full file path. downloadApp starts DownloadApkTask, which shows a StyleDialog, copies the
 * response into the Downloads folder in 1024-byte chunks while publishing percentages, and on
 * success passes the path to installNewApk. The dialog cancel buttons and the copy loop share the
 * task's cancelled flag, reached through the downloadTask field.
 */
package com.bratetra.meteolive.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bratetra.meteolive.view.StyleDialog;
import com.bratetra.mobile.android.lib.common.utils.ToastUtil;
import com.bratetra.mobile.android.lib.common.utils.debug.PLog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.internal.Util;

public class HttpDownloader {

    /**
     * Holds the URL last parsed by getInputStream and is overwritten on each call.
     */
    private URL url = null;

    Context context;
    FileUtils fileUtils;
    /**
     * Set by DownloadApkTask once the length and stream checks pass, before any bytes are written,
     * so it names the target file even if the copy later fails or is cancelled.
     */
    public File file;


    /**
     * The context is kept for dialogs, toasts, FileProvider and starting the installer, and
     * FileUtils built from it supplies the SD card root.
     */
    public HttpDownloader(Context context) {
        this.context = context;
        fileUtils = new FileUtils(context);
    }

    /**
     * 下载文件到本地
     *
     * @return -1：文件下载出错,0：文件下载成功或无SD卡，1：文件已存在
     */
    public int downloadFile(String urlStr, String path, String fileName) {
        InputStream input = null;
        // Without a usable SD card nothing is downloaded and 0 is returned, the same code as a
        // successful download.
        if (PLog.CheckSDCard()) {
            String dirPath = fileUtils.getSDPATH() + path;
            // An existing file returns 1 before any network request is made.
            if (fileUtils.isFileExist(dirPath + File.separator + fileName)) {
                return 1;
            }
            try {
                // getInputStream returns null for a malformed URL instead of throwing, so that
                // case reaches write2SDFromInput with a null stream.
                input = getInputStream(urlStr);
                File file = fileUtils.write2SDFromInput(dirPath, fileName, input);
                // A null result from write2SDFromInput is reported as -1, like an IOException.
                if (file == null) {
                    return -1;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * 下载文件保存到本地
     *
     * @param url      下载地址
     * @param filePath 本地保存路径
     * @param fileName 文件名
     */
    public void downloadMapFile(String url, String filePath, String fileName) {
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            // No query parameters are passed, so the request goes to url unchanged.
            HttpGet httpGet = getHttpGet(url, null, null);
            HttpResponse response = httpClient.execute(httpGet);
            // Only HTTP 200 is saved; any other status prints the code, reason phrase and all
            // response headers to stderr and creates no file.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                // The whole body is read into memory before the file is opened, so a network
                // failure while reading leaves no partial file behind.
                byte[] bytes = EntityUtils.toByteArray(entity);
                BufferedOutputStream out = null;
                try {
                    try {
                        // filePath is the full destination file path, and missing parent
                        // directories are created first.
                        File file = new File(filePath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        out = new BufferedOutputStream(new FileOutputStream(filePath));
                        out.write(bytes);
                        out.flush();

                    } catch (Exception e) {
                        // 写入失败的文件不保留
                        if (out != null) {
                            // Deletion happens only when the stream was opened, meaning the write
                            // or flush failed; if opening the stream fails there is nothing to
                            // remove.
                            new File(filePath).delete();
                        }
                        System.err.println("保存文件错误,path=" + filePath + ",url=" + url);
                    }
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            System.err.println("finally BufferedOutputStream shutdown close");
                        }
                    }
                }
            } else {
                StringBuffer rstBuffer = new StringBuffer();
                rstBuffer.append("httpStatus:").append(response.getStatusLine().getStatusCode()).append(response.getStatusLine().getReasonPhrase());
                Header[] headers = response.getAllHeaders();
                rstBuffer.append(", Header: ");
                for (Header header : headers) {
                    rstBuffer.append(header.getName()).append(":").append(header.getValue());
                }

                System.err.println("HttpResonse Error:" + rstBuffer);
            }
        } catch (ClientProtocolException ce) {
            System.err.println("下载文件保存到本地,http连接异常,path=" + filePath);
            ce.printStackTrace();
        } catch (IOException e) {
            System.err.println("下载文件保存到本地,文件操作异常,path=" + filePath + ",url=" + url);
            e.printStackTrace();
        } finally {
            try {
                // The connection manager is shut down on every path, and the surrounding catch
                // also covers httpClient still being null.
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                System.err.println("finally HttpClient shutdown error");
            }
        }
    }


    // 生成完整的URL及URL参数，将其组成HttpGet对象
    private static HttpGet getHttpGet(String url, Map<String, String> params, String encode) {
        StringBuffer urlBuffer = new StringBuffer(url);
        if (params != null) {
            String split = (url.indexOf('?') == -1) ? "?" : "&";
            for (String key : params.keySet()) {
                urlBuffer.append(split).append(key).append("=");
                try {
                    String value = params.get(key);
                    // A null value is sent as an empty one, giving k=.
                    if (value == null) {
                        value = "";
                    }
                    urlBuffer.append(URLEncoder.encode(value, encode));
                } catch (UnsupportedEncodingException e) {
                    // With an unsupported encoding name the key is still appended with an empty
                    // value and the error is only printed.
                    System.out.println("URLEncoder Error,encode=" + encode + ",param=" + params.get(key));
                }
                split = "&";
            }
        }
        return new HttpGet(urlBuffer.toString());
    }



    /**
     * Returns the body stream of a plain HttpURLConnection, which the caller must close; a
     * malformed URL yields null, while connection or HTTP error statuses surface as IOException.
     */
    public InputStream getInputStream(String urlStr) throws IOException {
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            inputStream = http.getInputStream();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    /**
     * Current APK download; the cancel buttons call setbreak and cancel on it and then set it to
     * null.
     */
    DownloadApkTask downloadTask;

    /**
     * The task is constructed and stored even when url is null, but then only a failure toast is
     * shown.
     */
    public void downloadApp(String url, String name) {
        downloadTask = new DownloadApkTask(name);

        if (url != null) {
            downloadTask.execute(url);
        } else {
            Toast.makeText(context, "下载失败，请重试！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dialog owned by DownloadApkTask, created in onPreExecute and used by its progress,
     * completion and cancel callbacks.
     */
    StyleDialog installDialogStyle;
    /**
     * Separate ProgressDialog built by showProgressBar and closed by hideProgressBar.
     */
    private ProgressDialog pBar;
    private final String TAG = "HttpDownloader";
    private ProgressBar progressBar;




    /**
     * The dialog cannot be dismissed by back or outside touch, so its negative button is the only
     * way out, and it also stops the download.
     */
    protected void showProgressBar() {
        Log.i(TAG, "showProgressBar");
        pBar = new ProgressDialog(context);
        pBar.setTitle("下载中...");
        pBar.setCancelable(false);
        pBar.setCanceledOnTouchOutside(false);

        pBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setbreak stops the copy loop at its next check, and cancel(true) interrupts the
                // worker and makes onCancelled run instead of onPostExecute.
                downloadTask.setbreak();
                downloadTask.cancel(true);
                downloadTask = null;
                pBar.cancel();
            }
        });
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.show();
    }



    /**
     * 隐藏下载进度框
     *
     */
    protected void hideProgressBar() {

        // Does nothing when showProgressBar has not created pBar.
        if (pBar != null) {

            pBar.cancel();

        }
    }


    /**
     * 安装新版本app
     * @param apkPath 下载的新版本app的存储路径
     */

    public void installNewApk(String apkPath) {

        Log.i(TAG, "apkPath = " + apkPath);
        try {

            File apkFile = new File(apkPath);
            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from a context that is not an Activity.
            installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N on, a file URI cannot be handed to another app, so the APK goes
            // through the FileProvider authority with a read grant; older versions pass the file
            // URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, "com.bratetra.meteolive.fileprovider", apkFile);
                installApkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                installApkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

            }

            context.startActivity(installApkIntent);
            // The app ends its own process right after launching the installer.
            android.os.Process.killProcess(android.os.Process.myPid());

        } catch (Exception e) {

            e.printStackTrace();
            // Any failure here, such as FileProvider rejecting a path outside its configured
            // roots, shows a toast and leaves the process running.
            ToastUtil.showToast(context, "安装新版本出错，请重新安装");
        }
    }


    /**
     * Runs the APK download off the UI thread with the URL as parameter, integer percentages as
     * progress, and the saved path, or null on failure or cancel, as result.
     */
    private class DownloadApkTask extends AsyncTask<String, Integer, String> {

        /**
         * Set by setbreak from the UI thread and checked by the copy loop before each chunk.
         */
        private boolean cancelled = false;
        /**
         * Used as the file name inside the Downloads directory.
         */
        private String appName = "";

        public DownloadApkTask(String name) {

            appName = name;
        }

        private void setbreak() {
            cancelled = true;
        }

        @Override
        protected void onPreExecute() {
            installDialogStyle = new StyleDialog(context);
            installDialogStyle.setTitle("下载中...");
            installDialogStyle.setCanceledOnTouchOutside(false);
            installDialogStyle.setCancelable(false);
            installDialogStyle.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadTask.setbreak();
                    downloadTask.cancel(true);
                    downloadTask = null;
                    installDialogStyle.dismiss();
                }
            });
            installDialogStyle.show();
        }

        @Override
        protected String doInBackground(String... params) {
            int fileSize = 0;

            if (params.length < 1)
                return null;
            String downloadUrl = params[0];

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet get = new HttpGet(downloadUrl);

            String apkPath = null;
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                HttpResponse response = httpclient.execute(get);

                HttpEntity entity = response.getEntity();

                long length = entity.getContentLength();

                Log.i(TAG, "ContentLength = " + length);

                // A missing (-1) or zero Content-Length aborts the download, since the percentage
                // divides by it.
                if (length < 1)
                    throw new RuntimeException("Download content lenth = 0");

                is = entity.getContent();

                if (is == null)
                    throw new RuntimeException("Update Download Stream is null");

                file = FileUtils
                        .getFile(context, Environment.DIRECTORY_DOWNLOADS, appName);

                fileOutputStream = new FileOutputStream(file);

                byte[] bytes = new byte[1024];

                int downLoadFileSize = 0;


                while (cancelled == false) {
                    int bytesLen = is.read(bytes, 0, 1024);
                    // End of stream is the only place apkPath gets a value, so a failed or
                    // cancelled download returns null.
                    if (bytesLen <= 0) {
                        apkPath = file.getAbsolutePath();
                        break;
                    }

                    downLoadFileSize += bytesLen;
                    // The 100L keeps the product in long arithmetic, so bodies beyond about 21 MB
                    // do not overflow int; e.g. 512000 of 2048000 bytes gives 25.
                    int percent = (int) (downLoadFileSize * 100L / length);
                    publishProgress(percent);

                    fileOutputStream.write(bytes, 0, bytesLen);

                }

                // 下载被取消
                if (cancelled == true) {
                    // Leads into the shared failure handling below while apkPath is still null.
                    throw new RuntimeException();
                }

                // 关闭文件下载流
                is.close();
                fileOutputStream.close();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // hideProgressBar closes only pBar; the StyleDialog is dismissed later by
                // onPostExecute.
                hideProgressBar();

            } catch (IOException | RuntimeException e) {
                // 长度未知、下载流为空或下载被取消时同样按失败处理
                hideProgressBar();
                e.printStackTrace();
            } finally {
                // 先断开连接，未读完的下载流随即关闭
                httpclient.getConnectionManager().shutdown();
                // closeQuietly accepts null streams and ones already closed on the success path.
                Util.closeQuietly(is);
                Util.closeQuietly(fileOutputStream);
            }
            Log.i(TAG, "Download File Path = " + apkPath);

            return apkPath;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values from 0 to 100 update bar and text; a value above 100, which occurs when more
            // bytes arrive than Content-Length announced, also changes the title.
            if (values[0] <= 100 && values[0] >= 0) {
                installDialogStyle.setBarProgress(values[0]);
                installDialogStyle.setProgressText(values[0] + "%");
            } else {
                installDialogStyle.setTitle("正在解压...");
                installDialogStyle.setBarProgress(values[0]);
                installDialogStyle.setProgressText(values[0] + "%");
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed on every normal completion, and only a non-null path leads
            // to installNewApk.
            if (installDialogStyle != null) {
                installDialogStyle.dismiss();
            }

            if (result != null) {
                installNewApk(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (installDialogStyle != null) {
                installDialogStyle.dismiss();
            }
        }
    }


}
