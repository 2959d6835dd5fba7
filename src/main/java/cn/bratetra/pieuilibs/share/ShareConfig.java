/*
 * Carries the data for one share as a Parcelable so it can travel in a Bundle: page url, title,
 * description, image url, app name, file path and file type. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them.
 */
package cn.bratetra.pieuilibs.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareConfig implements Parcelable {
    public String targetUrl;      //分享的网页url
    public String targetTitle;   //分享的标题
    public String targetDesc;    //分享的描述
    public String targetImgUrl;  //分享内容里带有的图片
    public String appName;   //分享到QZone的应用
    public String filePath;
    public String fileType;

    public ShareConfig() {
    }

    /**
     * Reads the seven strings in writeToParcel's order, so changing either side alone shifts every
     * later field.
     */
    protected ShareConfig(Parcel in) {
        targetUrl = in.readString();
        targetTitle = in.readString();
        targetDesc = in.readString();
        targetImgUrl = in.readString();
        appName = in.readString();
        filePath = in.readString();
        fileType = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Every field is written, so a config restored from the dialog's saved arguments keeps the
     * file path that ShareFileDialog shares.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetUrl);
        dest.writeString(targetTitle);
        dest.writeString(targetDesc);
        dest.writeString(targetImgUrl);
        dest.writeString(appName);
        dest.writeString(filePath);
        dest.writeString(fileType);
    }

    /**
     * Bundle.getParcelable uses CREATOR to rebuild a config from its parcel.
     */
    public static final Creator<ShareConfig> CREATOR = new Creator<ShareConfig>() {
        @Override
        public ShareConfig createFromParcel(Parcel in) {
            return new ShareConfig(in);
        }

        @Override
        public ShareConfig[] newArray(int size) {
            return new ShareConfig[size];
        }
    };
}
