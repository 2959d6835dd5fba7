/*
 * Checks ShareFileDialog, which shares a local file rather than a web page, plus ShareManager's
 * text share and ShareConfig's parcelling. setUp writes a three-byte report.pdf into the app's
 * external files directory. shareFile shows a dialog with one WeChat friend item for a given path,
 * taps it and returns the activity the tap started, or null.
 */
package cn.bratetra.pieuilibs.share;

import static cn.bratetra.pieuilibs.share.ShareTestSupport.installWeChat;
import static cn.bratetra.pieuilibs.share.ShareTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.bratetra.pieuilibs.R;

@RunWith(RobolectricTestRunner.class)
public class ShareFileDialogTest {
    private FragmentActivity activity;
    private File report;

    @Before
    public void setUp() throws Exception {
        // Clears the ShareManager singleton so no earlier test's state carries over.
        ShareTestSupport.resetShareManager();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        report = new File(activity.getExternalFilesDir(null), "report.pdf");
        Files.write(report.toPath(), new byte[]{1, 2, 3});
    }

    /**
     * Each call asserts that the dialog is dismissed after the tap, whether or not the share went
     * out.
     */
    private Intent shareFile(String path) {
        ShareFileDialog dialog = new ShareFileDialog.ShareBuilder(activity).setFilePath(path)
                .addShareItem(Type.WECHAT_FRIEND).build();
        dialog.show(activity.getSupportFragmentManager(), "file");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        item(dialog.getDialog().getWindow().getDecorView(), activity.getString(R.string.share_wechat_friend)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void weChatFriendSendsTheFileToWeChatThroughTheFileProvider() {
        installWeChat(activity);
        Intent chooser = shareFile(report.getPath());
        // The file is sent as a chooser wrapping an ACTION_SEND aimed at WeChat's share-image
        // screen.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the FileProvider authority with a read grant, not a
        // file path.
        assertEquals("cn.bratetra.uiframeworklib.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/report.pdf"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aMissingFileOrAMissingWeChatIsToasted() {
        // WeChat is not installed yet, so nothing starts and a toast is shown instead.
        assertNull(shareFile(report.getPath()));
        assertEquals("您需要安装微信客户端", ShadowToast.getTextOfLatestToast());
        installWeChat(activity);
        // Now WeChat is present, but the path names a file that was never written, which gives a
        // different toast.
        assertNull(shareFile(new File(report.getParent(), "gone.pdf").getPath()));
        assertEquals("文件不存在,分享失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWechatFriendSendsText() {
        installWeChat(activity);
        // No initApi call comes before this text share; only the WeChat package is installed.
        ShareManager.getInstance(activity).shareWechatFriend(activity, "see you at 8");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        assertEquals("see you at 8", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aDialogWithNoItemsOpensWithOneColumn() {
        // Built with no share items; the grid still gets one column.
        ShareFileDialog dialog = new ShareFileDialog.ShareBuilder(activity).setFilePath(report.getPath()).build();
        dialog.show(activity.getSupportFragmentManager(), "empty");
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView grid = dialog.getDialog().findViewById(R.id.recycler_view);
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void theConfigKeepsItsFilePathThroughAParcel() {
        ShareConfig config = new ShareConfig();
        config.targetUrl = "https://example.org";
        config.filePath = report.getPath();
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Reading starts at the current position, which is at the end after writing, so the parcel
        // is rewound first.
        parcel.setDataPosition(0);
        ShareConfig restored = ShareConfig.CREATOR.createFromParcel(parcel);
        assertEquals(report.getPath(), restored.filePath);
        assertEquals("https://example.org", restored.targetUrl);
    }
}
