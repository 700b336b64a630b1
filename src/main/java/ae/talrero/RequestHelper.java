/*
 * Builds Volley JSON requests for one URL that share a single pair of success and error listeners.
 * Each builder method returns a JsonObjectRequest whose overridden getHeaders, and for POSTs
 * getBody, read this object's fields and the session token in Preferences when Volley sends the
 * request, not when the request is built. All five builders use the same retry settings. Only
 * getCachedRequest enables caching, and it derives the cache lifetimes itself through
 * parseIgnoreCacheHeaders.
 */
package ae.talrero;

import ae.brisarex.Preferences;
import ae.brisarex.Services;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
	private String strPath;

	/**
	 * Body string for the POST builders. getBody reads this field at send time, so a later
	 * getPostRequest or getPayFortRequest call on the same instance also changes the body of an
	 * earlier request that has not been sent yet.
	 */
	private String postParams;
	private String UserName;
	private String password;

	private Response.Listener<JSONObject> successResponse;
	private Response.ErrorListener errorResponse;
	private Preferences preferences;

	public RequestHelper(String path,
	                     Response.Listener<JSONObject> successResponse,
	                     Response.ErrorListener errorResponse, Preferences preferences) {
		this.strPath = path;
		this.successResponse = successResponse;
		this.errorResponse = errorResponse;
		this.preferences = preferences;
	}

	/**
	 * Matches by substring, not by whole path. An empty or null URL gives false, and so does an
	 * empty list of specifiers.
	 */
	private boolean isUrlContainGivenPath(String urlToLoad, String... urlSpecifier) {

		if (!TextUtils.isEmpty(urlToLoad)) {
			for (String urlPathToCheck :
					urlSpecifier) {
				if (urlToLoad.contains(urlPathToCheck)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Builds a Volley cache entry from the response headers alone. If neither Cache-Control nor a
	 * usable Date/Expires pair is present, both TTLs stay 0, so the entry is stale as soon as it
	 * is stored.
	 */
	public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;
		long serverDate = 0;
		long lastModified = 0;
		long serverExpires = 0;
		long softExpire = 0;
		long finalExpire = 0;
		long maxAge = 0;
		long staleWhileRevalidate = 0;
		boolean hasCacheControl = false;
		boolean mustRevalidate = false;

		String serverEtag = null;
		String headerValue;

		headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = CalenderUtils.getServerResponseDate(headerValue);
		}

		headerValue = headers.get("Cache-Control");
		if (headerValue != null) {
			hasCacheControl = true;
			// Directives are split on commas and trimmed. Any directive not handled below is
			// skipped.
			String[] tokens = headerValue.split(",", 0);
			for (int token = 0; token < tokens.length; token++) {
				headerValue = tokens[token].trim();
				if (headerValue.equals("no-cache") || headerValue.equals("no-store")) {
					// no-cache or no-store anywhere in the header ends parsing with no cache entry
					// at all, even if max-age appeared earlier.
					return null;
				} else if (headerValue.startsWith("max-age=")) {
					try {
						// 8 is the length of "max-age=". A malformed number is logged and leaves
						// maxAge at 0, which gives a soft TTL of now.
						maxAge = Long.parseLong(headerValue.substring(8));
					} catch (Exception e) {
						Logger.e("Tag", e);
					}
				} else if (headerValue.startsWith("stale-while-revalidate=")) {
					try {
						// 23 is the length of "stale-while-revalidate=".
						staleWhileRevalidate = Long.parseLong(headerValue.substring(23));
					} catch (Exception e) {
						Logger.e("Tag", e);
					}
				} else if (headerValue.equals("must-revalidate") || headerValue.equals("proxy-revalidate")) {
					mustRevalidate = true;
				}
			}
		}


		headerValue = headers.get("Expires");
		if (headerValue != null) {
			serverExpires = CalenderUtils.getServerResponseDate(headerValue);
		}

		headerValue = headers.get("Last-Modified");
		if (headerValue != null) {
			lastModified = CalenderUtils.getServerResponseDate(headerValue);
		}

		serverEtag = headers.get("ETag");

		// Cache-Control takes precedence over an Expires header, even if both exist and Expires
		// is more restrictive.
		if (hasCacheControl) {
			// For "max-age=60, stale-while-revalidate=30", softTtl is now+60000 and ttl is
			// now+90000. Adding must-revalidate makes both now+60000.
			softExpire = now + maxAge * 1000;
			finalExpire = mustRevalidate
					? softExpire
					: softExpire + staleWhileRevalidate * 1000;
		} else if (serverDate > 0 && serverExpires >= serverDate) {
			// Default semantic for Expire header in HTTP specification is softExpire.
			softExpire = now + (serverExpires - serverDate);
			// Only the gap between the server's Date and Expires is used, moved onto the local
			// clock. A 120 s gap gives softTtl = ttl = now+120000.
			finalExpire = softExpire;
		}

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = softExpire;
		entry.ttl = finalExpire;
		entry.serverDate = serverDate;
		entry.lastModified = lastModified;
		entry.responseHeaders = headers;
		entry.allResponseHeaders = response.allHeaders;

		return entry;
	}


	/**
	 * GET that sends the same headers as getRequest but stores the response under the lifetimes
	 * that parseIgnoreCacheHeaders computes.
	 */
	public JsonObjectRequest getCachedRequest() {
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, strPath, null, successResponse,
				errorResponse) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				// Android's default HTTP agent string. The cookie on the next line is empty after
				// "JSESSIONID=" when no token is stored.
				String userAgent = System.getProperty("http.agent");
				headers.put("User-Agent", userAgent);
				headers.put("Cookie",
						"JSESSIONID=" + preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, ""));
				return headers;
			}

			// Caches the response according to its headers, regardless of the request's cache settings.
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					String jsonString = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers));
					return Response.success(new JSONObject(jsonString),
							parseIgnoreCacheHeaders(response));
				} catch (UnsupportedEncodingException | JSONException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		// One retry. With a backoff multiplier of 1, Volley doubles the timeout for the retry,
		// from 300000 ms to 600000 ms.
		int socketTimeout = 300000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
		jsonObjReq.setRetryPolicy(policy);
		jsonObjReq.setShouldCache(true);
		return jsonObjReq;
	}

	/**
	 * Stores the credentials in fields so that getHeaders can read them. They travel as custom
	 * headers and the request has no body.
	 */
	public JsonObjectRequest getLoginRequest(String userName, String password) {
		UserName = userName;
		this.password = password;
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.POST, strPath, null, successResponse,
				errorResponse) {
			@Override
			public Map<String, String> getHeaders() {
				String userAgent = System.getProperty("http.agent");
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("User-Agent", userAgent);
				headers.put("Cookie", "JSESSIONID=" + preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, ""));
				headers.put("Accept-Language", "en-US,en;q=0.5");
				headers.put("login.username", UserName);
				headers.put("login.password", password);
				// The device token comes from preferences and is empty when none is stored.
				headers.put("ANDROID_DEVICE_ID_identificationType", preferences.getStringFromPreference(Preferences.Device_Instance_Token, ""));//device token
				return headers;
			}
		};
		int socketTimeout = 300000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
		jsonObjReq.setRetryPolicy(policy);
		jsonObjReq.setShouldCache(false);
		return jsonObjReq;
	}

	/**
	 * POSTs the given JSON string with only a Content-Type header, without user agent or session
	 * cookie.
	 */
	public JsonObjectRequest getPayFortRequest(String param) {
		postParams = param;

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.POST, strPath, null, successResponse,
				errorResponse) {
			@Override
			public byte[] getBody() {
				return postParams == null ? null : postParams.getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		int socketTimeout = 300000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
		jsonObjReq.setRetryPolicy(policy);
		jsonObjReq.setShouldCache(false);
		return jsonObjReq;
	}

	/**
	 * The header declares a form-encoded body, but the string is sent exactly as given, as UTF-8
	 * bytes. A null param gives no body.
	 */
	public JsonObjectRequest getPostRequest(String param) {
		postParams = param;

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.POST, strPath, null, successResponse,
				errorResponse) {
			@Override
			public byte[] getBody() {
				return postParams == null ? null : postParams.getBytes(StandardCharsets.UTF_8);
			}

			@Override
			public Map<String, String> getHeaders() {
				String userAgent = System.getProperty("http.agent");
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", userAgent);
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				headers.put("Cookie", "JSESSIONID=" + preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, ""));
				// The device token header is added only when the URL contains one of these three
				// service paths.
				if (isUrlContainGivenPath(strPath, Services.loginOrSignupFacebookUser, Services.loginOrSignupGoogleUser, Services.SIGN_UP)) {
					headers.put("ANDROID_DEVICE_ID_identificationType", preferences.getStringFromPreference(Preferences.Device_Instance_Token, ""));//device token
				}
				return headers;
			}
		};
		int socketTimeout = 300000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
		jsonObjReq.setRetryPolicy(policy);
		jsonObjReq.setShouldCache(false);
		return jsonObjReq;
	}

	/**
	 * Same as getCachedRequest without the custom cache parsing, and with caching turned off.
	 */
	public JsonObjectRequest getRequest() {
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, strPath, null, successResponse,
				errorResponse) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				String userAgent = System.getProperty("http.agent");
				headers.put("User-Agent", userAgent);
				headers.put("Cookie",
						"JSESSIONID=" + preferences.getStringFromPreference(Preferences.SESSIONTOCKEN, ""));
				return headers;
			}
		};
		int socketTimeout = 300000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
		jsonObjReq.setRetryPolicy(policy);
		jsonObjReq.setShouldCache(false);
		return jsonObjReq;
	}
}
