/*
 * Shows a web page inside the BaseActivity frame. initialize joins Services.PageUrl with the
 * WebUrl extra, loads the result into a WebView with JavaScript and DOM storage on, and reports
 * the screen to Google and Firebase analytics. Link taps go through SSLTolerentWebViewClient,
 * which hands matching URLs to overrideUrlLoading. There, tel and mailto links open the dialer or
 * a mail app, and info-style paths are rewritten to appinfo pages under the same base URL. Other
 * lowercase paths set a category filter in GlobalVariable and finish with RESULT_OK. When the
 * RestartHomePage extra equals "RestartHomePage", leaving through back or the toolbar also starts
 * DashBoardActivity.
 */
package ae.brivilia;

import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.brisarex.Services;
import ae.talrero.GlobalVariable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpPageActivity extends BaseActivity {

    /**
     * strURL holds the page path from the WebUrl extra, relative to Services.PageUrl; strTitle
     * holds the Title extra.
     */
    String             strURL, strTitle;
    LinearLayout       view;
    /**
     * Stays empty unless the launching intent carries the extra, so by default closing the page
     * only finishes it.
     */
    String RestartHomePage = "";

    @Override
    public void initialize() {
        Intent thisIntent = getIntent();
        if(thisIntent.hasExtra("RestartHomePage")){
            RestartHomePage = thisIntent.getStringExtra("RestartHomePage");
        }
        view = (LinearLayout) layoutInflater.inflate(R.layout.help_page,
                null);
        llMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Locked closed so that the navigation drawer cannot be swiped open over the web page.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        Intent iintent = getIntent();
        strTitle = iintent.getStringExtra("Title");
        strURL = iintent.getStringExtra("WebUrl");
        String url;
        // Callers pass a relative path; LegalPageActivity, for example, passes
        // Services.TERMS_OF_USE.
        url = Services.PageUrl + strURL;
        WebView wbHelp = (WebView) findViewById(R.id.wbHelp);
        WebSettings webSettings = wbHelp.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The client intercepts link taps and drives the loader through onPageStarted and
        // onPageFinished.
        wbHelp.setWebViewClient(new SSLTolerentWebViewClient());
        wbHelp.loadUrl(url);
        // Tracks the relative path, not the full URL, so screen names do not include the base
        // address.
        trackScreen(strURL);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.backarrow_white);
        }
        // The toolbar shows the icon instead of a text title.
        ivIcon.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as onBackPressed.
                if(RestartHomePage.equalsIgnoreCase("RestartHomePage")){
                    Intent intent = new Intent(HelpPageActivity.this, DashBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Does not call super. finish alone closes the page, after DashBoardActivity is started
        // with CLEAR_TOP when a restart was requested.
        if(RestartHomePage.equalsIgnoreCase("RestartHomePage")){
            Intent intent = new Intent(HelpPageActivity.this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Only defers to BaseActivity. Screen tracking happens in initialize and after each rewritten
     * link loads, not on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true for tel:, mailto: and relative appinfo links, and for URLs matching any of the
     * four patterns. The last pattern accepts any URL with a slash followed by a lowercase letter,
     * and the "//" before a lowercase host already counts, so ordinary http and https links are
     * intercepted.
     */
    private boolean isOverrideUrlLoadingRequired(String url){
        return  (url.startsWith("tel:") ||
                url.startsWith("appinfo") ||
                url.startsWith("mailto:") ||
                Pattern.matches("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$", url) ||
                Pattern.matches("^(http://|https://)?(.*)?/appinfo/(.*)", url ) ||
                Pattern.matches("^(http://|https://)?(.*)?(/.*)?/offers/.*$", url) ||
                Pattern.matches("^(fnp://|http://|https://)?(.*)?/[a-z]+(.*)$", url));
    }

    /**
     * The branches are tested in order and the first match wins. An absolute /appinfo/ link is
     * therefore handled by the appinfo branch even though the later keyword pattern would also
     * match it.
     */
    private void overrideUrlLoading(WebView view, String url){
        if(url.startsWith("tel:")){
            // The dialer chooser opens only when some app can handle ACTION_DIAL; otherwise the
            // tap does nothing.
            Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            if (dialerIntent .resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(dialerIntent ,"Please select one to call"));
            }
        }
        else if(url.startsWith("mailto:")){
            final Activity activity = new WeakReference<Activity>(this).get();
            if(activity != null){
                // Copies the recipient, body, subject and CC from the mailto link into an
                // ACTION_SENDTO intent. The bare "mailto:" data limits the chooser to email apps.
                // With no CC, an empty array is passed.
                MailTo mailTo = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? new String[0] : new String[]{mailTo.getCc()});
                if (i.resolveActivity(getPackageManager()) != null) {
                    activity.startActivity(i);
                }
            }
        }
        else {
            // Stays empty only in branches that return before the load below.
            String webUrl = "";
            if(url.startsWith("appinfo")){
                webUrl = Services.PageUrl + url;
            }
            else if(Pattern.matches("^(http://|https://)?(.*)?/appinfo/(.*)", url)){
                Uri uri = Uri.parse(url);
                Pattern pattern = Pattern.compile("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$");
                Matcher matcher = pattern.matcher(uri.toString());
                if (matcher.find()) {
                    if(matcher.group(2) != null){
                        url = "appinfo/" + uri.getPath().replaceFirst(matcher.group(3), "");
                        url =  (url.replace("//", "/")) + "?pageType=" + matcher.group(3);
                        webUrl = Services.PageUrl + url;
                    }
                    else{
                        return;
                    }
                }
                else{
                    return;
                }
            }

            else if(Pattern.matches("^(http://|https://)?(.*)?(/.*)?/offers/.*$", url)){
                Uri uri = Uri.parse(url);
                Pattern pattern = Pattern.compile("^(http://|https://)?(.*)?(/.*)?/offers/.*$");
                Matcher matcher = pattern.matcher(uri.toString());
                if (matcher.find()) {
                    if(matcher.group(2) != null){
                        // Removes only the first "offers/" from the path and prefixes appinfo/.
                        // Unlike the branch above, it adds no pageType.
                        url = "appinfo/" + uri.getPath().replaceFirst("offers/", "");
                        webUrl = Services.PageUrl + url;
                    }
                    else{
                        return;
                    }
                }
                else{
                    return;
                }
            }
            else if(Pattern.matches("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$", url)){
                Uri uri = Uri.parse(url);
                Pattern pattern = Pattern.compile("^(fnp://|http://|https://)?(.*)?/(info|appinfo|article|campaigns|offers|services|quotes)/.*$");
                Matcher matcher = pattern.matcher(uri.toString());
                if (matcher.find()) {
                    if(matcher.group(2) != null){
                        // Removes only the first "info/" from the path. Other keywords such as
                        // article or quotes stay in the rewritten path.
                        url = "appinfo/" + uri.getPath().replaceFirst("info/", "");
                        webUrl = Services.PageUrl + url;
                    }
                    else{
                        return;
                    }
                }
                else{
                    return;
                }
            }
            else if(Pattern.matches("^(fnp://|http://|https://)?(.*)?/[a-z]+(.*)$", url)){
                Uri uri = Uri.parse(url);
                String categoryIdentifier = uri.getPath().replaceFirst("/", "");
                GlobalVariable.getInstance().getFilterOption().setCategoryName("Products matched "+categoryIdentifier);
                GlobalVariable.getInstance().getFilterOption().setCategoryId(categoryIdentifier);
                GlobalVariable.getInstance().getFilterOption().setCatalogId("");
                setResult(RESULT_OK);
                finish();
                return;
            }
            else {
                // The link has already been reported as handled, so nothing loads.
                return;
            }
            // Loads the rewritten page in the same WebView and tracks the rewritten relative url.
            view.loadUrl(webUrl);
            trackScreen(url);
        }
    }

    /**
     * The screen name is the last non-empty path segment appended to the help-page prefix.
     * Example: "appinfo/help/faq?pageType=info" yields "faq?pageType=info".
     */
    private void trackScreen(String pageUrl) {
        String[] splitUrl = pageUrl.split("/");
        String screenName = "";
        String urlIdentifierName = "";
        for(String urlName : splitUrl){
            urlIdentifierName = urlIdentifierName + ":"+ urlName;
            if(!TextUtils.isEmpty(urlName)) {
                screenName = urlName;
            }
        }
        GoogleAnalyticsTracker.getInstance().trackScreen(this,
                getString(R.string.sn_help_page) + screenName);
        FireBaseAnalyticsTracker.getInstance().trackScreen(this,
                getString(R.string.sn_help_page) + screenName);
    }

    /**
     * Both shouldOverrideUrlLoading overloads route through the same check. The String one serves
     * older WebView versions, and the WebResourceRequest one serves newer versions.
     */
    private class SSLTolerentWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(isOverrideUrlLoadingRequired(url)) {
                overrideUrlLoading(view, url);
                return true;
            }
            // The superclass returns false here, so WebView loads the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if(isOverrideUrlLoadingRequired(url)) {
                overrideUrlLoading(view, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoader();
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoader();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(final WebView view,
                                       final SslErrorHandler handler, final SslError error) {

            // Cancelling first aborts the load whatever happens to the dialog, which only tells
            // the user. The details and a fresh Exception are sent to Crashlytics.
            handler.cancel();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpPageActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
                Crashlytics.log(1, "" + this.getClass().getName(), view.getUrl() + " SSL certificate errors" + error);
                Crashlytics.logException(new Exception());
            } catch (Exception e) {
                // If building or showing the dialog throws, the SSL error is still logged together
                // with that exception.
                Crashlytics.log(1, "" + SSLTolerentWebViewClient.class.getName(), view.getUrl() + " SSL certificate errors" + error);
                Crashlytics.logException(e);
            }
        }
    }
}
