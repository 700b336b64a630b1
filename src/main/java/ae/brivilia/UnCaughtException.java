/*
 * Handles uncaught exceptions by building a text report: a timestamp, the locale, the package
 * version, Build fields, internal storage sizes and the stack trace. It then starts a new thread
 * with its own Looper that shows a non-cancelable dialog. The dialog's button opens a mail
 * composer prefilled with the report. The constructor casts its context to BaseActivity, so it
 * must be given one. The weak reference only decides whether the dialog is shown.
 */
package ae.brivilia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

/**
 * Collects a crash report and offers to send it by e-mail.
 *
 */

public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    /**
     * Fixed address placed in EXTRA_EMAIL.
     */
    private static final String RECIPIENT = "crash.reports@example.com";
    private Context context;
    /**
     * Read only to check that the activity still exists and is not finishing before the dialog is
     * shown.
     */
    private WeakReference<BaseActivity> baseActivity;

    public UnCaughtException(Context context) {
        this.context = context;

        // Throws ClassCastException when the context is not a BaseActivity.
        baseActivity = new WeakReference<BaseActivity>((BaseActivity) this.context);
    }

    /**
     * Add information about device
     *
     * @param currentReport
     */
    private void addInformation(StringBuilder currentReport) {

        currentReport.append("Locale: ");
        currentReport.append(Locale.getDefault());
        currentReport.append('\n');
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            // Version
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            currentReport.append("Version: ");
            currentReport.append(pi.versionName);
            currentReport.append('\n');
            // Package Name
            currentReport.append("Package: ");
            currentReport.append(pi.packageName);
            currentReport.append('\n');
        } catch (Exception e) {
            currentReport.append("Could not get Version information for ");
            currentReport.append(context.getPackageName());
        }
        currentReport.append("Phone Model: ");
        currentReport.append(Build.MODEL);
        currentReport.append('\n');
        currentReport.append("Android Version: ");
        currentReport.append(Build.VERSION.RELEASE);
        currentReport.append('\n');
        currentReport.append("Board: ");
        currentReport.append(Build.BOARD);
        currentReport.append('\n');
        currentReport.append("Brand: ");
        currentReport.append(Build.BRAND);
        currentReport.append('\n');
        currentReport.append("Device: ");
        currentReport.append(Build.DEVICE);
        currentReport.append('\n');
        currentReport.append("Host: ");
        currentReport.append(Build.HOST);
        currentReport.append('\n');
        currentReport.append("ID: ");
        currentReport.append(Build.ID);
        currentReport.append('\n');
        currentReport.append("Model: ");
        currentReport.append(Build.MODEL);
        currentReport.append('\n');
        currentReport.append("ProductDetail: ");
        currentReport.append(Build.PRODUCT);
        currentReport.append('\n');
        currentReport.append("Type: ");
        currentReport.append(Build.TYPE);
        currentReport.append('\n');
        // One StatFs of the data directory feeds both storage sizes below.
        StatFs stat = getStatFs();
        currentReport.append("Total Internal memory: ");
        currentReport.append(getTotalInternalMemorySize(stat));
        currentReport.append('\n');
        currentReport.append("Available Internal memory: ");
        currentReport.append(getAvailableInternalMemorySize(stat));
        currentReport.append('\n');

    }

    /**
     * Size in bytes is blocks multiplied by block size; for example, 1000 available blocks of 4096
     * bytes give 4,096,000. Both values are long.
     */
    private long getAvailableInternalMemorySize(StatFs stat) {
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    private StatFs getStatFs() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        return stat;
    }

    private long getTotalInternalMemorySize(StatFs stat) {
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public void sendErrorMail(final StringBuilder errorContent) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        new Thread() {
            @Override
            public void run() {
                // The new thread needs a Looper of its own for the dialog's handlers. Looper.loop
                // below keeps the thread running to dispatch the button click.
                Looper.prepare();

                builder.setTitle("Sorry...!");

                builder.create();
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "Send Mail",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // ACTION_SENDTO with "mailto:" data routes the report to apps that
                                // handle mail. The report becomes the message body, followed by
                                // two blank lines.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                                StringBuilder body = new StringBuilder(
                                        errorContent + "\n" + "\n");

                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                        new String[]{RECIPIENT});
                                emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Android App Log.");

                                emailIntent.setData(Uri.parse("mailto:"));
                                ((BaseActivity) context).startActivityForResult(emailIntent, 2222);
                            }
                        });
                builder.setMessage("Sorry for inconvenience. Example app stopped working.");

                // The dialog appears only while the activity is alive and not finishing. Otherwise
                // the thread still enters Looper.loop, with nothing shown.
                if (baseActivity != null && baseActivity.get() != null && !baseActivity.get().isFinishing()) {
                    builder.show();
                }

                Looper.loop();
            }
        }.start();
    }

    /**
     * Uncaught exception
     */
    public void uncaughtException(Thread t, Throwable e) {
        // Everything is wrapped in catch Throwable so that a failure while reporting raises no
        // further exception from the handler.
        try {
            StringBuilder currentReport = new StringBuilder();
            StringBuilder error = new StringBuilder();

            Date date = new Date();
            currentReport.append("Error Report collected on : ");
            currentReport.append(date.toString());
            currentReport.append('\n');
            currentReport.append('\n');
            currentReport.append("Informations :");
            currentReport.append('\n');

            addInformation(currentReport);

            currentReport.append('\n').append('\n');
            currentReport.append("Stack:\n");
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);

            // The final text is the report header, then the stack trace, then the end marker.
            error.append(currentReport).append(result.toString());

            printWriter.close();
            error.append('\n');
            error.append("****  End of current Report ***");
            sendErrorMail(error);
        } catch (Throwable ignored) {
        }
    }

}
