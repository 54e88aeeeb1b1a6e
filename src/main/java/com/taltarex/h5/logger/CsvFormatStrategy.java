/*
 * Writes each log call as one CSV line, appended to a file per day under the configured folder,
 * with settings supplied through Builder. log is synchronized, so lines from several threads never
 * interleave, and the two SimpleDateFormat fields, which keep mutable state, are only ever used by
 * one thread at a time.
 */
package com.taltarex.h5.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志格式: one CSV line per call, "time,level,tag,message", appended to
 * <folder>/log_<yyyyMMdd>.csv (one file a day).
 */
public class CsvFormatStrategy implements FormatStrategy {
    private final String folder;
    private final String tag;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private final SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    private CsvFormatStrategy(Builder builder) {
        folder = builder.folder;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public synchronized void log(int priority, String onceTag, String message) {
        // With no folder set, the strategy does nothing, so a builder that never calls folder()
        // gives a logger that writes nothing.
        if (folder == null) return;
        Date now = new Date();
        // The once tag is appended to the base tag: base "H5" with once tag "net" gives "H5-net",
        // while a null or empty once tag keeps "H5".
        String logTag = onceTag == null || onceTag.isEmpty() ? tag : tag + "-" + onceTag;
        // Only tag and message go through Quote; the timestamp and level name contain no commas or
        // quotes, so they are written raw.
        String line = timeFormat.format(now) + "," + LevelName(priority) + "," + Quote(logTag) + "," + Quote(message) + "\n";

        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) return;
        File file = new File(dir, "log_" + fileFormat.format(now) + ".csv");
        // The same Date gives both the timestamp and the file name, so a line written near
        // midnight lands in the file for its own day; opening in append mode creates that file on
        // its first line.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
        } catch (IOException ignore) {
            // The file log is best effort; logcat still has the line.
        }
    }

    private static String LevelName(int priority) {
        switch (priority) {
            case android.util.Log.VERBOSE: return "VERBOSE";
            case android.util.Log.DEBUG: return "DEBUG";
            case android.util.Log.INFO: return "INFO";
            case android.util.Log.WARN: return "WARN";
            case android.util.Log.ERROR: return "ERROR";
            // Any other value, ASSERT included, is written as ASSERT.
            default: return "ASSERT";
        }
    }

    private static String Quote(String value) {
        if (value == null) return "";
        // Values with no comma, quote or line break stay raw; otherwise they are wrapped in quotes
        // with inner quotes doubled, so a"b,c becomes "a""b,c".
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    public static class Builder {
        private String folder;
        private String tag = "H5";

        public Builder folder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
