package ae.brivilia;

import ae.brisarex.AppsConstant;
import ae.evberex.ResponseListner;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;
import ae.talrero.LoaderMethod;
import ae.talrero.ServerRequestHelper;

import android.os.Bundle;

/**
 * Base for screens that call the server. Subclasses receive parsed results through the
 * two-argument onResponseReceive.
 */
public abstract class ServerSupportActivity extends BaseActivity implements ResponseListner {

    @Override
    public void initialize() {

    }

    /**
     * called when response arrives from server
     *
     * @param loaderMethod
     * @param result
     */
    protected abstract void onResponseReceive(LoaderMethod loaderMethod,
                                              Object result);

    /**
     * Called when Server returns a response; hides the loader unless isHideLoader is set.
     *
     * @param loaderMethod
     * @param result
     * @param isHideLoader
     */
    @Override
    public void onResponseReceive(LoaderMethod loaderMethod, Object result, boolean isHideLoader) {
        // When isHideLoader is true the loader is left as it is.
        if (!isHideLoader) {
            hideLoader();
        }
        onResponseReceive(loaderMethod, result);
    }

    /**
     * For Preparing Parameters and <code>network/server</code> call.
     *
     * @param arguments   any parameter if required to call the webservice
     * @param loaderName webservice loader to identify the parser.
     */
    public void requestServer(Bundle arguments, LoaderMethod loaderName) {
        if (FNPUtil.isNetworkConnectionAvailable(this)) {
            // A request with BGTASK true runs without a loader. The default is false, which shows
            // one. arguments must not be null.
            if (!arguments.getBoolean(AppsConstant.BGTASK, false))
                showLoader();
            new ServerRequestHelper(this, loaderName, arguments, this).getRequest();
        } else {
            // When offline no request is made and onResponseReceive is never called. The Exception
            // is built only to log a stack trace.
            showNoConnectivity();
            Logger.e("No Network :  URL :" + arguments.getString(AppsConstant.URL) + " METHOD: " + loaderName + " PARAMS: " + arguments.getString(AppsConstant.PARAMS), new Exception());
        }
    }
}
