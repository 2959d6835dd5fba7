/*
 * Logs messages to the Android console and, optionally, to rotating text files. The console
 * methods v, d, i, w and e run only while IS_LOG_CONSOLE is set, and most prefix the text with the
 * caller's file, line or method, found by walking a fresh stack trace past PLog's own frames. Log,
 * LogException and LogCampo also pass their text to printFile, which, only while IS_LOG_FILE is
 * set, posts a write of "log.txt" to SingleThreadPool. PrintError writes "exception.txt" on the
 * calling thread instead. Both file paths go through getFileWriter, which rotates each file name
 * over numbered files using an index kept in SharedPreferences, and init sets the directory, the
 * preferences and both flags.
 */
package com.bratetra.mobile.android.lib.common.utils.debug;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bratetra.mobile.android.lib.common.utils.SDCardUtil;
import com.bratetra.mobile.android.lib.common.utils.theard.NewRunnable;
import com.bratetra.mobile.android.lib.common.utils.theard.SingleThreadPool;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * this is a class about log
 */
public class PLog {
    /**
     * Size threshold in bytes (500 * 1024 = 512000). Once the current file reaches it,
     * getFileWriter moves on to the next numbered file.
     */
    private static final int FILE_SIZE = 500 * 1024;
    /**
     * Number of numbered files kept per log name. After index 5 the rotation wraps back to 1.
     */
    private static final int FILE_COUNT = 5;
    private static final String EXCEPTION = "Exception: ";
    private static final String LOG_COMPO = "Campo";
    /**
     * Prefix of the SharedPreferences key. The file name is appended to it, so each log name keeps
     * its own rotation index.
     */
    private static final String LAST_OPEN_FILE_INDEX = "last_open_file_index_";
    private static SimpleDateFormat dataFormat = new SimpleDateFormat("");
    /**
     * Directory used until init replaces it with the value from SDCardUtil.
     */
    private static String LOG_PATH = "/sdcard/pie/";
    private static boolean IS_LOG_FILE = false;
    private static boolean IS_LOG_CONSOLE = true;

    private static Application app = null;
    /**
     * Index used by the last getFileWriter call, whatever the name. It is the fallback when there
     * are no preferences or they hold no entry for a name.
     */
    private static int sIndex = 1;
    private static SharedPreferences sPreferences = null;
    private static String name = "PieLogSharedPreferences";


    /**
     * 该方法必须被调用了后，该类才可用
     *
     * @param application 该参数必须为{@link Application}
     */
    public static void init(Application application, boolean isLogConsole, boolean isLogFile) {
        // Stores the application and its preferences so later static calls need no Context.
        // Calling init again replaces all five settings.
        app = application;
        sPreferences = application.getSharedPreferences(name, Context.MODE_APPEND);
        LOG_PATH = SDCardUtil.getDiskFileDir(application, "Plog");
        IS_LOG_FILE = isLogFile;
        IS_LOG_CONSOLE = isLogConsole;
    }

    /**
     * 使用该init方法时::
     * @param application的{@param isLogConsole}为 true,
     *                      {@param isLogFile}为false
     */
    public static void init(Application application){
        init(application,true,false);
    }

    /**
     * 使用` info `方法输出日志
     *
     * @param tag
     * @param format
     * @param args
     */
    public static void Log(String tag, String format, Object... args) {
        // Console and file output are gated separately: i checks IS_LOG_CONSOLE and printFile
        // checks IS_LOG_FILE.
        i(tag, format, args);
        printFile(tag + ":" + getFormatMsg(format, args));
    }

    /**
     * 将参数传递改为`Class`类型<br>
     * 输出样式: 指定类名`name`
     *
     * @param clazz
     * @return 类名字符调用示例: `PLog.makeLogTag(PLog.class)`
     */
    public static String makeLogTag(Class clazz) {
        // Returns only the simple name, without the package, e.g. "PLog" for PLog.class.
        return clazz.getSimpleName();
    }

    public static void LogException(Class<?> cls, String format) {
        // Uses the fully qualified class name and passes the text with no args. It is therefore
        // not run through String.format, so a '%' in it is logged as is.
        i(EXCEPTION, cls.getName() + ":" + format);
        printFile(EXCEPTION + cls.getName() + ":" + format);
    }

    public static void LogCampo(String format, Object... args) {
        i(LOG_COMPO, format, args);
        printFile(LOG_COMPO + ":" + getFormatMsg(format, args));
    }

    public static boolean CheckSDCard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. With a read-only mount or no storage, getFileWriter returns
        // null and no file is written.
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the class so the background file task and PrintError callers cannot
     * interleave the read, rotate and save steps on the index. Returns null when storage is not
     * mounted or any step throws.
     */
    public synchronized static FileWriter getFileWriter(String name) {

        FileWriter writer = null;
        if (!CheckSDCard())
            return writer;
        File folder = new File(LOG_PATH);
        if (!folder.exists())
            folder.mkdirs();

        try {
            int index = sIndex;
            if (sPreferences != null)
                index = sPreferences.getInt(LAST_OPEN_FILE_INDEX + name, sIndex);

            // Files are named "<index>_<name>" under LOG_PATH, e.g. "3_log.txt".
            File file = new File(LOG_PATH + File.separator + index + "_" + name);
            boolean append = true;
            if (file.exists()) {
                // A full file advances the index and opens the next file with append false, which
                // truncates it. Example: when index 5 is full it becomes 6, which is above
                // FILE_COUNT, so it wraps to 1 and "1_log.txt" is rewritten from empty.
                if (file.length() >= FILE_SIZE) {
                    index++;
                    append = false;
                    if (index > FILE_COUNT)
                        index = 1;
                    if (sPreferences != null) {
                        SharedPreferences.Editor editor = sPreferences.edit();
                        editor.putInt(LAST_OPEN_FILE_INDEX + name, index);
                        editor.commit();
                    }
                    file = new File(LOG_PATH + File.separator + index + "_" + name);
                    if (!file.exists())
                        file.createNewFile();
                }
            } else
                file.createNewFile();
            // Kept for the next call even without preferences, so rotation still works within this
            // process when init was never run.
            sIndex = index;

            writer = new FileWriter(file, append);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer;
    }

    public static void PrintError(String format) {
        // Echoes to the console before the empty check, so an empty message still reaches e but is
        // not written to the file.
        e(format);
        if (TextUtils.isEmpty(format))
            return;
        FileWriter writer = getFileWriter("exception.txt");
        if (writer == null)
            return;
        try {
            // Each entry is one line: timestamp, tab, text, newline. The finally block closes the
            // writer even when an append throws, and every IO exception is swallowed.
            writer.append(dataFormat.format(new Date(System.currentTimeMillis())));
            writer.append("\t");
            writer.append(format);
            writer.append("\n");
            writer.flush();
            writer.close();
        }
        // ignore exception when io stream close.
        catch (Exception e) {
        }
        // always make sure IO stream to be closed.
        finally {
            try {
                writer.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null exception is ignored. Unlike PrintError(String), this overload writes only to the
     * file, not to the console.
     */
    public static void PrintError(Exception e) {
        if (e == null)
            return;
        FileWriter writer = getFileWriter("exception.txt");
        if (writer == null)
            return;
        try {
            // Renders the whole stack trace into a string so it can be written as one timestamped
            // entry.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String text = sw.toString();
            sw.close();
            pw.close();

            writer.append(dataFormat.format(new Date(System.currentTimeMillis())));
            writer.append("\t");
            writer.append(text);
            writer.append("\n");
            writer.flush();
            writer.close();
        }
        // ignore exception when io stream close.
        catch (Exception ex) {
        }
        // always make sure IO stream to be closed.
        finally {
            try {
                writer.close();
            } catch (Exception ex) {
            }
        }
    }

    private static void printFile(final String LogMsg) {
        if (!IS_LOG_FILE)
            return;
        // The write happens off the calling thread. The text is already formatted when it is
        // posted, so later changes to the arguments do not alter what is written.
        SingleThreadPool.runInBackground(new NewRunnable() {
            @Override
            public void runInTryCatch() {
                printFileWarp(LogMsg);
            }
        });
    }

    private static void printFileWarp(String LogMsg) {
        // The writer is opened and closed for every message, so the size check and rotation happen
        // before each write.
        FileWriter writer = getFileWriter("log.txt");
        if (writer == null)
            return;
        if (TextUtils.isEmpty(LogMsg))
            return;
        try {
            writer.append(dataFormat.format(new Date(System.currentTimeMillis())));
            writer.append("\t");
            writer.append(LogMsg);
            writer.append("\n");
            writer.flush();
            writer.close();
        }
        // ignore exception when io stream close.
        catch (Exception e) {
        }
        // always make sure IO stream to be closed.
        finally {
            try {
                writer.close();
            } catch (Exception e) {
            }
        }
    }

    private static String getFormatMsg(String format, Object... args) {
        // Formats only when args are given, so text with a literal '%' and no args passes through
        // unchanged. For example, ("a %d", 5) gives "a 5", while ("100%") alone gives "100%".
        if (args != null && args.length > 0)
            format = String.format(format, args);
        return format;
    }

    // ---------------------------- 分割线
    // ---------------------------------------------------------

    public static void v(String tag, String format, Object... args) {
        if (IS_LOG_CONSOLE)
            Log.v(tag, "[ " + getFileLineMethod() + " ] " + getFormatMsg(format, args));
    }

    public static void v(String format, Object... args) {
        // Formats here, then calls the tagged overload with no args, so the formatted text is not
        // formatted a second time. _FILE_ supplies the caller's source file name as the tag.
        v(_FILE_(), getFormatMsg(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        if (IS_LOG_CONSOLE)
            Log.d(tag, "[ " + getFileLineMethod() + " ] " + getFormatMsg(format, args));
    }

    public static void d(String format, Object... args) {
        d(_FILE_(), getFormatMsg(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        if (IS_LOG_CONSOLE)
            Log.i(tag, "[ " + getFileLineMethod() + " ] " + getFormatMsg(format, args));
    }

    public static void i(String format, Object... args) {
        i(_FILE_(), getFormatMsg(format, args));

    }

    public static void w(String tag, String format, Object... args) {
        if (IS_LOG_CONSOLE)
            Log.w(tag, "[ " + getFileLineMethod() + " ] " + getFormatMsg(format, args));
    }

    public static void w(String format, Object... args) {
        w(_FILE_(), getFormatMsg(format, args));
    }

    public static void w(String tag, String format, Throwable throwable, Object... args) {
        if (IS_LOG_CONSOLE)
            Log.w(tag, "[ " + getFileLineMethod() + " ] " + getFormatMsg(format, args), throwable);
    }

    public static void w(String tag, Throwable throwable) {
        if (IS_LOG_CONSOLE)
            Log.w(tag, throwable);
    }

    public static void e(String tag, String format, Object... args) {
        if (IS_LOG_CONSOLE)
            Log.e(tag, getLineMethod() + getFormatMsg(format, args));
    }

    public static void e(String tag, String format, Throwable throwable, Object... args) {
        if (IS_LOG_CONSOLE)
            Log.e(tag, "[ " + getFileLineMethod() + " ] " + getFormatMsg(format, args), throwable);
    }

    public static void e(String format, Object... args) {
        e(_FILE_(), "[ " + getLineMethod() + " ] " + getFormatMsg(format, args));
    }

    public static void e(Exception e) {
        // Logs the exception's message and stack trace, tagged with the caller's file name.
        if (IS_LOG_CONSOLE)
            Log.e(_FILE_(), "[ " + getLineMethod() + " ] " + e.getMessage(), e);
    }

    public static void currentMethod() {
        // Logs the caller's line and method with the current time in milliseconds, so comparing
        // two entries gives the time elapsed between them.
        i(_FILE_(), "[method][ " + getLineMethod() + " ] " + System.currentTimeMillis());
    }

    public static void currentMethod(String msg) {
        i(_FILE_(), "[method][ " + getLineMethod() + " ] " + System.currentTimeMillis() + " " + msg);
    }

    /**
     * 返回调用栈中第一个不属于PLog的元素
     */
    private static StackTraceElement getTraceElement() {
        // A new Exception captures the current call stack. Frames are skipped while their file
        // name starts with "PLog", so the result is the first frame outside this class. Example:
        // [PLog.java getTraceElement, PLog.java _FILE_, PLog.java v, MainActivity.java onCreate]
        // gives index 3.
        StackTraceElement[] stack = new Exception().getStackTrace();
        int activeIndex = 0;
        for (int index = 0, N = stack.length; index < N; index++) {
            if (!stack[index].getFileName().startsWith(PLog.class.getSimpleName())) {
                break;
            }
            activeIndex++;
        }
        return stack[activeIndex];
    }

    private static String getFileLineMethod() {
        StackTraceElement caller = getTraceElement();
        return caller.getFileName() + " | " + caller.getLineNumber() + " | " + caller.getMethodName();
    }

    private static String getLineMethod() {
        StackTraceElement caller = getTraceElement();
        return caller.getLineNumber() + " | " + caller.getMethodName();
    }

    /**
     * 返回源文件名(i.e. "MyClass.java").
     */
    private static String _FILE_() {
        StackTraceElement caller = getTraceElement();
        return caller.getFileName();
    }

    /**
     * 返回函数名称(i.e. "myMethod").
     */
    private static String _FUNC_() {
        StackTraceElement caller = getTraceElement();
        return caller.getMethodName();
    }

    /**
     * 返回行号(i.e. 125)
     */
    private static int _LINE_() {
        StackTraceElement caller = getTraceElement();
        return caller.getLineNumber();
    }

    /**
     * 返回当前时间.
     */
    private static String _TIME_() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
        return sdf.format(date);
    }

    public static void printLongString(String tag, String longString) {
        if (!IS_LOG_CONSOLE)
            return;
        int maxLogSize = 1000;
        // Splits the text into 1000-char chunks, each prefixed with its index. Example: 2500 chars
        // gives i = 0..2 with ranges 0-1000, 1000-2000 and 2000-2500. An exact multiple such as
        // 2000 also runs i = 2 and logs an empty last chunk.
        for (int i = 0; i <= longString.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > longString.length() ? longString.length() : end;
            Log.v(tag, "[" + i + "]:" + longString.substring(start, end));
        }
    }
}
