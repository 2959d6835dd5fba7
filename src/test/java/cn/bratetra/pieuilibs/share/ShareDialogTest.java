/*
 * Exercises ShareDialog and its helpers under Robolectric. A builder fills in a web page (URL,
 * title, description, thumbnail URL, app name), the dialog is shown through the fragment manager,
 * and tapping an item by its label hands the content to that target. A local HTTP server supplies
 * the thumbnail, and results that do not appear right after the tap are polled for. Fake installs
 * and a reset ShareManager singleton decide which targets exist and whether initApi has run.
 */
package cn.bratetra.pieuilibs.share;

import static cn.bratetra.pieuilibs.share.ShareTestSupport.install;
import static cn.bratetra.pieuilibs.share.ShareTestSupport.installWeChat;
import static cn.bratetra.pieuilibs.share.ShareTestSupport.item;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bratetra.pieuilibs.R;
import support.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    /**
     * Served at /thumb.png; the WeChat test expects exactly these bytes back as the message
     * thumbnail.
     */
    private final byte[] thumbnail = {1, 2, 3, 4, 5};
    private FragmentActivity activity;
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Otherwise the ShareManager singleton would carry initApi state over from an earlier
        // test.
        ShareTestSupport.resetShareManager();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app = activity.getApplication();
        server = new LocalServer().serve("/thumb.png", 200, thumbnail).serve("/missing", 404, new byte[1]);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private ShareDialog.ShareBuilder builder() {
        return new ShareDialog.ShareBuilder(activity).setTargetUrl("https://example.org/article")
                .setTargetTitle("Storm warning").setTargetDesc("Heavy rain tonight")
                .setTargetImgUrl(server.url("/thumb.png")).setAppName("Weather");
    }

    /**
     * Committing the transaction at once and idling the main looper makes getDialog() non-null and
     * runs any work the dialog posted while building its views.
     */
    private ShareDialog show(ShareDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), "share");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Finds the item whose text equals the label anywhere under the dialog's decor view, clicks
     * it, then idles so the click's posted work completes.
     */
    private void tap(ShareDialog dialog, int label) {
        item(dialog.getDialog().getWindow().getDecorView(), activity.getString(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatItemsSendTheWebPageToWeChatAndCloseTheDialog() throws Exception {
        installWeChat(activity);
        ShareManager.getInstance(activity).initApi("wx-app-id", null, null);
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        int[] labels = {R.string.share_wechat_friend, R.string.share_wechat_circle};
        // Each pass shows a new dialog with both WeChat items and taps one; scenes[i] is the scene
        // the message for labels[i] must carry.
        for (int i = 0; i < 2; i++) {
            ShareDialog dialog = show(builder().addShareItem(Type.WECHAT_FRIEND).addShareItem(Type.WECHAT_CIRCLE).build());
            tap(dialog, labels[i]);
            assertNull(dialog.getDialog());
            // The started intent does not appear synchronously with the tap, so it is polled for.
            assertTrue(LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
            assertEquals("Storm warning", sent.getStringExtra("_wxobject_title"));
            assertEquals("Heavy rain tonight", sent.getStringExtra("_wxobject_description"));
            assertEquals("https://example.org/article", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertArrayEquals(thumbnail, sent.getByteArrayExtra("_wxobject_thumbdata"));
            // The scene is read by loading the intent's extras back into a request object.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.fromBundle(sent.getExtras());
            assertEquals(scenes[i], req.scene);
        }
    }

    @Test
    public void getWXApiThrowsBeforeInitApi() {
        try {
            ShareManager.getInstance(activity).getWXApi();
            // Reached only if no exception was thrown; an AssertionError is not caught by the
            // IllegalStateException handler below.
            throw new AssertionError("no exception");
        } catch (IllegalStateException expected) {
        }
        installWeChat(activity);
        ShareManager.getInstance(activity).initApi("wx-app-id", "", "");
        // With the signed package installed, the API created by initApi reports the app as
        // installed.
        assertTrue(ShareManager.getInstance(activity).getWXApi().isWXAppInstalled());
    }

    @Test
    public void qqItemsHandTheParamsToQQAndToastTheOutcome() {
        // Only the second initApi argument is given here, and that is enough for the QQ shares
        // below.
        ShareManager.getInstance(activity).initApi(null, "qq-app-id", null);
        install(activity, "com.tencent.mobileqq");
        tap(show(builder().addShareItem(Type.QQ_FRIEND).build()), R.string.share_qq_friend);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("Storm warning", qq.getStringExtra("title"));
        assertEquals("Heavy rain tonight", qq.getStringExtra("summary"));
        assertEquals("https://example.org/article", qq.getStringExtra("targetUrl"));
        // QQ receives the thumbnail as its URL string, not as downloaded bytes.
        assertEquals(server.url("/thumb.png"), qq.getStringExtra("imageUrl"));
        assertEquals("Weather", qq.getStringExtra("appName"));
        assertEquals(activity.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());

        tap(show(builder().addShareItem(Type.QQ_ZONE).build()), R.string.share_qq_zone);
        Intent qzone = shadowOf(activity).getNextStartedActivity();
        // QZone takes the image URL inside a one-element string list rather than as a single
        // string.
        assertEquals(List.of(server.url("/thumb.png")), qzone.getStringArrayListExtra("imageUrl"));
        assertEquals("https://example.org/article", qzone.getStringExtra("targetUrl"));
    }

    @Test
    public void qqSharesWithoutQQOrWithoutInitSendNothing() {
        // First pass: no initApi and no QQ installed, so the tap neither starts an activity nor
        // shows a toast.
        tap(show(builder().addShareItem(Type.QQ_FRIEND).build()), R.string.share_qq_friend);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        ShareManager.getInstance(activity).initApi(null, "qq-app-id", null);
        // Second pass: initApi has run but QQ is still not installed, so the failure shows as a
        // toast beginning with the share_error text.
        tap(show(builder().addShareItem(Type.QQ_ZONE).build()), R.string.share_qq_zone);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.share_error)));
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboardSinaAndCancelOnlyClose() {
        ShareDialog dialog = show(builder().addShareItem(Type.OTHER).build());
        // The OTHER type shows under the share_cope_url label and copies the link: the clip's
        // label is the target title and its text is the target URL.
        tap(dialog, R.string.share_cope_url);
        assertNull(dialog.getDialog());
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("Storm warning", clip.getDescription().getLabel().toString());
        assertEquals("https://example.org/article", clip.getItemAt(0).getText().toString());

        dialog = show(builder().addShareItem(Type.SINA_BLOG).build());
        tap(dialog, R.string.share_sina_blog);
        assertNull(dialog.getDialog());
        // Sina only closes the dialog; no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog = show(builder().addShareItem(Type.SINA_BLOG).build());
        // The cancel control is found by id rather than by label, and tapping it only closes the
        // dialog.
        dialog.getDialog().findViewById(R.id.share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void theGridHasAColumnAnItemUpToFourThenThreeAndDuplicatesAreAddedOnce() {
        List<Integer> spans = new ArrayList<>();
        Type[] types = Type.values();
        // Uses counts of 0, 2, 4 and 5 distinct types. Each type is added twice, the second time
        // with a drawable, yet the adapter holds one item per type.
        for (int count : new int[]{0, 2, 4, 5}) {
            ShareDialog.ShareBuilder builder = builder();
            for (int i = 0; i < count; i++) {
                builder.addShareItem(types[i]).addShareItem(types[i], R.drawable.s_share_url__bg);
            }
            ShareDialog dialog = show(builder.build());
            RecyclerView grid = dialog.getDialog().findViewById(R.id.recycler_view);
            assertEquals(count, grid.getAdapter().getItemCount());
            spans.add(((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            dialog.dismiss();
        }
        // There is one column per item for 2 and 4, one column for an empty grid, and three
        // columns for five items.
        assertEquals(List.of(1, 2, 4, 3), spans);
    }

    @Test
    public void utilFetchesBytesOnlyFor200AndEncodesPng() {
        // Only a 200 response yields bytes; a 404 and an unparsable URL both give null.
        assertArrayEquals(thumbnail, Util.getHtmlByteArray(server.url("/thumb.png")));
        assertNull(Util.getHtmlByteArray(server.url("/missing")));
        assertNull(Util.getHtmlByteArray("not a url"));

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // With true as the second argument, the bitmap is encoded as PNG, whose signature starts
        // the array, and is then recycled.
        byte[] png = Util.bmpToByteArray(bitmap, true);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertTrue(bitmap.isRecycled());
    }
}
