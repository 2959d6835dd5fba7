/*
 * Routes share requests to the wechat and QQ SDKs, to system send intents and to the clipboard.
 * One instance, made by getInstance from the application context, holds a weak reference to that
 * context plus an IWXAPI and a Tencent object, which initApi creates only for non-empty ids; the
 * SDK paths need initApi to have run first. shareToQQ and shareToQzone turn a ShareConfig into a
 * parameter Bundle. shareToWX fetches the thumbnail on a background thread and sends the web-page
 * request from onPostExecute on the main thread. The static shareWechatFriend skips the SDK and
 * launches the wechat app through an explicit send intent.
 */
package cn.bratetra.pieuilibs.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.bratetra.pieuilibs.R;

import com.bratetra.mobile.android.lib.common.utils.debug.PLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareManager {

    private static final String TAG = ShareManager.class.getSimpleName();

    private static final int THUMB_SIZE = 150;

    /**
     * volatile, so the double-checked locking in getInstance hands a fully built instance to other
     * threads.
     */
    private static volatile ShareManager mInstance;

    /**
     * Holds the application context passed in by getInstance; initQQ, initWXAPI, copyToClipboard
     * and the share listeners call get() on it.
     */
    private WeakReference<Context> mContext;

    private IWXAPI mWXApi;//微信WXAPI

    private Tencent mTencent;//QQTencent

    private ShareManager(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    /**
     * The first call fixes the context, and later calls ignore their argument and return the same
     * object. Two threads that both see null take turns on the class lock, and the second null
     * check stops a second instance being made.
     */
    public static ShareManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ShareManager.class) {
                if (mInstance == null) {
                    mInstance = new ShareManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public IWXAPI getWXApi() {
        if (mWXApi == null) {
            // Thrown when initApi has not run with a non-empty wechat id.
            throw new IllegalStateException("please init first");
        }
        return mWXApi;
    }

    /**
     * Callers must run this before getWXApi, shareToWX, shareToQQ and shareToQzone, which use the
     * objects created here; an empty id leaves that SDK uninitialised.
     */
    public void initApi(String wechatAppId, String qqAppId, String sinaAppId) {
        initWXAPI(wechatAppId);
        //QQ初始化
        initQQ(qqAppId);
    }

    private void initQQ(String qqAppId) {
        // Creates the Tencent object only once; later calls keep the first one, whatever id they
        // pass.
        if (notEmpty(qqAppId) && mTencent == null) {
            mTencent = Tencent.createInstance(qqAppId, mContext.get());
        }
    }

    private void initWXAPI(String wechatAppId) {
        // Unlike initQQ, each call with a non-empty id replaces mWXApi and registers the id again;
        // the registration result is only logged.
        if (notEmpty(wechatAppId)) {
            mWXApi = WXAPIFactory.createWXAPI(mContext.get(), wechatAppId, true);
            boolean success = mWXApi.registerApp(wechatAppId);
            PLog.i("share", "initWXAPI:" + success);
        }
    }

    public void shareToQQ(ShareConfig shareConfig, Activity activity) {

        // Without initApi, the request is logged and dropped rather than thrown.
        if (mTencent == null) {
            Log.e(TAG, "QQ分享未初始化");
            return;
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareConfig.targetTitle);
        params.putString("summary", shareConfig.targetDesc);
        params.putString("targetUrl", shareConfig.targetUrl);
        params.putString("imageUrl", shareConfig.targetImgUrl);
        params.putString("appName", shareConfig.appName);

        mTencent.shareToQQ(activity, params, new BaseUIListener(mContext.get()));
    }

    public void shareToQzone(ShareConfig shareConfig, Activity activity) {
        if (mTencent == null) {
            Log.e(TAG, "QQ分享未初始化");
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareConfig.targetTitle);
        params.putString("summary", shareConfig.targetDesc);
        params.putString("targetUrl", shareConfig.targetUrl);
        // The Qzone request takes image URLs as a list, here holding only targetImgUrl, and sends
        // no appName.
        ArrayList<String> imgArrList = new ArrayList<String>();
        imgArrList.add(shareConfig.targetImgUrl);
        params.putStringArrayList("imageUrl", imgArrList);

        mTencent.shareToQzone(activity, params, new BaseUIListener(mContext.get()));
    }

    private boolean notEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public void shareToWX(Type type, ShareConfig config) {
        if (config == null) {
            // A null config fails at once, with a message from the string resources, before any
            // background work starts.
            throw new IllegalArgumentException(mContext.get().getResources().getString(R.string.share_config_null));
        }
        // Runs asynchronously, so this method returns before the request is sent.
        new ShareToWXTask(type, config).execute();

    }


    public void copyToClipboard(ShareConfig config) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The title becomes the clip label and the URL becomes the copied text.
        ClipData data = ClipData.newPlainText(config.targetTitle, config.targetUrl);
        clipboardManager.setPrimaryClip(data);
    }


    /**
     * Downloads the thumbnail, then sends a web-page message; each instance is run once, through
     * execute.
     */
    class ShareToWXTask extends AsyncTask<Void, Void, byte[]> {
        private Type type;
        private ShareConfig shareConfig;

        public ShareToWXTask(Type type, ShareConfig shareConfig) {
            this.type = type;
            this.shareConfig = shareConfig;
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            // Runs off the main thread and returns null when the download fails or the status is
            // not 200, which leaves the message without thumbnail data.
            return Util.getHtmlByteArray(shareConfig.targetImgUrl);
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareConfig.targetUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareConfig.targetTitle;
            msg.description = shareConfig.targetDesc;
            msg.thumbData = bytes;

            // The scene set below is the chat session for WECHAT_FRIEND and the timeline for every
            // other type.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current time in milliseconds, which
            // gives each request its own id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            //SendMessageToWX.Req.WXSceneSession = CHAT
            //SendMessageToWX.Req.WXSceneTimeline = Timeline
            req.scene = type == Type.WECHAT_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // Uses the mWXApi created by initApi; the returned flag is only logged.
            boolean result = mWXApi.sendReq(req);
            PLog.i(TAG, "sendReq:" + result);
        }

        private String buildTransaction(final String type) {
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }
    }


    class ShareFileToWXTask extends AsyncTask<Void, Void, byte[]> {
        private Type type;
        private ShareConfig shareConfig;

        public ShareFileToWXTask(Type type, ShareConfig shareConfig) {
            this.type = type;
            this.shareConfig = shareConfig;
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            return Util.getHtmlByteArray(shareConfig.filePath);
        }

        @Override
        protected void onPostExecute(byte[] thumbData) {
            super.onPostExecute(thumbData);

            WXFileObject fileObject = new WXFileObject();
            fileObject.fileData = thumbData;
            fileObject.filePath = shareConfig.filePath;
            WXMediaMessage msg = new WXMediaMessage(fileObject);
            msg.title = "title";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWXApi.sendReq(req);
        }
    }


    /**
     * 分享微信好友
     */
    public static void shareWechatFriend(Context context, ShareConfig shareConfig) {

        // Needs the wechat package to be installed; otherwise a toast is shown and nothing is
        // launched.
        if (PlatformUtil.isInstallApp(context, "com.tencent.mm")) {
            //分享到微信、分享文件到微信好友
            Intent intent = new Intent();
            //分享到朋友圈  com.tencent.mm.ui.tools.ShareToTimeLineUI
            //分享到收藏     com.tencent.mm.ui.tools.AddFavoriteUI
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(comp);

            // The wildcard MIME type lets the receiver accept any kind of file.
            intent.setType("*/*");
            File file = new File(shareConfig.filePath);

            // A missing path stops here with a toast. A path that exists but is a directory still
            // launches the chooser, only without an EXTRA_STREAM.
            if (!file.exists()) {
                Toast.makeText(context, "文件不存在,分享失败!", Toast.LENGTH_LONG).show();
                return;
            }


            //判断文件是否存在,存在就添加文件到intent中
            if (file.isFile()) {
                //兼容Android 7.0
                Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "cn.bratetra.uiframeworklib.fileprovider", file) : Uri.fromFile(file);
                // On API 24 and later, a content URI comes from FileProvider, which throws unless
                // that authority is declared and covers the file's folder; older versions use a
                // plain file URI.
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            // NEW_TASK is needed because the context need not be an Activity; setFlags also
            // replaces any earlier flags, so the grant flags are added after it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //Android 7.0添加
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Text-only variant: sends msg as EXTRA_TEXT and also under the "Kdescription" extra, where a
     * null or empty msg is written as an empty string. Unlike the file variant, this is an
     * instance method.
     */
    public void shareWechatFriend(Context context, String msg) {
        if (PlatformUtil.isInstallApp(context, "com.tencent.mm")) {
            //分享到微信、分享文件到微信好友
            Intent intent = new Intent();
            //分享到朋友圈  com.tencent.mm.ui.tools.ShareToTimeLineUI
            //分享到收藏     com.tencent.mm.ui.tools.AddFavoriteUI
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(comp);

            //直接是文字的话可以这样分享
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra("Kdescription", TextUtils.isEmpty(msg) ? "" : msg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }

}
