package com.tencent.gps.cloudgame.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The file log: info and above, one folder a day (yyyy-MM-dd) under the log path, which sits in the
 * app's files as log/java, beside the native log folder log/cloudgame-cpp.
 */
final class AppTracer extends Tracer {
    static final AppTracer Instance = new AppTracer();

    private AppTracer() {
        super(TraceLevel.INFO_AND_ABOVE, true, TraceFormat.DEFAULT);
    }

    static File getLogFilePath() {
        Context context = ComponentContext.getContext();
        return context == null ? null : new File(context.getFilesDir(), "log" + File.separator + "java");
    }

    @Override
    protected void doTrace(String msg) {
        append(msg + "\n", System.currentTimeMillis());
    }

    @Override
    protected void doTrace(int traceLevel, Thread curThread, long timestamp, String title, String text, Throwable err) {
        append(getTraceFormat().formatTrace(traceLevel, curThread, timestamp, title, text, err), timestamp);
    }

    /**
     * Synchronized so lines from several threads never interleave inside cg.log. The file is
     * reopened in append mode for each line, so nothing stays open between calls.
     */
    private synchronized void append(String line, long timestamp) {
        // This is null until WGLog.init sets a context, and such lines reach logcat only.
        File root = getLogFilePath();
        if (root == null) {
            return;
        }
        // The folder comes from the line's own timestamp in local time. A line stamped just before
        // midnight lands in that day's folder even if it is written after midnight.
        File dir = new File(root, new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp)));
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "cg.log"), true), StandardCharsets.UTF_8)) {
            writer.write(line);
        } catch (IOException e) {
            // the file log is best effort; logcat still has the line
        }
    }
}
