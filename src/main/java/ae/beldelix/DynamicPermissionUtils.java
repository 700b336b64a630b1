/*
 * Checks and requests five Android runtime permissions (camera, write and read external storage,
 * read SMS, receive SMS) on behalf of a BaseFragment. Each check method takes the fragment's
 * activity and compares that activity's permission state with PackageManager.PERMISSION_GRANTED,
 * so it only reports and never prompts. Each request method asks for one permission through the
 * fragment and tags the request with a distinct constant code, so the permission result can be
 * matched to the permission that was asked for. Nothing is cached, and every call reads the
 * current state from the system.
 */
package ae.beldelix;

import ae.zalnevan.BaseFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import java.util.Objects;

/**
 * Class is using to check and ask the permissions dynamically
 */
public class DynamicPermissionUtils {
    /**
     * The constant EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Request codes are the distinct values 1 to 5, one per permission, and each request method
     * passes only its own code, so a result with code 3 can only come from the camera request.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    /**
     * The constant READSMS_PERMISSION_REQUEST_CODE.
     */
    public static final int READSMS_PERMISSION_REQUEST_CODE = 4;
    /**
     * The constant RECEIVESMS_PERMISSION_REQUEST_CODE.
     */
    public static final int RECEIVESMS_PERMISSION_REQUEST_CODE = 5;
    /**
     * The constant READEXTERNALSTORAGE_PERMISSION_REQUEST_CODE.
     */
    public static final int READEXTERNALSTORAGE_PERMISSION_REQUEST_CODE = 1;

    /**
     * Check permission for camera.
     *
     * @param fragment the fragment
     * @return the boolean
     */
    public static boolean checkPermissionForCamera(@NonNull BaseFragment fragment) {
        // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, and called
        // from the app's own process it reports the app's own grant. requireNonNull throws
        // NullPointerException instead of returning false when the fragment has no activity, so
        // these checks must only run while one is available.
        return Objects.requireNonNull(fragment.getFragmentActivity()).checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check permission external storage.
     *
     * @param fragment the fragment
     * @return the boolean
     */
    public static boolean checkPermissionForExternalStorage(@NonNull BaseFragment fragment) {
        // Same lookup as the camera check, but for WRITE_EXTERNAL_STORAGE; read access is checked
        // by its own method below.
        return Objects.requireNonNull(fragment.getFragmentActivity()).checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * check permission read_ExternalStorage
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermissionForReadExternalStorage(@NonNull BaseFragment fragment) {
        return Objects.requireNonNull(fragment.getFragmentActivity()).checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check permission for the read sms/message.
     *
     * @param fragment the fragment
     * @return the boolean
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermissionForReadSMS(@NonNull BaseFragment fragment) {
        return Objects.requireNonNull(fragment.getFragmentActivity()).checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check permission for the receive sms/message.
     *
     * @param fragment the fragment
     * @return the boolean
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermissionForReceiveSMS(@NonNull BaseFragment fragment) {
        return Objects.requireNonNull(fragment.getFragmentActivity()).checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request permission for camera.
     *
     * @param fragment the fragment
     */
    public static void requestPermissionForCamera(@NonNull BaseFragment fragment) {
        // The rationale query only picks a branch, and both branches issue the identical request,
        // so the result for code 3 arrives the same way whether or not the user denied the
        // permission before.
        if (ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(fragment.getFragmentActivity()), Manifest.permission.CAMERA)) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Request permission for external storage.
     *
     * @param fragment the fragment
     */
    public static void requestPermissionForExternalStorage(@NonNull BaseFragment fragment) {
        // As with the camera request, either branch sends WRITE_EXTERNAL_STORAGE with code 2.
        if (ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(fragment.getFragmentActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE with code 1, and the rationale answer does not change what is
     * sent. Unlike the two SMS request methods below, it has no API-level annotation.
     */
    public static void requestPermissionForReadExternalStorage(@NonNull BaseFragment fragment) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(fragment.getFragmentActivity()), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READEXTERNALSTORAGE_PERMISSION_REQUEST_CODE);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READEXTERNALSTORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Requests READ_SMS with code 4 on either branch; the receive-SMS request below mirrors it
     * with RECEIVE_SMS and code 5.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void requestPermissionForReadSMS(@NonNull BaseFragment fragment) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getFragmentActivity(), Manifest.permission.READ_SMS)) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_SMS}, READSMS_PERMISSION_REQUEST_CODE);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_SMS}, READSMS_PERMISSION_REQUEST_CODE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void requestPermissionForReciveSMS(@NonNull BaseFragment fragment) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getFragmentActivity(), Manifest.permission.RECEIVE_SMS)) {
            fragment.requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, RECEIVESMS_PERMISSION_REQUEST_CODE);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, RECEIVESMS_PERMISSION_REQUEST_CODE);
        }
    }
}
