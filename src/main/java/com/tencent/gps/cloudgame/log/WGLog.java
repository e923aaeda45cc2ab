/*
 * Static logging front end. `init` stores the debug flag and context. Each message call prefixes
 * the caller's file, line and method, read from the stack, and routes to `LogUtil`, or to
 * `android.util.Log` for verbose and debug when not in debug mode. The zip methods collect files
 * under the directory from `AppTracer.getLogFilePath()` and write an archive two levels above it.
 * Before writing, they delete older archives with the same prefix.
 */
package com.tencent.gps.cloudgame.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.gps.cloudgame.opera.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 日志工具类，支持按日期或全部压缩导出日志
 */
public class WGLog {
    /**
     * Used as the logging tag for every prefixed call, including the overloads that take a tag.
     */
    private static String TAG = "CGLog";
    /**
     * Affects only v and d; w, i and e always go through `LogUtil`, so set it through `init`
     * before logging.
     */
    private static boolean isDebugMode = false;

    // 调用方在调用栈中的位置
    private static final int INDEX = 5;

    public static void init(Context cxt, boolean isDebuggable) {
        isDebugMode = isDebuggable;
        ComponentContext.setContext(cxt);
    }

    public static void v(String msg) {
        if (isDebugMode) {
            LogUtil.v(TAG, defaultPreMsg(null) + msg);
        } else {
            Log.v(TAG, defaultPreMsg(null) + msg);
        }
    }

    public static void w(String msg) {
        LogUtil.w(TAG, defaultPreMsg(null) + msg);
    }


    public static void i(String msg) {
        LogUtil.i(TAG, defaultPreMsg(null) + msg);
    }

    /**
     * The Throwable overloads of i and e without a tag add no caller prefix; the tag overload of i
     * passes the caller's tag straight through.
     */
    public static void i(String msg, Throwable ex) {
        LogUtil.i(TAG, msg, ex);
    }

    public static void i(String tag, String msg, Throwable ex) {
        LogUtil.i(tag, msg, ex);
    }

    public static void d(String msg) {
        if (isDebugMode) {
            LogUtil.d(TAG, defaultPreMsg(null) + msg);
        } else {
            Log.d(TAG, defaultPreMsg(null) + msg);
        }
    }

    public static void e(String msg) {
        LogUtil.e(TAG, defaultPreMsg(null) + msg);
    }

    public static void e(String msg, Throwable ex) {
        LogUtil.e(TAG, msg, ex);
    }

    //////////// 指定TAG的打印
    public static void v(String tag, String msg) {
        // The given tag only appears inside the prefix as "[tag]->", while TAG stays the logcat
        // tag.
        if (isDebugMode) {
            LogUtil.v(TAG, defaultPreMsg(tag) + msg);
        } else {
            Log.v(TAG, defaultPreMsg(tag) + msg);
        }
    }

    public static void w(String tag, String msg) {
        LogUtil.w(TAG, defaultPreMsg(tag) + msg);
    }

    public static void w(String tag, String msg, Throwable ex) {
        LogUtil.w(TAG, defaultPreMsg(tag) + msg, ex);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(TAG, defaultPreMsg(tag) + msg);
    }

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            LogUtil.d(TAG, defaultPreMsg(tag) + msg);
        } else {
            Log.d(TAG, defaultPreMsg(tag) + msg);
        }
    }

    public static void e(String tag, String msg) {
        LogUtil.e(TAG, defaultPreMsg(tag) + msg);
    }

    public static void e(String tag, String msg, Throwable ex) {
        LogUtil.e(TAG, defaultPreMsg(tag) + msg, ex);
    }

    private static String defaultPreMsg(String tag) {
        StringBuilder sb = new StringBuilder();
        // INDEX assumes the fixed chain public method → `defaultPreMsg` → `getStackTraceElement` →
        // `getStackTrace`; adding a wrapper level shifts which frame is reported.
        StackTraceElement caller = getStackTraceElement(INDEX);
        String fileName = caller.getFileName();//文件名
        String methodName = caller.getMethodName();//方法名
        int lineNumber = caller.getLineNumber();//行号
        if (!TextUtils.isEmpty(tag)) {
            sb.append("[").append(tag).append("]->");
        }
        //此处在文件名后面加上一对括号，其中的内容是固定的格式
        return sb.append("[").append("(").append(fileName).append(":").append(lineNumber).append(")")
                .append("#").append(methodName).append("]").append(" ").toString();
    }

    private static StackTraceElement getStackTraceElement(int index) {
        Thread currentThread = Thread.currentThread();
        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        // A stack shallower than index would throw `ArrayIndexOutOfBoundsException`.
        StackTraceElement element = stackTrace[index];
        return element;
    }

    /**
     * 获取今天时间
     *
     * @return yyyyMMddHHmmss 格式的时间
     */
    private static String getStringToday() {
        Date currentTime = new Date();
        // Fourteen digits from year down to second, so repeated full exports get distinct zip
        // names.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    // 将毫秒时间格式化为 yyyy-MM-dd
    private static String getDateShort(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // `format` accepts the long as epoch milliseconds via `DateFormat.format(Object)`, in the
        // default time zone.
        return format.format(time);
    }

    public static File zipDateLog() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Today's yyyy-MM-dd matches the per-day folder names that `zipLog` looks for.
        String dateString = formatter.format(currentTime);
        return zipLog(dateString);
    }

    /**
     * One formatter shared by every call, with its pattern reapplied before each parse.
     */
    private static SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();

    public static File zipDateLog(String date) {
        if (date == null) {
            return null;
        }
        df.applyPattern("yyyy-MM-dd");
        Date d;
        try {
            d = df.parse(date);
            // Parsing and reformatting normalizes input such as single-digit months to two digits;
            // on ParseException the original string is used unchanged.
            date = df.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return zipLog(date);
    }

    // 将指定日期的日志压缩为zip，文件名带导出日期
    private static File zipLog(String date) {
        if (date == null) {
            return null;
        }
        WGLog.i("zipDateLog date=" + date);
        File logFilePath = AppTracer.getLogFilePath();
        if (logFilePath == null || !logFilePath.exists()) {
            return null;
        }
        //删除目标文件夹的压缩文件
        FileUtil.deleteFileByFilenameFilter(logFilePath.getParentFile().getParentFile(), new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".zip") && name.startsWith("date_cg");
            }
        });
        File srcPath = new File(logFilePath.getParentFile().getParent(), String.format("date_cg%s.zip", date));
        //待输出的压缩文件已经存在
        if (srcPath.exists()) {
            // An existing target is replaced by a fresh empty file before zipping.
            FileUtil.delete(srcPath);
            try {
                srcPath.createNewFile();
            } catch (IOException e) {
                e(e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        File cppLogPathFile = null;
        // C++ logs live in a cloudgame-cpp folder beside logFilePath.
        String cppLogPath = logFilePath.getParent() + File.separator + "cloudgame-cpp";
        WGLog.i("zipDateLog cppPath=" + cppLogPath);
        File cppLogFile = new File(cppLogPath);
        if (cppLogFile.exists()) {
            cppLogPathFile = cppLogFile;
        }
        File[] cppLogFileArr = null;
        if (cppLogPathFile != null) {
            cppLogFileArr = cppLogPathFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // C++ files are picked by last-modified day, not by name.
                    long time = new File(dir, name).lastModified();
                    String dateShort = getDateShort(time);
                    return dateShort.equals(date);
                }
            });
        }

        File logFile = null;
        File[] logFileFolder = logFilePath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Java logs are picked by a subfolder named exactly the date string.
                return name.equals(date) && new File(dir, name).isDirectory();
            }
        });
        if (logFileFolder != null && logFileFolder.length > 0) {
            logFile = logFileFolder[0];
        }

        List<File> targetLogFile = new ArrayList<>();
        if (cppLogFileArr != null && cppLogFileArr.length > 0) {
            targetLogFile.addAll(Arrays.asList(cppLogFileArr));
        }
        if (logFile != null) {
            targetLogFile.add(logFile);
        }
        File[] targetLogFileArr = targetLogFile.toArray(new File[0]);
        if (targetLogFileArr != null && targetLogFileArr.length > 0) {
            WGLog.i("zipDateLog targetLogFileSize=" + targetLogFileArr.length + ",srcFile=" + srcPath.getPath());
            // Returns null when neither source matched or zipping fails.
            if (FileUtil.zip(targetLogFileArr, srcPath)) {
                return srcPath;
            }
        }
        return null;
    }

    // 将整个日志目录压缩为zip，文件名带导出时间
    public static File zipAllLog() {
        File logFilePath = AppTracer.getLogFilePath();
        if (logFilePath == null || !logFilePath.exists()) {
            return null;
        }
        //删除目标文件夹的压缩文件
        FileUtil.deleteFileByFilenameFilter(logFilePath.getParentFile().getParentFile(), new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The "cg" prefix also removes earlier full exports but not the date_cg per-day
                // archives.
                return name.endsWith(".zip") && name.startsWith("cg");
            }
        });

        File srcPath = new File(logFilePath.getParentFile().getParent(), String.format("cg%s.zip", getStringToday()));
        //待输出的压缩文件已经存在
        if (srcPath.exists()) {
            FileUtil.delete(srcPath);
            try {
                srcPath.createNewFile();
            } catch (IOException e) {
                e(e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        // Archives the whole parent of logFilePath, including cloudgame-cpp and every day folder.
        if (FileUtil.zip(new File(logFilePath.getParent()), srcPath)) {
            return srcPath;
        }
        return null;
    }

    public static String getLogPath() {
        // Each call builds a new archive, replacing earlier cg archives.
        File zip = zipAllLog();
        return zip != null ? zip.getAbsolutePath() : null;
    }
}
