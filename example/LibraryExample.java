/*
 * Runs the library's public entry points one after another inside a Robolectric activity and
 * prints what each returns. The dialogs are driven by clicking their own buttons, not by real
 * taps. The clipboard, file and calendar steps each read back what the step before them wrote. The
 * calendar provider must be registered before the event is added, because the add and the query
 * both go through it.
 */
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.CalendarContract;

import androidx.fragment.app.FragmentActivity;

import com.bratetra.mobile.android.lib.common.utils.CalenderEventUtils;
import com.bratetra.mobile.android.lib.common.utils.FileUtil;
import com.bratetra.mobile.android.lib.common.utils.OtherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.datepicker.TimePickerDialog;
import cn.bratetra.pieuilibs.datepicker.data.Type;
import cn.bratetra.pieuilibs.dialogs.CommonDialog;
import cn.bratetra.pieuilibs.share.ShareConfig;
import cn.bratetra.pieuilibs.share.ShareManager;
import stubs.providers.CalendarProvider;

/**
 * The one short example: it plays an app (a FragmentActivity that Robolectric, the library's host
 * here, builds), calls the library's main entry points on input of its own and prints what each
 * gives. Run it with: mvn -q test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        // setup() moves the activity through create, start and resume, so the dialogs below have a
        // live window to attach to.
        FragmentActivity app = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        CommonDialog dialog = new CommonDialog.Builder(app).setTitle("Update").setMessage("Version 2.0 is out")
                .setPositiveButton("Install", v -> System.out.println("CommonDialog: Install tapped"))
                .setNegativeButton("Later", null).build();
        dialog.show();
        // Clicking the sure view runs the positive listener given above, which prints the Install
        // line.
        dialog.findViewById(R.id.tv_common_dialog_sure).performClick();
        dialog.findViewById(R.id.tv_common_dialog_cancel).performClick();
        // Prints whether the dialog is still up once Later has been clicked.
        System.out.println("CommonDialog: showing after Later = " + dialog.isShowing());

        TimePickerDialog picker = new TimePickerDialog.Builder(app).setType(Type.YEAR_MONTH_DAY)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setCallBack((d, millseconds) -> System.out.println("TimePickerDialog: chosen " + new Date(millseconds)))
                .build();
        picker.show();
        // The picker's sure button hands the chosen time to the callback. With YEAR_MONTH_DAY the
        // hour and minute wheels are hidden but keep the current time, so the printed date is now
        // with seconds set to zero.
        picker.findViewById(R.id.tv_sure).performClick();

        ShareConfig config = new ShareConfig();
        config.targetTitle = "Storm warning";
        config.targetUrl = "https://example.org/storm";
        ShareManager.getInstance(app).copyToClipboard(config);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads back the first item of the primary clip that copyToClipboard left on the system
        // clipboard.
        System.out.println("ShareManager: clipboard holds " + clipboard.getPrimaryClip().getItemAt(0).getText());

        File notes = new File(app.getFilesDir(), "notes.txt");
        // The directory and the name are passed apart, taken from the same File so that the MD5
        // and the length below read the file just written.
        FileUtil.writeFile("rain at 18:00", notes.getParent(), notes.getName());
        System.out.println("FileUtil: MD5 " + FileUtil.getMd5(notes.getPath()) + ", size " + FileUtil.formatLength2Size(notes.length()));
        System.out.println("OtherUtil: compareVersion(2.1.0, 2.0.9) = " + OtherUtil.compareVersion("2.1.0", "2.0.9"));

        // the device's calendar provider, played by its stand-in in stubs/
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // The event runs from now until 3,600,000 ms later, which is one hour.
        long start = System.currentTimeMillis();
        long id = CalenderEventUtils.addCalendarEvent(app, "Check the radar", "before leaving", start,
                start + 3600_000, 10, CalenderEventUtils.FreqFlag.NEVER, "radar-1");
        // Prints the id returned by the insert next to every event the calendar provider now
        // holds.
        System.out.println("CalenderEventUtils: event " + id + " -> " + CalenderEventUtils.queryAllEvents(app));
    }
}
