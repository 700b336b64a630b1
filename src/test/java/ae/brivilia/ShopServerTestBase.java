package ae.brivilia;

import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brisarex.VolleyUtils;
import ae.obritor.FilterOptionInfo;
import ae.talrero.GlobalVariable;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: starts the shop server replacement on loopback, points the app's
 * Services URLs and the Firestore stand-in at it, and idles the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopServerTestBase {
    protected static ShopServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = ShopServer.start();
        } else {
            server.reset();
        }
        pointServicesAt(server.baseUrl());
        // The Preferences and GlobalVariable singletons outlive each test's application: start each
        // test as a fresh install.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).clearPreferences();
        GlobalVariable.getInstance().setFilterOption(new FilterOptionInfo());
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            startContentProviders();
        }
        requestsOpen.clear();
        requestQueue().addRequestEventListener(REQUEST_COUNTER);
    }

    /** The test's requests that are queued and not yet answered (or cancelled). */
    private static final Set<Request<?>> requestsOpen = ConcurrentHashMap.newKeySet();
    private static final RequestQueue.RequestEventListener REQUEST_COUNTER = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requestsOpen.add(request);
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestsOpen.remove(request);
    };

    /** Whether every request the app has sent in this test has been answered. */
    protected static boolean answered() {
        return requestsOpen.isEmpty();
    }

    private static RequestQueue requestQueue() throws Exception {
        Method queue = VolleyUtils.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.invoke(VolleyUtils.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * A device starts the manifest's content providers (FirebaseInitProvider, FacebookInitProvider...)
     * before the app runs; Robolectric doesn't, so the host does it here, highest initOrder first.
     */
    private static void startContentProviders() throws PackageManager.NameNotFoundException, ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /**
     * A response or image still on its way belongs to the finished test: a cancelled request is never
     * delivered, and Glide, torn down, starts afresh on its next use.
     */
    @After
    public void dropPendingResponses() throws Exception {
        requestQueue().removeRequestEventListener(REQUEST_COUNTER);
        requestQueue().cancelAll(request -> true);
        Glide.tearDown();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Sets the URL fields the app reads at request time. */
    public static void pointServicesAt(String base) {
        Services.DomainUrl = base + "/api/";
        Services.PageUrl = base + "/pages/";
        Services.ImageUrl = base + "/img/";
        Services.PAYFORT_PAYMENTAPI = base + "/FortAPI/paymentApi";
        FirebaseFirestore.host = base;
    }

    /** Idles the main looper (responses are posted to it) until the condition holds, for at most 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A call to the shop API in the app's session, as its ServerRequestHelper sends it: a form POST,
     * or a GET when form is null, with extra headers as name, value pairs. A first call makes the
     * session that the app then keeps. Fails unless the answer's status is 200.
     */
    protected static JSONObject api(String endpoint, String form, String... headers) throws Exception {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + endpoint).openConnection();
        c.setRequestProperty("Cookie", "JSESSIONID=" + prefs.getStringFromPreference(Preferences.SESSIONTOCKEN, ""));
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        JSONObject reply;
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            reply = new JSONObject(in.next());
        }
        if (prefs.getStringFromPreference(Preferences.SESSIONTOCKEN, "").isEmpty() && reply.has("JSESSIONID")) {
            prefs.saveStringInPreference(Preferences.SESSIONTOCKEN, reply.getString("JSESSIONID"));
            prefs.commitPreference();
        }
        if (reply.optInt("status") != 200) {
            throw new AssertionError(endpoint + ": " + reply);
        }
        return reply;
    }

    /** Firestore pushes a changed document to the app's listeners; the stand-in does so on the next read of it. */
    protected static void publish(String document, String json) {
        server.putDocument("appconfiguration/" + document, json);
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("appconfiguration").document(document).get();
        waitUntil("the new " + document, read::isComplete);
    }

    /** Waits for the next screen the app starts, which must be of that class. */
    protected static Intent started(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitUntil(screen.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The page showing in the activity's middle frame. */
    protected static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flMiddle);
    }

    /** Whether the app's "Loading..." dialog is up (a foreground request is running). */
    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains("Loading...")) return true;
        }
        return false;
    }

    /** The visible texts of an activity's window, in layout order. */
    public static String visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The visible texts under a view, in layout order. */
    public static String visibleTexts(View root) {
        StringBuilder out = new StringBuilder();
        collectTexts(root, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
