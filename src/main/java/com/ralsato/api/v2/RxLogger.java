/*
 * Keeps a running app log as a Timber tree and builds copies of it to share. getInstance creates
 * the single logger and plants it, so Timber only starts sending lines to it after that first
 * call. Each file operation runs on one daemon thread: appending a line, clearing, and writing a
 * copy. Lines therefore land in the order log was called, and clearLogs and createLogFile, which
 * block on that thread, see every line queued before them. sendLog asks createLogFile for a copy
 * and shares it through a FileProvider. The copy holds a device header, then the app log, then a
 * logcat dump when full logs are on.
 */
package com.ralsato.api.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ralsato.R;
import com.ralsato.RalsaToApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/** App log kept in files/logs/app.log (a Timber tree planted by the first getInstance), copied out for sharing. */
public class RxLogger extends Timber.Tree {

    /**
     * Each file lives in this subdirectory of the app's private files directory, which logDir
     * creates on demand.
     */
    private static final String LOG_DIR = "logs";
    private static final String APP_LOG = "app.log";
    /**
     * The copies share this directory with app.log, so clearLogs removes them together.
     */
    private static final String SHARED_PREFIX = "log_";

    /**
     * It is only set inside the synchronized getInstance, so one logger is created and planted.
     */
    private static RxLogger instance;

    /**
     * This is the application context, not the caller's, so the logger never keeps an activity
     * alive.
     */
    private final Context context;
    /** One thread, so lines are written in order and a copy sees every line logged before it. */
    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RxLogger");
        // A daemon thread does not keep the JVM from exiting while writes are still queued.
        thread.setDaemon(true);
        return thread;
    }));
    /**
     * This formatter is used only inside the actions that run on the log thread.
     */
    private final SimpleDateFormat lineDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * This formatter stamps copy names and headers and is used on the threads that call
     * createLogFile and sendLog.
     */
    private final SimpleDateFormat nameDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS", Locale.US);

    private RxLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the same logger without planting it again.
     */
    public static synchronized RxLogger getInstance() {
        if (instance == null) {
            instance = new RxLogger(RalsaToApplication.getApplication());
            Timber.plant(instance);
        }
        return instance;
    }

    @Override
    protected void log(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
        // The time is taken when log is called, not when the queued write runs.
        Date time = new Date();
        // For example, a warning with tag Net and message timeout becomes "W/Net: timeout" plus a
        // newline; a null tag is shown as "-".
        String text = priorityLetter(priority) + "/" + (tag != null ? tag : "-") + ": " + message + "\n";
        // Formatted on the log thread: SimpleDateFormat is not thread-safe.
        Completable.fromAction(() -> {
            // The file is opened in append mode and closed after each line; onErrorComplete drops
            // write failures, so logging never throws into the caller.
            try (Writer writer = new FileWriter(appLog(), true)) {
                writer.write(lineDateFormat.format(time) + " " + text);
            }
        }).subscribeOn(scheduler).onErrorComplete().subscribe();
    }

    /** Empties the app log and deletes the copies made for sharing. */
    public void clearLogs() {
        // The caller is blocked until every queued write has run; then each file in the directory
        // is deleted and failed deletes are ignored.
        Completable.fromAction(() -> {
            File[] files = logDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            // With no output stream the cleared buffer's output is read and discarded.
            runLogcat("-c", null);
        }).subscribeOn(scheduler).onErrorComplete().blockingAwait();
    }

    /**
     * Writes the log to share into files/logs/log_&lt;date&gt;.txt (characters not allowed in a
     * file name become '-') and returns that file. A null date stamps the current time.
     */
    public File createLogFile(String date) {
        // The stamp is fixed on the calling thread. blockingGet waits for the queued write and
        // hands back the file, or an IOException from writing it.
        String stamp = date != null ? date : nameDateFormat.format(new Date());
        return Single.fromCallable(() -> writeLogFile(stamp)).subscribeOn(scheduler).blockingGet();
    }

    /**
     * Makes the log file and offers it to an e-mail app. A null date stamps the current time.
     */
    public void sendLog(Activity activity, String date) {
        // The stamp is fixed once, so the file name and the mail subject show the same time.
        String stamp = date != null ? date : nameDateFormat.format(new Date());
        File file = createLogFile(stamp);
        // The authority is the package name plus ".files" and has to match a FileProvider that
        // covers files/logs.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                String.format("%s logs from : %s", activity.getString(R.string.app_name), stamp));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.setType("text/plain");
        // This lets the receiving app read the content Uri.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    private File writeLogFile(String stamp) throws IOException {
        // Any character outside letters, digits, dot, underscore and hyphen becomes '-': the stamp
        // "a/b c:d" gives log_a-b-c-d.txt. An existing copy with that name is overwritten.
        File out = new File(logDir(), SHARED_PREFIX + stamp.replaceAll("[^A-Za-z0-9._-]", "-") + ".txt");
        try (OutputStream stream = new FileOutputStream(out)) {
            stream.write(header(stamp).getBytes());
            File appLog = appLog();
            // If nothing has been logged since the last clear, the copy holds only the header.
            if (appLog.exists()) {
                try (InputStream in = new FileInputStream(appLog)) {
                    copy(in, stream);
                }
            }
            // The logcat dump is added only when the full-logs preference is on.
            if (RalsaToApplication.getApplication().getAppPrefsManager().isFullLogs()) {
                stream.write("\n--- logcat ---\n".getBytes());
                runLogcat("-d", stream);
            }
        }
        return out;
    }

    private String header(String stamp) {
        String version;
        try {
            // The version name is that of the installed package; "?" is used if the package lookup
            // fails.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return context.getString(R.string.app_name) + " " + version + ", Android " + Build.VERSION.RELEASE
                + ", " + Build.MANUFACTURER + " " + Build.MODEL + ", " + stamp + "\n\n";
    }

    /** Runs logcat with the option (-d dumps, -c clears); the dump goes to out when given. */
    private void runLogcat(String option, @Nullable OutputStream out) throws IOException {
        try {
            // "-v time" puts a time on each line. Both -d and -c make logcat exit when done, so
            // reading its output to the end returns.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", option, "-v", "time"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                // Lines are read even when out is null, so the process output is drained to its
                // end.
                while ((line = reader.readLine()) != null) {
                    if (out != null) {
                        out.write((line + "\n").getBytes());
                    }
                }
            }
        } catch (IOException e) {
            // No logcat on this system: the copy says so instead.
            if (out != null) {
                out.write(("logcat unavailable: " + e.getMessage() + "\n").getBytes());
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // The copy runs in 8 KiB chunks until the end of the stream.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private File logDir() {
        File dir = new File(context.getFilesDir(), LOG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File appLog() {
        return new File(logDir(), APP_LOG);
    }

    /**
     * The letters match logcat's; any other priority, such as Log.ASSERT, gives 'A'.
     */
    private static char priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            default:
                return 'A';
        }
    }
}
