/*
 * Shows a full-screen, title-less dialog whose WebView loads the page at Services.PageUrl plus
 * Services.TERMS_CONDITIONS_DOMESTIC, with a close icon that dismisses it. The inner WebViewClient
 * shows and hides the host BaseActivity's loader around each page load. On an SSL error it cancels
 * the load, shows an alert and logs to Crashlytics. Link taps pass through
 * isOverrideUrlLoadingRequired and then overrideUrlLoading: tel and mailto links go to dialer and
 * email apps, and info, appinfo, offers-style links are rewritten to paths under Services.PageUrl
 * and loaded in the same WebView. onStart stretches the dialog window to match its parent once the
 * dialog exists.
 */
package ae.zalnevan;

import ae.brisarex.Services;
import ae.brivilia.BaseActivity;
import ae.brivilia.R;
import ae.beldelix.Logger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoDialogFragment extends DialogFragment {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view only becomes the dialog's content after this method returns, so window
        // features can still be requested below.
        View rootView = inflater.inflate(R.layout.custom, container, false); // get your customview

        // requestFeature must come before the window gets content, so this has to stay ahead of
        // the dialog attaching rootView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent ARGB, so only the layout's own background is drawn and the
        // default dialog frame is hidden.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final ImageView closeButton = (ImageView) rootView.findViewById(R.id.btnClose);
        WebView wbHelp = (WebView) rootView.findViewById(R.id.wbHelp);
        WebSettings webSettings = wbHelp.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wbHelp.setPadding(0, 0, 0, 0);
        // A 1 percent initial scale combined with the wide viewport lets the WebView zoom out
        // until the page's full width fits the view.
        wbHelp.setInitialScale(1);
        wbHelp.getSettings().setUseWideViewPort(true);
        wbHelp.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wbHelp.setScrollbarFadingEnabled(false);
        // Every page start, page finish, SSL error and link tap in this WebView goes through the
        // client below.
        wbHelp.setWebViewClient(new SSLTolerentWebViewClient());
        wbHelp.loadUrl(Services.PageUrl + Services.TERMS_CONDITIONS_DOMESTIC);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // dismiss the dialog
            }
        });


        return rootView;
    }

    /**
     * Ties WebView events to the host activity's loader and to the link routing methods of the
     * outer fragment.
     */
    private class SSLTolerentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // getActivity() is null once the fragment is detached, so a late callback is skipped
            // instead of crashing; the cast requires the host to be a BaseActivity.
            Activity activity = getActivity();
            if (activity != null) {
                ((BaseActivity) activity).hideLoader();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Activity activity = getActivity();
            if (activity != null) {
                ((BaseActivity) activity).showLoader();
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling means the page with the bad certificate is never shown; the alert below
            // only informs the user and offers a single cancel button.
            handler.cancel();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
                // Logs a message at priority 1 with the failing URL, then records a new Exception
                // so the event shows up as a non-fatal report with a stack trace.
                Crashlytics.log(1, "" + getClass().getName(), view.getUrl() + " SSL certificate errors" + error);
                Crashlytics.logException(new Exception());
            } catch (Exception ex) {
                // Reached if building or showing the alert throws, for example with no attached
                // activity; the same message is logged along with the real exception.
                Crashlytics.log(1, "" + SSLTolerentWebViewClient.class.getName(), view.getUrl() + " SSL certificate errors" + error);
                Crashlytics.logException(ex);
            }
        }

        /**
         * Newer-API variant; returning true stops the WebView from loading the URL itself because
         * overrideUrlLoading has taken over.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (isOverrideUrlLoadingRequired(url)) {
                overrideUrlLoading(view, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Older-API variant with a plain string URL, routed through the same check and handler as
         * the request-based overload.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isOverrideUrlLoadingRequired(url)) {
                overrideUrlLoading(view, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private boolean isOverrideUrlLoadingRequired(String url) {
        return (url.startsWith("tel:")
            || url.startsWith("appinfo")
            || url.startsWith("mailto:")
            || Pattern.matches("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$", url)
            || Pattern.matches("^(http://|https://)?(.*)?/appinfo/(.*)", url)
            || Pattern.matches("^(http://|https://)?(.*)?(/.*)?/offers/.*$", url));
    }

    private void overrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // ACTION_DIAL only opens the dialer with the number filled in; the chooser starts only
            // if some app resolves the intent.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            if(intent.resolveActivity(getActivity().getPackageManager()) != null){
                startActivity(Intent.createChooser(intent, "Please select one to call"));
            }
        } else if (url.startsWith("mailto:")) {
            // MailTo splits the link into to, body, subject and cc; the data is reset to bare
            // "mailto:" so only email apps answer ACTION_SENDTO.
            WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(getActivity());
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                MailTo mailTo = MailTo.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo.getTo()});
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                // An absent cc becomes an empty array rather than an array holding null.
                intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? new String[0] : new String[] {mailTo.getCc()});
                if(intent.resolveActivity(getActivity().getPackageManager()) != null){
                    activity.startActivity(intent);
                }
            }
        } else {
            // Stays empty only until a branch assigns it; every branch that cannot build a page
            // returns early, so loadUrl below always gets a built URL.
            String appInfoPage = "";

            if (url.startsWith("appinfo")) {
                // Relative links are appended to PageUrl as is, e.g. "appinfo/help" becomes
                // PageUrl + "appinfo/help".
                appInfoPage = url;
                appInfoPage = Services.PageUrl + appInfoPage;
            } else if (Pattern.matches("^(http://|https://)?(.*)?/appinfo/(.*)", url)) {
                Uri uri = Uri.parse(url);
                Pattern pat = Pattern.compile("^(http://|https://)?(.*)?/appinfo/(.*)");
                Matcher matcher = pat.matcher(uri.toString());
                if (matcher.find()) {
                    // Group 2 is an optional group; when it did not take part the method returns,
                    // and since the click was already claimed, nothing loads.
                    String host = matcher.group(2);
                    if (host != null) {
                        appInfoPage = uri.getPath();
                        appInfoPage = Services.PageUrl + appInfoPage;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else if (Pattern.matches("^(http://|https://)?(.*)?(/.*)?/offers/.*$", url)) {
                Uri uri = Uri.parse(url);
                Pattern pat = Pattern.compile("^(http://|https://)?(.*)?(/.*)?/offers/.*$");
                Matcher matcher = pat.matcher(uri.toString());
                if (matcher.find()) {
                    String host = matcher.group(2);
                    if (host != null) {
                        appInfoPage = uri.getPath();
                        // Only the URL path is kept, e.g. "/offers/sale" becomes "/sale" and is
                        // appended after PageUrl + "appinfo/".
                        appInfoPage = appInfoPage.replaceFirst("offers/", "");
                        appInfoPage = Services.PageUrl + "appinfo/" + appInfoPage;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else if (Pattern.matches("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$", url)) {
                Uri uri = Uri.parse(url);
                Pattern pat = Pattern.compile("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$");
                Matcher matcher = pat.matcher(uri.toString());
                if (matcher.find()) {
                    String host = matcher.group(2);
                    if (host != null) {
                        appInfoPage = uri.getPath();
                        // Removes the first "info/" from the path, e.g. "/info/terms" becomes
                        // "/terms"; paths such as "/article/x" contain no "info/" and are appended
                        // unchanged.
                        appInfoPage = appInfoPage.replaceFirst("info/", "");
                        appInfoPage = Services.PageUrl + "appinfo/" + appInfoPage;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            view.loadUrl(appInfoPage);
        }
    }

    @Override
    public void onStart() {
        // The dialog window is laid out during super.onStart, so the full-size layout is applied
        // after it; any failure is only logged.
        super.onStart();

        Dialog d = getDialog();
        if (d != null) {
            try {
                d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }catch (Exception ex){
                Logger.e("Log",ex);
            }
        }
    }
}
