/*
 * Runs one server call described by a Bundle (URL, HTTP method, params, background flag) and
 * delivers the parsed result to a ResponseListner. getRequest chooses a RequestHelper builder from
 * the LoaderMethod and the Bundle, then queues the request in Volley with the URL as its tag. For
 * methods other than the login-like ones, the success handler reads a status code and stores any
 * new session token. It then either delivers the result, logs in again by access token through
 * autoLogin, or resends the call. counter limits these repeats on the instance, and after maxCount
 * repeats the response is delivered whatever its status.
 */
package ae.talrero;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.brisarex.VolleyUtils;
import ae.evberex.ResponseListner;
import ae.norbevik.BaseParser;
import ae.beldelix.FNPUtil;
import ae.beldelix.Logger;
import ae.beldelix.ParserHelper;
import ae.beldelix.ProtectedConfigFile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequestHelper {

	private Context context;
	private Bundle args;
	private Preferences preferences;
	private ResponseListner listner;
	private LoaderMethod method;

	private int counter;
	/**
	 * Number of automatic repeats allowed. With 3, the call is sent at most four times before the
	 * response is delivered as is.
	 */
	private int maxCount = 3;

	public ServerRequestHelper(Context context, LoaderMethod method,
	                           Bundle args, ResponseListner listner) {
		this.args = args;
		this.method = method;
		this.context = context;
		preferences = Preferences.getInstance(context);
		this.listner = listner;
		counter = 0;
	}

	/**
	 * Posts the token login. Both of its listeners call getRequest again, so the original call is
	 * resent whether the login succeeded or failed.
	 */
	private void autoLogin(String path, String params) {
		Response.Listener<JSONObject> successResponse = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				getRequest();
			}

		};
		Response.ErrorListener errorResponse = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				getRequest();
				Logger.e("Response Error: " + (preferences != null ? "Session:"
						+ (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, "")) ? "" : "****")
						+ " USER ID : " + preferences.getStringFromPreference(Preferences.USERLOGINID, "") : "")
						+ " URL :" + args.getString(AppsConstant.URL) + " METHOD: "
						+ method
						+ "Error While Getting Response : " + FNPUtil.getErrorMessage(error));

			}

		};

		JsonObjectRequest req = new RequestHelper(
				path, successResponse, errorResponse, preferences)
				.getPostRequest(params);

		VolleyUtils.getInstance(context)
				.addToRequestQueue(req, path);

	}

	public void getRequest() {
		final long initiateTime = System.currentTimeMillis();
		Logger.e("RH Path : " + args.getString(AppsConstant.URL));
		Response.Listener<JSONObject> successResponse = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				long duration = System.currentTimeMillis() - initiateTime;
				// Elapsed milliseconds since this getRequest call, logged together with the URL.
				Logger.e("RH Path : " + (duration) + args.getString(AppsConstant.URL));
				switch (method) {
					case FACEBOOK_LOGIN:
					case GOOGLE_LOGIN:

					case PAYFORT_PAYMENTAPI:
					case LOGIN:
					case SIGN_UP:
					case VALIDATECUSTOMEROTP: {
						// These methods skip status handling and retries, and their response is
						// parsed and delivered directly.
						Object mObject = new ParserHelper(method, response, preferences)
								.Parse();
						if (listner != null)
							listner.onResponseReceive(method, mObject, args
									.getBoolean(AppsConstant.BGTASK, false));
						break;
					}
					default:
						// 103 means no status found in the response
						int statusCode = 103;
						try {
							BaseParser baseParser = new BaseParser();
							String SessionToken = response.has("JSESSIONID") ? response.getString("JSESSIONID") : "";

							// Lookup order is status, then statusCode, then data.status, then
							// data.statusCode. If none is present the code stays 103, which later
							// triggers a resend.
							if (response.has("status")) {
								statusCode = response.getInt("status");
							} else if (response.has("statusCode")) {
								statusCode = response.getInt("statusCode");
							} else if (response.has("data")) {
								JSONObject dataObject = baseParser.parseJSONObject(response, "data");
								if (dataObject.has("status")) {
									statusCode = dataObject.getInt("status");
								} else if (dataObject.has("statusCode")) {
									statusCode = dataObject.getInt("statusCode");
								} else {
									statusCode = 103;
								}
							} else {
								statusCode = 103;
							}
							String isCached = response.has("isCached") ? response.getString("isCached") : "N";

							// A missing isCached counts as "N". The token is saved only when the
							// stored one is empty, equals "empty", or differs ignoring case. For
							// example, stored "abc" with response "ABC" is not saved.
							if ("N".equalsIgnoreCase(isCached) && !TextUtils.isEmpty(SessionToken)) {
								if (preferences != null && (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, ""))
										|| preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, "").equalsIgnoreCase("empty")
										|| !preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, "").equalsIgnoreCase(SessionToken))) {
									preferences.saveStringInPreference(
											Preferences.SESSIONTOCKEN, SessionToken);
									preferences.commitPreference();
									Logger.e("RHL : " + duration + args.getString(AppsConstant.URL));
								}
							} else {
								Logger.e("CACHED : " + args.getString(AppsConstant.URL));
							}
						} catch (JSONException e) {
							Logger.e("Parsing Exception" + (preferences != null ? "Session:"
									+ (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, "")) ? "" : "****")
									+ " USER ID : " + preferences.getStringFromPreference(Preferences.USERLOGINID, "") : "")
									+ " URL :" + args.getString(AppsConstant.URL) + " METHOD: "
									+ method
									+ "Error while reading response JSON parsing", e);
						}

						// This check runs before the status switch, so after three repeats even a
						// successful response is delivered through this branch and logged as a
						// failure.
						if (counter >= maxCount) {
							Object mObject = new ParserHelper(method, response, preferences)
									.Parse();

							if (listner != null)
								listner.onResponseReceive(method, mObject, args
										.getBoolean(AppsConstant.BGTASK,
												false));

							Logger.e("Something crazy happened with login for user: " + (preferences != null ? "Session:"
									+ (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, "")) ? "" : "****")
									+ " USER ID : " + preferences.getStringFromPreference(Preferences.USERLOGINID, "") : "")
									+ " URL :" + args.getString(AppsConstant.URL) + " METHOD: "
									+ method
									+ "Error while reading response JSON parsing");
							return;
						}

						switch (statusCode) {
							case 401:
							case 403:
								counter++;
								// Without a stored user ID a token login is impossible, so the 401
								// or 403 response is parsed and delivered.
								if (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.USERID, ""))
										|| preferences.getStringFromPreference(Preferences.USERID, "").equalsIgnoreCase("empty")) {

									Object mObject = new ParserHelper(method, response,
											preferences).Parse();

									if (listner != null)
										listner.onResponseReceive(
												method,
												mObject,
												args.getBoolean(
														AppsConstant.BGTASK,
														false));
								} else {
									// Logs in with the stored login ID and the decrypted stored
									// token. Nothing is delivered now, because autoLogin's
									// callback resends the original call.
									autoLogin(
											UrlBuilder
													.getUrl(Services.LOGINBYACCESSTOKEN),
											ParameterBuilder
													.getLoginWithToken(
															preferences
																	.getStringFromPreference(
																			Preferences.USERLOGINID,
																			""),
															ProtectedConfigFile.decrypt(preferences
																	.getStringFromPreference(
																			Preferences.USERLOGINTOKEN,
																			""))));
								}
								return;
							case 500:
							case 103:
								// A 500, or a response with no status, is resent at once with the
								// counter raised. Three such responses in a row end in delivery on
								// the fourth.
								counter++;
								getRequest();
								return;
							default:
								Object mObject = new ParserHelper(method, response, preferences).Parse();

								if (listner != null)
									listner.onResponseReceive(method, mObject, args.getBoolean(AppsConstant.BGTASK, false));

								break;
						}

				}
			}
		};
		// A network or HTTP error is not retried here. The listener receives a null result and
		// must handle it.
		Response.ErrorListener errorResponse = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				long duration = System.currentTimeMillis() - initiateTime;
				Logger.e("RH Path : " + (duration) + args.getString(AppsConstant.URL));
				Logger.e("RHError" + FNPUtil.getErrorMessage(error));

				Logger.e("Response Error: " + (preferences != null ? "Session:"
						+ (TextUtils.isEmpty(preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, "")) ? "" : "****")
						+ " USER ID : " + preferences.getStringFromPreference(Preferences.USERLOGINID, "") : "")
						+ " URL :" + args.getString(AppsConstant.URL) + " METHOD: "
						+ method
						+ "Error while Getting Response : " + FNPUtil.getErrorMessage(error));
				if (listner != null)

					listner.onResponseReceive(method, null,
							args.getBoolean(AppsConstant.BGTASK, false));
			}

		};
		RequestHelper requestHelper = new RequestHelper(
				args.getString(AppsConstant.URL), successResponse,
				errorResponse, preferences);

		JsonObjectRequest req;

		// LOGIN and PAYFORT_PAYMENTAPI have their own builders. For other methods, the METHOD key
		// equal to POST (ignoring case) selects a POST with empty params when none are given, and
		// otherwise a GET.
		switch (method) {
			case LOGIN:
				req = requestHelper.getLoginRequest(args
						.getString(AppsConstant.USER),
						args.getString(AppsConstant.PASSWORD));
				break;
			case PAYFORT_PAYMENTAPI:
				req = requestHelper.getPayFortRequest(args
						.getString(AppsConstant.PARAMS));
				break;
			default:
				if (args.containsKey(AppsConstant.METHOD)
						&& AppsConstant.POST.equalsIgnoreCase(args.getString(AppsConstant.METHOD))) {
					req = requestHelper.getPostRequest(args
							.containsKey(AppsConstant.PARAMS) ? args.getString(AppsConstant.PARAMS) : "");
				} else {

					// Whether a GET may use the Volley cache is decided per URL by
					// FNPUtil.getCached.
					if (FNPUtil.getCached(args.getString(AppsConstant.URL), preferences))
						req = requestHelper.getCachedRequest();
					else
						req = requestHelper.getRequest();
				}
				break;
		}

		VolleyUtils.getInstance(context).addToRequestQueue(req, args.getString(AppsConstant.URL));

	}
}
