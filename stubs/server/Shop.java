package server;

import server.Catalog.Leaf;
import server.Catalog.Product;

import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * In-memory state (users, sessions, carts, orders, reminders, addresses, uploads, sent messages)
 * and the REST endpoints of the shop server replacement. Every reply is computed from the request
 * and this state, with the keys the app's parsers read (misspellings included).
 */
final class Shop {

	/** One request: query and form parameters together, lower-cased headers, raw body, session. */
	static final class Req {
		final Map<String, List<String>> p = new LinkedHashMap<>();
		final Map<String, String> h = new HashMap<>();
		byte[] body = new byte[0];
		String sid = "";
		Session s;

		String get(String k) {
			List<String> l = p.get(k);
			return l == null || l.isEmpty() ? "" : l.get(0);
		}

		List<String> all(String k) {
			List<String> l = p.get(k);
			return l == null ? new ArrayList<String>() : l;
		}

		String header(String k) {
			String v = h.get(k.toLowerCase(Locale.US));
			return v == null ? "" : v;
		}
	}

	public static final class Address implements Cloneable {
		public String id, telecomId, toName = "", address = "", address2 = "", city = "", postalcode = "", countryGeoId = "ARE",
				countryCode = "971", phone = "", email = "";

		Address copy() {
			try {
				return (Address) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static final class Reminder {
		public String id, name, occasion, note;
		public LocalDate date;
	}

	public static final class Sender {
		public String name = "", countryCode = "", phone = "", email = "";
	}

	/** A gift line (with its add-ons and delivery details) or an add-on line. */
	public static final class Line {
		public String productId, baseProductId, name, primary, image, variant = "", pinCode, methodId, slotId, catalogId,
				deliveryLocation, categoryId = "", personalizedText = "", personalizedImage = "", addressId = "", cardMsg = "",
				cakeMsg = "", senderCard = "", recipientCard = "", wishCard = "", occasion = "";
		public LocalDate date;
		public double unitPrice, shipping;
		public int quantity = 1;
		public List<Line> addons = new ArrayList<>();

		double items() {
			double t = unitPrice * quantity;
			for (Line a : addons) t += a.unitPrice * a.quantity;
			return t;
		}
	}

	public static final class Cart {
		public List<Line> gifts = new ArrayList<>();
		public String coupon = "";
		public Sender sender;
	}

	public static final class User {
		public String customerId, email = "", password, name = "", countryCode = "971", phone = "", gender = "", dateOfBirth = "",
				anniversaryDate = "", address = "", city = "", postalcode = "", countryGeoId = "ARE", postalAddress, loginMode = "PASSWORD",
				facebookId = "", googleId = "", accessToken, deviceToken = "", referralVendor = "", otp = "";
		public long otpExpires;
		public int otpTries;
		public List<Address> addresses = new ArrayList<>();
		public List<Reminder> reminders = new ArrayList<>();
		public Cart cart = new Cart();
	}

	public static final class Session {
		public String id, customerId = "";
		public Cart cart = new Cart();
		public long created = System.currentTimeMillis();
	}

	public static final class SubOrder {
		public String subOrderId, status, trackingId = "", reason = "";
		public Line line;
		public Address address;
		public double items, shipping, discount;
		public long statusTime, outForDelivery, delivered;
	}

	public static final class Order {
		public String orderId, customerId, status, paymentMethodId = "", pg = "", txnId = "", promoCode = "";
		public boolean paid;
		public double subTotal, shipping, discount, total;
		public long created, updated;
		public int attempts;
		public Sender sender;
		public List<SubOrder> subOrders = new ArrayList<>();
		public List<Map<String, String>> payments = new ArrayList<>();
	}

	public static final class Message {
		public String to, channel, subject, text;
		public long time = System.currentTimeMillis();
	}

	final Catalog cat;
	final Map<String, Object> seed;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Session> sessions = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Message> outbox = new ArrayList<>();
	final Map<String, byte[]> uploads = new LinkedHashMap<>();
	final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
	private final Map<String, String> loginTokens = new HashMap<>();
	private final SecureRandom rnd = new SecureRandom();
	private int seq = 10000;

	Shop(Map<String, Object> seed) {
		this.seed = seed;
		cat = new Catalog(seed);
		for (Map.Entry<String, Object> e : Catalog.map(seed.get("firestore")).entrySet()) documents.put(e.getKey(), Catalog.map(e.getValue()));
		for (Map<String, Object> m : Catalog.maps(seed.get("users"))) {
			User u = newUser(str(m, "email"), str(m, "name"));
			u.password = str(m, "password");
			u.countryCode = str(m, "countryCode");
			u.phone = str(m, "phone");
			u.gender = str(m, "gender");
			u.dateOfBirth = str(m, "dateOfBirth");
			u.address = str(m, "address");
			u.city = str(m, "city");
			u.postalcode = u.city;
			for (Map<String, Object> a : Catalog.maps(m.get("addresses"))) {
				Address ad = newAddress(u);
				ad.toName = str(a, "toName");
				ad.address = str(a, "address");
				ad.city = str(a, "city");
				ad.postalcode = str(a, "postalcode");
				ad.countryCode = str(a, "countryCode");
				ad.phone = str(a, "phone");
				ad.email = str(a, "email");
			}
			for (Map<String, Object> a : Catalog.maps(m.get("reminders"))) {
				Reminder rm = new Reminder();
				rm.id = "R" + (++seq);
				rm.name = str(a, "name");
				rm.occasion = str(a, "occasion");
				rm.note = str(a, "note");
				rm.date = Catalog.today().plusDays(Catalog.num(a.get("inDays")));
				u.reminders.add(rm);
			}
		}
	}

	// ---- helpers ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int k = 0; k + 1 < kv.length; k += 2) r.put(String.valueOf(kv[k]), kv[k + 1]);
		return r;
	}

	static List<Object> l(Object... v) {
		List<Object> r = new ArrayList<>();
		Collections.addAll(r, v);
		return r;
	}

	static String str(Map<String, Object> m, String k) {
		return Catalog.str(m.get(k));
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String cap(String s) {
		StringBuilder b = new StringBuilder();
		for (String w : s.toLowerCase(Locale.US).split(" ")) {
			if (w.isEmpty()) continue;
			if (b.length() > 0) b.append(' ');
			b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
		}
		return b.toString();
	}

	/** Money is kept to two decimals; a whole number is written without a fraction. */
	static String money(double d) {
		BigDecimal v = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static boolean validEmail(String e) {
		return e.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}

	static boolean validPassword(String p) {
		return p.length() >= 6 && p.length() <= 60 && p.matches(".*[A-Za-z].*") && p.matches(".*\\d.*");
	}

	static boolean validPhone(String p) {
		return p.matches("\\d{6,15}");
	}

	String token() {
		byte[] b = new byte[16];
		rnd.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02X", x));
		return s.toString();
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> r = m("status", 200);
		r.putAll(m(kv));
		return r;
	}

	static Map<String, Object> fail(String msg) {
		return m("status", 400, "errorMessage", msg);
	}

	/** A signed-out session on a call that needs a customer: 401 lets the app sign in again by token. */
	static Map<String, Object> signIn() {
		return m("status", 401, "errorMessage", "Please sign in to continue.", "responseStatus", "error",
				"data", m("status", 401, "errorMessage", "Please sign in to continue."));
	}

	User user(Req r) {
		return r.s == null ? null : users.get(r.s.customerId);
	}

	User byEmail(String email) {
		for (User u : users.values()) if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	User newUser(String email, String name) {
		User u = new User();
		u.customerId = "C" + (++seq);
		u.email = email.trim().toLowerCase(Locale.US);
		u.name = name;
		u.postalAddress = "PA" + (++seq);
		users.put(u.customerId, u);
		return u;
	}

	Address newAddress(User u) {
		Address a = new Address();
		a.id = "CM" + (++seq);
		a.telecomId = "TN" + (++seq);
		u.addresses.add(a);
		return a;
	}

	Address address(User u, String id) {
		for (Address a : u.addresses) if (a.id.equals(id)) return a;
		return null;
	}

	void send(String to, String channel, String subject, String text) {
		Message msg = new Message();
		msg.to = to;
		msg.channel = channel;
		msg.subject = subject;
		msg.text = text;
		outbox.add(msg);
	}

	/** Binds the customer to the session the request's cookie names; a guest cart joins the customer's cart. */
	Map<String, Object> bind(Req r, User u, String mode) {
		Session s = r.s;
		if (!s.customerId.isEmpty() && !s.customerId.equals(u.customerId)) s.cart = new Cart();
		if (s.cart != u.cart) {
			u.cart.gifts.addAll(s.cart.gifts);
			s.cart = u.cart;
		}
		s.customerId = u.customerId;
		u.loginMode = mode;
		if (u.accessToken == null) u.accessToken = token();
		String dev = r.header("ANDROID_DEVICE_ID_identificationType");
		if (!dev.isEmpty()) u.deviceToken = dev;
		return m("customerId", u.customerId, "fnpAccessToken", u.accessToken, "userLoginId", u.email, "email", u.email);
	}

	/** Pages of a list by viewIndex. */
	List<Object> page(List<?> all, Req r) {
		int size = Catalog.num(seed.get("listPageSize")), from = Math.max(0, toInt(r.get("viewIndex"))) * size;
		return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	// ---- dispatch ----

	Object call(String name, Req r) {
		switch (name) {
			case "userLogin": return userLogin(r);
			case "login": return login(r);
			case "signUp": return signUp(r);
			case "forgotPassword": return forgotPassword(r);
			case "sendOTP": return sendOtp(r);
			case "validateCustomerOTP": return validateOtp(r);
			case "loginOrSignupFacebookUser": return social(r, "fbId", "FACEBOOK");
			case "loginOrSignupGoogleUser": return social(r, "googleUserId", "GOOGLE");
			case "loginByAccessToken": return loginByToken(r);
			case "setReferralVendor": return referral(r);
			case "getAllCountryCodes": return ok("data", m("allCountryCodes", seed.get("countryCodes")));
			case "customerAccount": return account(r);
			case "customer": return editAccount(r);
			case "changePassword": return changePassword(r);
			case "logout": return logout(r);
			case "supportedCityAndCountry": return ok("data", cities(), "COUNTRY_LIST", seed.get("countries"));
			case "userSavedAddresses": return addresses(r);
			case "editAddress": return editAddress(r);
			case "deleteAddress": return deleteAddress(r);
			case "occasionList": return ok("data", m("occasionList", tagList("OCCASION_TAGS")));
			case "giftTypeList": return ok("data", m("giftTypeList", tagList("PRODUCT_TYPE_TAGS")));
			case "getCityList": return ok("data", cities());
			case "category": return ok("data", m("CATEGORY_LIST", categoryTree()));
			case "cartItemCount": return cartCount(r);
			case "getBannersForHomePage": return banners(r);
			case "getBestSellingCategoryAndProducts": return bestSelling(r);
			case "sameDayDeliveryTimeLeft": return sameDay();
			case "productList": return ok("data", cat.productList(r));
			case "productDetail": return productDetail(r);
			case "deliveryDates": return deliveryDates(r);
			case "getDeliveryDateAndGeoPrice": return geoPrice(r);
			case "shippingAndTimeSlot": return timeSlots(r);
			case "crossSaleProduct": return crossSale(r);
			case "searchTextSuggesions": return suggestions(r);
			case "uploadImage": return upload(r);
			case "addToCart": return addToCart(r);
			case "productAddons": return productAddons(r);
			case "addAddonToCart": return addAddons(r);
			case "viewCart": return viewCart(r);
			case "deleteCartItem": return deleteCartItem(r);
			case "updateAddonQuantityProduct": return addonQuantity(r);
			case "getCartItems": return cartItems(r, false);
			case "getOrderSummaryCartItems": return cartItems(r, true);
			case "getCurrentSenderInfo": return senderInfo(r);
			case "updateCartAndGetNext": return updateCart(r);
			case "cartSummaryAmountDetail": return summary(r);
			case "applyCouponCode": return applyCoupon(r);
			case "removeCouponCode": return removeCoupon(r);
			case "paymentMethods": return paymentMethods(r);
			case "createOrder": return createOrder(r, false);
			case "retryPayment": return createOrder(r, true);
			case "getRetryOrderInfo": return retryInfo(r);
			case "getSDKProcessForPayFort": return payfortProcess(r);
			case "storePaymentGatewayResponse": return storePayment(r);
			case "convertINRCurrency": return convert(r);
			case "orderDetail": return orderDetail(r);
			case "getMySubOrders": return mySubOrders(r);
			case "trackSubOrder": return track(r);
			case "usedGiftCoupons": return usedCoupons(r);
			case "unusedGiftCoupons": return unusedCoupons(r);
			case "listReminders": return reminders(r);
			case "addEditReminderes": return editReminder(r);
			case "deleteReminderes": return deleteReminder(r);
			default: return m("status", 404, "errorMessage", "Unknown service: " + name);
		}
	}

	// ---- sign-in ----

	Object userLogin(Req r) {
		String email = r.get("emailAddress").trim().toLowerCase(Locale.US);
		if (!validEmail(email)) return m("status", 400, "errorMessage", "Please enter a valid email address.", "data", m("emailAddressExists", "false"));
		String tok = token();
		loginTokens.put(email, tok);
		return ok("data", m("emailAddressExists", byEmail(email) != null ? "true" : "false", "logintoken", tok));
	}

	Object login(Req r) {
		User u = byEmail(r.header("login.username"));
		if (u == null || u.password == null || !u.password.equals(r.header("login.password"))) {
			return fail("The email or password you entered is incorrect.");
		}
		return ok("JSESSIONID", r.s.id, "data", bind(r, u, "PASSWORD"));
	}

	Object signUp(Req r) {
		String email = r.get("USERNAME").trim().toLowerCase(Locale.US), tok = r.get("logintoken");
		String name = r.get("USER_FIRST_NAME").trim(), pw = r.get("signUpPassword"), phone = r.get("CUSTOMER_MOBILE_CONTACT").trim();
		String err = !validEmail(email) ? "Please enter a valid email address."
				: byEmail(email) != null ? "An account with this email already exists. Please sign in."
				: !tok.isEmpty() && !tok.equals(loginTokens.get(email)) ? "Your sign-up session has expired. Please start again."
				: name.isEmpty() ? "Please enter your name."
				: !validPassword(pw) ? "The password needs at least 6 characters with letters and digits."
				: !validPhone(phone) ? "Please enter a valid mobile number." : null;
		if (err != null) return fail(err);
		User u = newUser(email, name);
		u.password = pw;
		u.phone = phone;
		u.countryCode = r.get("countryCode").replace("+", "");
		loginTokens.remove(email);
		send(email, "email", "Welcome", "Welcome " + name + ", your account is ready.");
		return ok("JSESSIONID", r.s.id, "data", bind(r, u, "PASSWORD"));
	}

	Object forgotPassword(Req r) {
		User u = byEmail(r.get("USERNAME"));
		if (u == null) return fail("We could not find an account with this email.");
		u.password = "Gift" + (1000 + rnd.nextInt(9000)) + "x";
		send(u.email, "email", "Your new password", "Your new password is " + u.password);
		return ok("successMessage", "We have sent a new password to your email.");
	}

	Object sendOtp(Req r) {
		String id = r.get("USERNAME").trim();
		User u = byEmail(id);
		if (u == null) for (User x : users.values()) if (!x.phone.isEmpty() && id.endsWith(x.phone)) u = x;
		if (u == null) return fail("We could not find an account for " + id + ".");
		u.otp = "" + (100000 + rnd.nextInt(900000));
		u.otpExpires = System.currentTimeMillis() + 60000L * Catalog.num(seed.get("otpMinutes"));
		u.otpTries = 0;
		send(u.email, "email", "Your one-time password", "Your OTP is " + u.otp);
		if (!u.phone.isEmpty()) send(u.countryCode + u.phone, "sms", "OTP", "Your OTP is " + u.otp);
		return ok("data", m("userLoginId", u.email, "email", u.email, "phoneNumber", u.countryCode + u.phone));
	}

	Object validateOtp(Req r) {
		User u = byEmail(r.get("USERNAME"));
		if (u == null) return fail("We could not find this account.");
		if (u.otp.isEmpty() || System.currentTimeMillis() > u.otpExpires) return fail("The OTP has expired. Please ask for a new one.");
		if (!u.otp.equals(r.get("OTP").trim())) {
			if (++u.otpTries >= 5) u.otp = "";
			return fail("The OTP you entered is incorrect.");
		}
		u.otp = "";
		return ok("JSESSIONID", r.s.id, "data", bind(r, u, "PASSWORD"));
	}

	Object social(Req r, String idKey, String mode) {
		String sid = r.get(idKey).trim(), email = r.get("emailAddress").trim().toLowerCase(Locale.US);
		if (sid.isEmpty() || r.get("accessToken").trim().isEmpty()) return stepFail("Sign-in was not completed.");
		User u = email.isEmpty() ? null : byEmail(email);
		for (User x : users.values()) if (u == null && sid.equals(mode.equals("GOOGLE") ? x.googleId : x.facebookId)) u = x;
		if (u == null) {
			u = newUser(email, (r.get("firstName") + " " + r.get("lastName")).trim());
		}
		if (mode.equals("GOOGLE")) u.googleId = sid;
		else u.facebookId = sid;
		return m("status", 200, "responseStatus", "success", "JSESSIONID", r.s.id, "data", bind(r, u, mode));
	}

	Object loginByToken(Req r) {
		String tok = r.get("fnpAccessToken"), id = r.get("userLoginId");
		for (User u : users.values()) {
			if (tok.isEmpty() || !tok.equals(u.accessToken) || (!id.isEmpty() && !id.equalsIgnoreCase(u.email))) continue;
			return ok("data", bind(r, u, u.loginMode));
		}
		return fail("Your session has ended. Please sign in again.");
	}

	Object referral(Req r) {
		User u = users.get(r.get("customerId"));
		if (u == null || r.get("vendorId").trim().isEmpty()) return fail("Unknown customer or vendor.");
		u.referralVendor = r.get("vendorId").trim();
		return ok("data", m());
	}

	// ---- account ----

	Object account(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		return ok("data", m("customer", m("countryCode", u.countryCode, "customerId", u.customerId, "customerName", u.name,
				"emailAddress", u.email, "dateOfBirth", u.dateOfBirth, "address", u.address, "anniversaryDate", u.anniversaryDate,
				"city", u.city, "countryName", countryName(u.countryGeoId), "gender", u.gender,
				"phoneNum", u.phone, "postalCode", u.postalcode, "countryGeoId", u.countryGeoId, "postalAddress", u.postalAddress)));
	}

	static String date(String d, String mon, String y) {
		if (d.trim().isEmpty() && mon.trim().isEmpty() && y.trim().isEmpty()) return "";
		LocalDate v = Catalog.parseDate(d.trim() + " " + mon.trim() + " " + y.trim(), "d MMM yyyy");
		return v == null || v.isAfter(Catalog.today()) ? null : v.toString();
	}

	Object editAccount(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		String email = r.get("email").trim().toLowerCase(Locale.US), name = r.get("customerName").trim(), phone = r.get("phone").trim();
		String dob = date(r.get("day"), r.get("month"), r.get("year")), ann = date(r.get("anniversaryDay"), r.get("anniversaryMonth"), r.get("anniversaryYear"));
		User other = byEmail(email);
		String gender = r.get("gender").trim();
		String err = !r.get("customerId").isEmpty() && !r.get("customerId").equals(u.customerId) ? "This profile belongs to another customer."
				: name.isEmpty() ? "Please enter your name."
				: !validEmail(email) ? "Please enter a valid email address."
				: other != null && other != u ? "This email is already used by another account."
				: !phone.isEmpty() && !validPhone(phone) ? "Please enter a valid mobile number."
				: !gender.isEmpty() && !gender.equals("M") && !gender.equals("F") ? "Please choose a gender."
				: dob == null ? "Please enter a valid date of birth."
				: ann == null ? "Please enter a valid anniversary date." : null;
		if (err != null) return fail(err);
		u.name = name;
		u.email = email;
		u.phone = phone;
		u.countryCode = r.get("countryCode").replace("+", "").trim();
		u.gender = gender;
		u.dateOfBirth = dob;
		if (!ann.isEmpty()) u.anniversaryDate = ann;
		u.address = r.get("address").trim();
		u.city = r.get("city").trim();
		u.postalcode = r.get("postalcode").trim();
		if (!r.get("countryGeoId").trim().isEmpty()) u.countryGeoId = r.get("countryGeoId").trim();
		return ok("successMessage", "Your profile has been updated.");
	}

	Object changePassword(Req r) {
		User u = user(r);
		if (u == null) return m("status", 401, "errorMessage", l("Please sign in to continue."));
		String cur = r.get("currentPassword"), pw = r.get("newPassword");
		String err = u.password == null ? "This account signs in with Google or Facebook and has no password."
				: !u.password.equals(cur) ? "Your current password is incorrect."
				: !pw.equals(r.get("newPasswordVerify")) ? "The new passwords do not match."
				: !validPassword(pw) ? "The new password needs at least 6 characters with letters and digits."
				: pw.equals(cur) ? "The new password must differ from the current one." : null;
		if (err != null) return m("status", 400, "errorMessage", l(err));
		u.password = pw;
		return ok("data", m("successMessage", "Your password has been changed."));
	}

	Object logout(Req r) {
		User u = user(r);
		if (u != null) u.accessToken = null;
		sessions.remove(r.s.id);
		return ok("successMessage", "You have been logged out.", "JSESSIONID", "");
	}

	List<Object> cities() {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> l : cat.localities.values()) r.add(m("pincode", l.get("id"), "city", l.get("city")));
		return r;
	}

	List<Object> tagList(String facet) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> o : cat.tagOptions.values()) if (facet.equals(o.get("facet"))) r.add(m("label", o.get("label"), "value", o.get("value")));
		return r;
	}

	// ---- addresses ----

	Map<String, Object> addressJson(Address a) {
		return m("address", a.address, "address2", a.address2, "city", a.city, "countryCode", a.countryCode, "postalcode", a.postalcode,
				"toName", a.toName, "countryGeoName", countryName(a.countryGeoId), "phone", a.phone,
				"postalAddress", a.id, "telecomNumber", a.telecomId, "attnName", a.email, "countryGeoId", a.countryGeoId);
	}

	Object addresses(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		List<Object> all = new ArrayList<>();
		for (Address a : u.addresses) all.add(addressJson(a));
		return ok("data", m("completeSize", all.size(), "viewIndex", Math.max(0, toInt(r.get("viewIndex"))),
				"viewSize", seed.get("listPageSize"), "addressList", page(all, r)));
	}

	/** Checks a recipient address; the keys differ between the address book and the delivery form. */
	static String checkAddress(String name, String line, String phone, String email) {
		return name.trim().isEmpty() ? "Please enter the recipient's name."
				: line.trim().isEmpty() ? "Please enter the address."
				: !validPhone(phone.trim()) ? "Please enter a valid mobile number."
				: !email.trim().isEmpty() && !validEmail(email.trim()) ? "Please enter a valid email address." : null;
	}

	Object editAddress(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		Address a = address(u, r.get("postalAddress"));
		String err = a == null ? "This address is not in your address book."
				: checkAddress(r.get("toName"), r.get("address"), r.get("phone"), r.get("attnName"));
		if (err != null) return stepFail(err);
		a.toName = r.get("toName").trim();
		a.address = r.get("address").trim();
		a.address2 = r.get("address2").trim();
		if (!r.get("city").trim().isEmpty()) a.city = r.get("city").trim();
		if (!r.get("countryGeoId").trim().isEmpty()) a.countryGeoId = r.get("countryGeoId").trim();
		if (!r.get("postalcode").trim().isEmpty()) a.postalcode = r.get("postalcode").trim();
		a.countryCode = r.get("countryCode").replace("+", "").trim();
		a.phone = r.get("phone").trim();
		a.email = r.get("attnName").trim();
		return ok("responseStatus", "success");
	}

	Object deleteAddress(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		Address a = address(u, r.get("postalAddress"));
		if (a == null) return stepFail("This address is not in your address book.");
		u.addresses.remove(a);
		for (Line g : u.cart.gifts) if (g.addressId.equals(a.id)) g.addressId = "";
		return ok("responseStatus", "success");
	}

	// ---- home and catalogue ----

	Object banners(Req r) {
		List<Object> out = new ArrayList<>();
		if (!"app_banners".equals(r.get("contentId"))) return ok("data", out);
		int k = 0;
		for (Map<String, Object> b : Catalog.maps(seed.get("banners"))) {
			out.add(m("id", b.get("id"), "banner_image_url", "/b/" + str(b, "id").toLowerCase(Locale.US) + "-" + Catalog.PALETTE[(k++ * 4 + 3) % Catalog.PALETTE.length] + ".png",
					"category_id", b.get("category"), "category_Name", b.get("name"), "color", b.get("color"), "shadow_color", b.get("shadow"), "show_timer", b.get("timer")));
		}
		return ok("data", out);
	}

	Object bestSelling(Req r) {
		int n = toInt(r.get("noOfProductsPerCategory"));
		List<Object> out = new ArrayList<>();
		int k = 0;
		for (Map<String, Object> c : Catalog.maps(seed.get("categories"))) {
			List<Object> children = new ArrayList<>();
			for (Map<String, Object> ch : Catalog.maps(c.get("children"))) {
				List<Product> ps = new ArrayList<>();
				for (Product p : cat.products.values()) if (cat.inCategory(p, str(ch, "id"))) ps.add(p);
				if (ps.isEmpty()) continue;
				List<Object> cards = topSellers(ps, n);
				children.add(m("childCategoryId", ch.get("id"), "childCategoryName", ch.get("name"),
						"childCategoryBannerUrl", "/c/" + ch.get("id") + "-" + Catalog.PALETTE[(k++ * 5 + 1) % Catalog.PALETTE.length] + ".png", "productListing", cards));
			}
			out.add(m("categoryId", c.get("id"), "imageUrl", "/c/" + c.get("id") + "-" + Catalog.PALETTE[(k++ * 5 + 2) % Catalog.PALETTE.length] + ".png",
					"childCategorySummaryList", children));
		}
		return ok("data", out);
	}

	Object sameDay() {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss", Locale.US);
		boolean before = Catalog.now().toLocalTime().isBefore(cat.cutoff());
		LocalDate day = before ? Catalog.today() : Catalog.today().plusDays(1);
		String cutoff = before ? f.format(Catalog.today().atTime(cat.cutoff())) : f.format(Catalog.today().atTime(23, 59, 59));
		return ok("data", m("currentTimestamp", f.format(Catalog.now()), "cutoffTimestamp", cutoff,
				"deliveryDate", Catalog.DMY.format(day) + " 11:59:59"));
	}

	Object productDetail(Req r) {
		Product p = cat.products.get(r.get("productId"));
		if (p == null && cat.leaves.containsKey(r.get("productId"))) p = cat.leaves.get(r.get("productId")).p;
		String url = r.get("urlIdentifier");
		for (Product x : cat.products.values()) {
			String slug = x.name.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
			if (p == null && !url.isEmpty() && (url.endsWith("/" + slug) || url.equals(slug) || url.equalsIgnoreCase(x.id))) p = x;
		}
		if (p == null) return m("status", 404, "errorMessage", "This product is no longer available.");
		p.views++;
		return ok("data", cat.detail(p));
	}

	Object deliveryDates(Req r) {
		Product p = cat.products.get(r.get("productId"));
		String loc = r.get("pinCode");
		if (p == null) return fail("Unknown product.");
		if (!cat.localities.containsKey(loc)) return fail("Please choose a delivery city.");
		List<Object> ds = new ArrayList<>();
		for (LocalDate d : cat.dates(p, loc)) ds.add(Catalog.DMY.format(d));
		return ok("data", m("deliveryDates", ds));
	}

	Object geoPrice(Req r) {
		Leaf l = cat.leaves.get(r.get("productId"));
		if (l == null) return fail("Unknown product.");
		String date = r.get("deliveryDate");
		int[] gp = cat.geoPrice(l, r.get("geoId"), date.isEmpty() ? null : Catalog.parseDate(date, "dd-MM-yyyy"));
		return ok("data", m("listPrice", "" + gp[1], "price", "" + gp[0], "isPricingRuleApplied", gp[2] == 1 ? "Y" : "N"));
	}

	Object timeSlots(Req r) {
		Product p = cat.products.get(r.get("productId"));
		if (p == null) return fail("Unknown product.");
		List<Object> out = new ArrayList<>();
		Map<String, List<List<Object>>> open = cat.slots(p, r.get("pinCode"), Catalog.parseDate(r.get("deliveryDate"), "dd/MM/yyyy"));
		for (Map.Entry<String, List<List<Object>>> e : open.entrySet()) {
			Map<String, Object> meth = cat.methods.get(e.getKey());
			List<Object> ts = new ArrayList<>();
			for (List<Object> s : e.getValue()) ts.add(m("timeSlotId", s.get(0), "startTime", s.get(1), "endTime", s.get(2)));
			out.add(m(e.getKey(), m("shippingMethodName", meth.get("name"), "priceDetails", m("price", "" + Catalog.num(meth.get("price"))), "timeSlots", ts)));
		}
		return ok("data", out);
	}

	Object crossSale(Req r) {
		String band = "", self = r.get("productId");
		for (String fq : r.all("fq")) {
			if (fq.startsWith("PRICE_AED:")) band = fq.substring(10);
			if (fq.startsWith("!PRODUCT_ID:")) self = fq.substring(12);
		}
		List<Product> ps = new ArrayList<>();
		for (Product p : cat.products.values()) if (!p.id.equals(self) && (band.isEmpty() || Catalog.inRange(p.price, band))) ps.add(p);
		return ok("data", m("productResults", topSellers(ps, toInt(r.get("viewSize")))));
	}

	/** The n (4 when none is asked) best-selling of these products as list cards. */
	List<Object> topSellers(List<Product> ps, int n) {
		ps.sort((a, b) -> b.sales - a.sales);
		List<Object> cards = new ArrayList<>();
		for (int i = 0; i < Math.min(n <= 0 ? 4 : n, ps.size()); i++) cards.add(cat.card(ps.get(i), "", i + 1));
		return cards;
	}

	/** category (the drawer): every level carries childCategoryLists, which the parser requires below the top. */
	List<Object> categoryTree() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : Catalog.maps(seed.get("categories"))) {
			List<Object> children = new ArrayList<>();
			for (Map<String, Object> ch : Catalog.maps(c.get("children"))) {
				children.add(m("productCategoryId", ch.get("id"), "categoryName", ch.get("name"), "childCategoryLists", l()));
			}
			out.add(m("productCategoryId", c.get("id"), "categoryName", c.get("name"), "childCategoryLists", children));
		}
		return out;
	}

	/** cartItemCount (the cart badge): gifts and add-ons in the session's cart. */
	Object cartCount(Req r) {
		int n = 0;
		for (Line g : r.s.cart.gifts) {
			n += g.quantity;
			for (Line a : g.addons) n += a.quantity;
		}
		return ok("data", m("carttotalquantity", n));
	}

	Object suggestions(Req r) {
		String q = r.get("qs").trim().toLowerCase(Locale.US);
		Map<String, Object> out = new LinkedHashMap<>();
		String[] keys = {"occasion", "productType", "recipient"};
		for (int k = 0; k < keys.length; k++) {
			List<Object> hits = new ArrayList<>();
			for (Map<String, Object> o : cat.tagOptions.values()) {
				if (!Catalog.FACETS[k].equals(o.get("facet"))) continue;
				if (!q.isEmpty() && str(o, "label").toLowerCase(Locale.US).contains(q)) hits.add(m("label", o.get("label"), "category", o.get("value")));
			}
			out.put(keys[k], hits);
		}
		return ok("data", m("categories", out));
	}

	Object upload(Req r) {
		String type = r.header("Content-Type");
		int b = type.indexOf("boundary=");
		byte[] body = r.body;
		String err = null, fileName = "", url = "";
		byte[] file = null;
		if (b < 0) err = "The upload did not contain a file.";
		else {
			String text = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + type.substring(b + 9).trim();
			int part = text.indexOf(sep), head = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
			int end = head < 0 ? -1 : text.indexOf("\r\n" + sep, head + 4);
			if (end < 0) err = "The upload did not contain a file.";
			else {
				String headers = text.substring(part, head);
				int fn = headers.indexOf("filename=\"");
				if (fn >= 0) fileName = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
				file = new byte[end - head - 4];
				System.arraycopy(body, head + 4, file, 0, file.length);
				boolean jpg = file.length > 3 && (file[0] & 0xff) == 0xFF && (file[1] & 0xff) == 0xD8;
				boolean png = file.length > 8 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
				if (!jpg && !png) err = "Please upload a JPG or PNG photo.";
				else if (file.length > 10 * 1024 * 1024) err = "The photo is larger than 10 MB.";
			}
		}
		if (err == null) {
			String name = "u" + (++seq) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
			uploads.put(name, file);
			url = "/uploads/" + name;
		}
		return m("status", err == null ? 200 : 400, "data", m("imageUrl", url, "errorMsg", err == null ? "" : err));
	}

	// ---- cart ----

	/** The gift and (for an add-on) the add-on at a cart index; each gift is followed by its add-ons. */
	static Line[] at(Cart c, int idx) {
		int k = 0;
		for (Line g : c.gifts) {
			if (k++ == idx) return new Line[]{g, null};
			for (Line a : g.addons) if (k++ == idx) return new Line[]{g, a};
		}
		return null;
	}

	static int indexOf(Cart c, Line gift) {
		int k = 0;
		for (Line g : c.gifts) {
			if (g == gift) return k;
			k += 1 + g.addons.size();
		}
		return -1;
	}

	Object addToCart(Req r) {
		Product p = cat.products.get(r.get("product_id"));
		Leaf l = cat.leaves.get(r.get("add_product_id"));
		String loc = r.get("pinCode"), method = r.get("shippingMethodId"), slot = r.get("timeSlotId");
		LocalDate d = Catalog.parseDate(r.get("itemDesiredDeliveryDate"), "dd-MM-yyyy");
		if (p == null || l == null || l.p != p) return fail("This product is not available.");
		if (!cat.localities.containsKey(loc) || !cat.deliverable(p, loc)) return fail("This gift cannot be delivered to the chosen city.");
		List<List<Object>> open = cat.slots(p, loc, d).get(method);
		boolean slotOk = false;
		if (open != null) for (List<Object> s : open) slotOk |= s.get(0).equals(slot);
		if (d == null || open == null) return fail("Delivery is not available on the chosen date with this delivery type.");
		if (!slotOk) return fail("The chosen time slot is not available. Please choose another.");
		if (p.pImage && r.get("personalizedImage").isEmpty()) return fail("Please upload a photo for this gift.");
		if (p.pText && r.get("personalizedText").trim().isEmpty()) return fail("Please enter the text for this gift.");
		Line g = new Line();
		g.productId = l.id;
		g.baseProductId = p.id;
		g.name = l.name();
		g.variant = l.path;
		g.primary = p.primary;
		g.image = p.image;
		g.unitPrice = cat.geoPrice(l, loc, d)[0];
		g.pinCode = loc;
		g.date = d;
		g.methodId = method;
		g.slotId = slot;
		g.shipping = Catalog.num(cat.methods.get(method).get("price"));
		g.catalogId = r.get("catalogId").isEmpty() ? Catalog.str(seed.get("catalogId")) : r.get("catalogId");
		g.deliveryLocation = r.get("deliveryLocation");
		g.categoryId = r.get("add_category_id");
		g.personalizedText = r.get("personalizedText").trim();
		g.personalizedImage = r.get("personalizedImage");
		r.s.cart.gifts.add(g);
		return ok("successMessage", g.name + " has been added to your cart.", "cartItemIndex", indexOf(r.s.cart, g));
	}

	static String addonImage(String id) {
		return "/a/" + id.toLowerCase(Locale.US) + "-" + Catalog.PALETTE[Math.floorMod(id.hashCode(), Catalog.PALETTE.length)] + ".png";
	}

	boolean addonFits(Map<String, Object> a, String type, String loc) {
		List<String> f = Catalog.strs(a.get("for"));
		return (f.isEmpty() || f.contains(type)) && !Catalog.strs(a.get("noLoc")).contains(loc);
	}

	Object productAddons(Req r) {
		Leaf l = cat.leaves.get(r.get("productId"));
		if (l == null) return fail("Unknown product.");
		String type = r.get("productType").isEmpty() ? l.p.primary : r.get("productType");
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		for (Map<String, Object> a : cat.addons.values()) {
			if (!addonFits(a, type, r.get("pinCode"))) continue;
			if (!groups.containsKey(str(a, "group"))) groups.put(str(a, "group"), new ArrayList<Object>());
			groups.get(str(a, "group")).add(m("productId", a.get("id"), "productName", a.get("name"), "price", "" + Catalog.num(a.get("price")),
					"absoluteImageUrl", m("path", addonImage(str(a, "id")))));
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet()) list.add(m("groupName", e.getKey(), "products", e.getValue()));
		return ok("data", m("addonDetails", m("addonsList", list)));
	}

	Object addAddons(Req r) {
		Line gift = null;
		LocalDate d = Catalog.parseDate(r.get("itemDesiredDeliveryDate"), "dd-MM-yyyy");
		for (Line g : r.s.cart.gifts) {
			if (g.productId.equals(r.get("masterProductId")) && g.pinCode.equals(r.get("pinCode")) && g.date.equals(d)
					&& g.methodId.equals(r.get("shippingMethodId")) && g.slotId.equals(r.get("timeSlotId"))) gift = g;
		}
		if (gift == null) return stepFail("The gift for these add-ons is not in your cart.");
		for (String v : r.all("addonProductId")) {
			int u = v.lastIndexOf('_');
			Map<String, Object> a = u < 0 ? null : cat.addons.get(v.substring(0, u));
			int q = u < 0 ? 0 : toInt(v.substring(u + 1));
			if (a == null || q < 1 || !addonFits(a, gift.primary, gift.pinCode)) return stepFail("Unknown add-on " + v + ".");
			Line line = null;
			for (Line x : gift.addons) if (x.productId.equals(str(a, "id"))) line = x;
			if (line == null) {
				line = new Line();
				line.productId = str(a, "id");
				line.baseProductId = line.productId;
				line.name = str(a, "name");
				line.primary = "addons";
				line.image = addonImage(line.productId);
				line.unitPrice = Catalog.num(a.get("price"));
				line.quantity = 0;
				gift.addons.add(line);
			}
			line.quantity = Math.min(9, line.quantity + q);
		}
		return ok("responseStatus", "success");
	}

	/** Cart amounts: {subTotal, shipping, discount, total}; a coupon that no longer fits is dropped. */
	double[] totals(Cart c, User u) {
		double sub = 0, ship = 0, disc = 0;
		for (Line g : c.gifts) {
			sub += g.items();
			ship += g.shipping;
		}
		if (!c.coupon.isEmpty()) {
			if (couponError(c.coupon, sub, u) != null) c.coupon = "";
			else disc = Math.min(sub, Catalog.num(coupon(c.coupon).get("amount")));
		}
		return new double[]{round2(sub), round2(ship), round2(disc), round2(sub + ship - disc)};
	}

	String deliveryTime(Line g) {
		List<Object> slot = slotOf(g);
		String from = Catalog.str(slot.get(1));
		return from.isEmpty() ? "" : from.substring(0, 5) + "-" + Catalog.str(slot.get(2)).substring(0, 5);
	}

	List<Object> slotOf(Line g) {
		for (Object s : Catalog.list(cat.methods.get(g.methodId).get("slots"))) if (Catalog.list(s).get(0).equals(g.slotId)) return Catalog.list(s);
		return l("", "", "");
	}

	String countryName(String geoId) {
		return Catalog.str(Catalog.map(seed.get("countries")).get(geoId));
	}

	String cityOf(String loc) {
		Map<String, Object> l = cat.localities.get(loc);
		return l == null ? "" : cap(Catalog.str(l.get("city")));
	}

	String supplier(Line g) {
		return "VND_" + g.pinCode.replace("_locality", "").toUpperCase(Locale.US);
	}

	Object viewCart(Req r) {
		Cart c = r.s.cart;
		double[] t = totals(c, user(r));
		List<Object> items = new ArrayList<>();
		for (Line g : c.gifts) {
			items.add(m("addon", "N", "price", g.unitPrice * g.quantity, "productId", g.productId, "baseProductId", g.baseProductId,
					"primaryProductCategoryId", g.primary, "absoluteImageUrl", m("path", g.image), "productImage", g.image,
					"variantType", g.variant.replace("|", ", "), "productName", g.name, "quantity", g.quantity, "unitPrice", g.unitPrice,
					"pincode", g.pinCode, "deliveryLocation", g.deliveryLocation, "deliveryTime", deliveryTime(g),
					"shippingMethodName", cat.methods.get(g.methodId).get("name"), "supplierPartyId", supplier(g),
					"dateForReport", DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US).format(g.date)));
			for (Line a : g.addons) {
				items.add(m("addon", "Y", "price", a.unitPrice * a.quantity, "productId", a.productId, "primaryProductCategoryId", a.primary,
						"productImage", a.image, "productName", a.name, "quantity", a.quantity, "unitPrice", a.unitPrice));
			}
		}
		return ok("successMessage", c.gifts.isEmpty() ? "Your cart is empty." : "", "data",
				m("discount", t[2], "subTotal", t[0], "total", t[3], "totalShipping", t[1], "items", items));
	}

	Object deleteCartItem(Req r) {
		int idx = -1;
		for (String k : r.p.keySet()) if (k.startsWith("DELETE_")) idx = toInt(k.substring(7));
		Line[] hit = idx < 0 ? null : at(r.s.cart, idx);
		if (hit == null) return fail("This item is no longer in your cart.");
		String name = hit[1] == null ? hit[0].name : hit[1].name;
		if (hit[1] == null) r.s.cart.gifts.remove(hit[0]);
		else hit[0].addons.remove(hit[1]);
		totals(r.s.cart, user(r));
		return ok("successMessage", name + " has been removed from your cart.");
	}

	Object addonQuantity(Req r) {
		String v = r.get("productId_quantity");
		int u = v.lastIndexOf('_'), q = u < 0 ? 0 : toInt(v.substring(u + 1));
		Line[] hit = at(r.s.cart, toInt(r.get("itemIndex")));
		if (hit == null || hit[1] == null || u < 0 || !hit[1].productId.equals(v.substring(0, u)) || q < 1 || q > 9) {
			return m("status", 400, "isSuccess", false, "errorMessage", "The add-on quantity could not be changed.");
		}
		hit[1].quantity = q;
		return ok("isSuccess", true);
	}

	/** getCartItems (delivery page) or getOrderSummaryCartItems (order summary page). */
	Object cartItems(Req r, boolean summary) {
		User u = user(r);
		if (u == null) return signIn();
		Cart c = r.s.cart;
		List<Object> out = new ArrayList<>();
		int index = 0;
		for (Line g : c.gifts) {
			List<Object> adds = new ArrayList<>();
			for (int j = 0; j < g.addons.size(); j++) {
				Line a = g.addons.get(j);
				adds.add(m("itemIndex", index + 1 + j,
						"price", a.unitPrice * a.quantity, "productImageUrl", a.image, "productName", a.name, "productId", a.productId,
						"quantity", a.quantity, "unitPrice", a.unitPrice));
			}
			List<Object> slot = slotOf(g);
			Map<String, Object> item = m("cartItemIndex", index, "productPrimaryCategoryId", g.primary, "productId", g.productId,
					"productName", g.name, "quantity", g.quantity, "itemSubTotal", g.unitPrice * g.quantity, "productImage", m("path", g.image),
					"productAddonList", adds, "shippingMethodName", cat.methods.get(g.methodId).get("name"), "deliveryDate", Catalog.epoch(g.date),
					"startTimeSlot", slot.get(1), "endTimeSlot", slot.get(2), "supplierPartyId", supplier(g),
					"selectedPostalContactMechId", g.addressId, "countryName", "United Arab Emirates");
			Address sel = address(u, g.addressId);
			if (summary) {
				item.put("selectedPostalAddress", sel == null ? "" : m("contactMechId", sel.id, "address1", sel.address, "toName", sel.toName,
						"attnName", sel.email, "city", sel.city, "countryGeoId", sel.countryGeoId, "postalCode", sel.postalcode));
				item.put("selectedTelecomNumber", sel == null ? m() : m("countryCode", sel.countryCode, "contactNumber", sel.phone));
			} else {
				List<Object> rel = new ArrayList<>();
				Map<String, Object> tel = new LinkedHashMap<>();
				for (Address a : u.addresses) {
					if (!a.postalcode.equals(g.pinCode) && !a.city.equalsIgnoreCase(cityOf(g.pinCode))) continue;
					rel.add(m("contactMechId", a.id, "address1", a.address, "address2", a.address2, "attnName", a.email, "toName", a.toName,
							"city", a.city, "countryGeoId", a.countryGeoId, "postalCode", a.postalcode));
					tel.put(a.id, m("contactMechId", a.telecomId, "countryCode", a.countryCode, "contactNumber", a.phone));
				}
				item.putAll(m("showCakeMsgBox", "cakes".equals(g.primary) ? "true" : "false", "cakeMsg", g.cakeMsg, "cardMsg", g.cardMsg,
						"sendername_card", g.senderCard, "recipientname_card", g.recipientCard, "wish_card", g.wishCard, "occasion", g.occasion,
						"personalizedImageUrl", g.personalizedImage, "personalizedText", g.personalizedText, "countryGeoId", "ARE",
						"city", cityOf(g.pinCode), "pinCode", g.pinCode, "relevantPostalAddressList", rel, "postalTelecomNumbers", tel));
			}
			out.add(item);
			index += 1 + g.addons.size();
		}
		return summary ? ok("data", out) : ok("responseStatus", "success", "data", out);
	}

	Sender sender(Cart c, User u) {
		if (c.sender != null) return c.sender;
		Sender s = new Sender();
		s.name = u.name;
		s.countryCode = u.countryCode;
		s.phone = u.phone;
		s.email = u.email;
		return s;
	}

	Object senderInfo(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		Sender s = sender(r.s.cart, u);
		return ok("responseStatus", "success", "data", m("senderId", u.customerId, "senderName", s.name, "emailAddress", s.email,
				"primaryContactNumber", s.phone, "primaryCountryCode", s.countryCode));
	}

	static Map<String, Object> stepFail(String msg) {
		return m("status", 400, "responseStatus", "error", "errorMessage", msg);
	}

	Object updateCart(Req r) {
		Cart c = r.s.cart;
		String page = r.get("checkoutpage");
		if (c.gifts.isEmpty()) return stepFail("Your cart is empty.");
		if (page.isEmpty()) return ok("responseStatus", "success", "nextPage", "deliveryaddress");
		User u = user(r);
		if (u == null) return signIn();
		if (page.equals("ordersummary")) {
			for (Line g : c.gifts) if (address(u, g.addressId) == null) return stepFail("Please add the delivery address of every gift.");
			return ok("responseStatus", "success", "nextPage", totals(c, u)[3] <= 0 ? "confirm" : "paymentoptions");
		}
		if (!r.get("bill_party_id").isEmpty() && !r.get("bill_party_id").equals(u.customerId)) return stepFail("This cart belongs to another customer.");
		Map<Line, String> rows = new LinkedHashMap<>();
		for (String k : r.p.keySet()) {
			if (!k.startsWith("selectedContactMechId_")) continue;
			String i = k.substring(22);
			Line[] hit = at(c, toInt(i));
			if (hit == null || hit[1] != null) return stepFail("A gift in this form is no longer in your cart.");
			String sel = r.get(k), err = null;
			if (sel.equals("newaddress") || sel.equals("editaddress")) {
				if (sel.equals("editaddress") && address(u, r.get("editContactMechId_" + i)) == null) err = "The address you edited is not in your address book.";
				else err = checkAddress(r.get("rname_" + i), r.get("address_line_1_" + i), r.get("rTel_" + i), r.get("recipientEmail_" + i));
			} else if (address(u, sel) == null) {
				err = "Please choose a delivery address.";
			}
			if (err != null) return stepFail(err);
			rows.put(hit[0], i);
		}
		if (rows.isEmpty()) return stepFail("Please enter the delivery details.");
		for (Map.Entry<Line, String> e : rows.entrySet()) {
			Line g = e.getKey();
			String i = e.getValue(), sel = r.get("selectedContactMechId_" + i);
			Address a = sel.equals("newaddress") ? newAddress(u) : address(u, sel.equals("editaddress") ? r.get("editContactMechId_" + i) : sel);
			if (sel.equals("newaddress") || sel.equals("editaddress")) {
				a.toName = r.get("rname_" + i).trim();
				a.address = r.get("address_line_1_" + i).trim();
				a.address2 = r.get("address_line_2_" + i).trim();
				a.city = cap(r.get("city_" + i).trim());
				a.postalcode = r.get("postalcode_" + i).isEmpty() ? g.pinCode : r.get("postalcode_" + i).trim();
				if (!r.get("countryGeoId_" + i).isEmpty()) a.countryGeoId = r.get("countryGeoId_" + i);
				a.countryCode = r.get("rCountryCode_" + i).replace("+", "").trim();
				a.phone = r.get("rTel_" + i).trim();
				a.email = r.get("recipientEmail_" + i).trim();
			}
			g.addressId = a.id;
			g.cardMsg = r.get("cardMsg_" + i);
			g.cakeMsg = r.get("cakeMsg_" + i);
			g.senderCard = r.get("sendername_card_" + i);
			g.recipientCard = r.get("recipientname_card_" + i);
			g.wishCard = r.get("wish_card_" + i);
			g.occasion = r.get("occasion_" + i);
			if (!r.get("personalizedImage_" + i).isEmpty()) g.personalizedImage = r.get("personalizedImage_" + i);
			if (!r.get("personalizedText_" + i).isEmpty()) g.personalizedText = r.get("personalizedText_" + i);
		}
		Sender s = new Sender();
		s.name = r.get("sname").trim();
		s.countryCode = r.get("sCountryCode").replace("+", "").trim();
		s.phone = r.get("sTel").trim();
		s.email = r.get("senderEmail").trim();
		c.sender = s;
		return ok("responseStatus", "success", "nextPage", "ordersummary");
	}

	Object summary(Req r) {
		Cart c = r.s.cart;
		double[] t = totals(c, user(r));
		double vat = Catalog.num(seed.get("vatPercent"));
		return ok("data", m("promoCode", c.coupon, "orderGrandTotal", money(t[3]), "orderShippingTotal", money(t[1]), "orderSubTotal", money(t[0]),
				"totalTaxAmount", money(round2(t[3] * vat / (100 + vat))), "totalDiscountAmount", money(t[2]), "taxPercentage", money(vat),
				"exclusiveTaxAmount", money(t[0])));
	}

	// ---- coupons ----

	Map<String, Object> coupon(String code) {
		for (Map<String, Object> c : Catalog.maps(seed.get("coupons"))) if (str(c, "code").equalsIgnoreCase(code.trim())) return c;
		return null;
	}

	LocalDate expiry(Map<String, Object> c) {
		return Catalog.today().plusDays(Catalog.num(c.get("validDays")));
	}

	boolean used(String code, User u) {
		if (u == null) return false;
		for (Order o : orders.values()) if (o.customerId.equals(u.customerId) && o.promoCode.equalsIgnoreCase(code) && !o.status.equals("Waiting")) return true;
		return false;
	}

	String couponError(String code, double sub, User u) {
		Map<String, Object> c = coupon(code);
		if (c == null) return "The coupon code " + code + " is not valid.";
		if (expiry(c).isBefore(Catalog.today())) return "The coupon " + str(c, "code") + " has expired.";
		if (sub < Catalog.num(c.get("min"))) return "The coupon " + str(c, "code") + " needs a minimum order of AED " + c.get("min") + ".";
		if (Boolean.TRUE.equals(c.get("once")) && used(str(c, "code"), u)) return "You have already used the coupon " + str(c, "code") + ".";
		return null;
	}

	Object applyCoupon(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		String code = r.get("productPromoCodeId").trim();
		Cart c = r.s.cart;
		if (code.isEmpty()) return fail("Please enter a coupon code.");
		if (c.gifts.isEmpty()) return fail("Your cart is empty.");
		String err = couponError(code, totals(c, u)[0], u);
		if (err != null) return fail(err);
		c.coupon = str(coupon(code), "code");
		return ok("successMessage", "Coupon " + c.coupon + " applied. You save AED " + money(totals(c, u)[2]) + ".");
	}

	Object removeCoupon(Req r) {
		Cart c = r.s.cart;
		if (c.coupon.isEmpty() || !c.coupon.equalsIgnoreCase(r.get("promoCode").trim())) return fail("This coupon is not applied to your cart.");
		c.coupon = "";
		return ok("successMessage", "The coupon has been removed.");
	}

	Object usedCoupons(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		List<Object> all = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.customerId.equals(u.customerId) && !o.promoCode.isEmpty() && !o.status.equals("Waiting"))
				all.add(m("productPromoCodeId", o.promoCode, "orderId", o.orderId, "totalDiscountAmount", money(o.discount)));
		}
		Collections.reverse(all);
		return ok("data", m("completeSize", all.size(), "relevantUsedCouponsList", page(all, r)));
	}

	Object unusedCoupons(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		List<Object> all = new ArrayList<>();
		for (Map<String, Object> c : Catalog.maps(seed.get("coupons"))) {
			if (expiry(c).isBefore(Catalog.today()) || (Boolean.TRUE.equals(c.get("once")) && used(str(c, "code"), u))) continue;
			all.add(m("productPromoCodeId", c.get("code"), "amount", "" + c.get("amount")));
		}
		return ok("data", m("completeSize", all.size(), "relevantUnusedCouponsList", page(all, r)));
	}

	// ---- payment and orders ----

	Map<String, Object> method(String id) {
		for (Map<String, Object> p : Catalog.maps(seed.get("paymentMethods"))) if (str(p, "id").equals(id)) return p;
		return null;
	}

	Object paymentMethods(Req r) {
		double total = totals(r.s.cart, user(r))[3];
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : Catalog.maps(seed.get("paymentMethods"))) {
			if (str(p, "type").equals("CASH") && total > Catalog.num(seed.get("codLimit"))) continue;
			out.add(m("paymentOption", p.get("option"), "paymentType", p.get("type"), "paymentMethodId", p.get("id"), "bankCode", "",
					"logoUrl", "/l/" + str(p, "id").toLowerCase(Locale.US) + "-546e7a.png", "options", ""));
		}
		return ok("data", out);
	}

	Order orderOf(Req r, User u, String id) {
		Order o = orders.get(id.trim());
		return o != null && o.customerId.equals(u.customerId) ? o : null;
	}

	/** The amount the client sends under "<id>_amount" (cash) or "amount_<id>" (gateways). */
	static String amountParam(Req r, String methodId) {
		String a = r.get(methodId + "_amount");
		return a.isEmpty() ? r.get("amount_" + methodId) : a;
	}

	Object createOrder(Req r, boolean retry) {
		User u = user(r);
		if (u == null) return signIn();
		if (!r.get("partyId").isEmpty() && !r.get("partyId").equals(u.customerId)) return fail("This order belongs to another customer.");
		String mid = r.get("checkOutPaymentId");
		Map<String, Object> pm = method(mid);
		Order o;
		boolean confirmOnly = !retry && r.get("checkoutpage").equals("ordersummary") && mid.isEmpty();
		if (!confirmOnly && (pm == null || !str(pm, "type").equalsIgnoreCase(r.get("pg")))) return fail("Please choose a payment method.");
		if (retry) {
			o = orderOf(r, u, r.get("orderId"));
			if (o == null) return fail("We could not find this order.");
			if (!o.status.equals("Waiting")) return fail("This order has already been confirmed.");
		} else {
			Cart c = r.s.cart;
			if (c.gifts.isEmpty()) return fail("Your cart is empty.");
			for (Line g : c.gifts) {
				if (address(u, g.addressId) == null) return fail("Please add the delivery address of every gift.");
				if (g.date.isBefore(Catalog.today())) return fail("The delivery date of " + g.name + " has passed. Please choose another date.");
			}
			double[] t = totals(c, u);
			if (confirmOnly && t[3] > 0) return fail("Please choose a payment method.");
			o = new Order();
			o.orderId = "" + (++seq);
			o.customerId = u.customerId;
			o.subTotal = t[0];
			o.shipping = t[1];
			o.discount = t[2];
			o.total = t[3];
			o.promoCode = c.coupon;
			o.sender = sender(c, u);
			o.created = System.currentTimeMillis();
			int k = 0;
			for (Line g : c.gifts) {
				SubOrder s = new SubOrder();
				s.subOrderId = o.orderId + "-" + (++k);
				s.line = g;
				s.address = address(u, g.addressId).copy();
				s.items = round2(g.items());
				s.shipping = g.shipping;
				s.discount = o.subTotal <= 0 ? 0 : round2(o.discount * s.items / o.subTotal);
				o.subOrders.add(s);
			}
			setStatus(o, "Waiting");
		}
		if (pm != null && str(pm, "type").equals("CASH") && o.total > Catalog.num(seed.get("codLimit")))
			return fail("Cash on delivery is not available for this amount.");
		double sent = toDouble(amountParam(r, mid));
		if (!confirmOnly && !Double.isNaN(sent) && Math.abs(sent - o.total) > 0.01) return fail("The amount to pay has changed. Please review your order.");
		if (!retry) {
			orders.put(o.orderId, o);
			r.s.cart.gifts.clear();
			r.s.cart.coupon = "";
			r.s.cart.sender = null;
		}
		o.paymentMethodId = mid;
		o.pg = pm == null ? "" : str(pm, "type");
		o.txnId = "TXN" + o.orderId + "-" + (++o.attempts);
		if (confirmOnly || o.pg.equals("CASH") || o.total <= 0) {
			setStatus(o, "Confirmed");
			o.paid = confirmOnly || o.total <= 0;
		}
		o.updated = System.currentTimeMillis();
		StringBuilder info = new StringBuilder();
		for (SubOrder s : o.subOrders) info.append(info.length() > 0 ? ", " : "").append(s.line.name);
		return ok("orderId", o.orderId, "amexRequestData", "", "data", m("orderId", o.orderId, "processAmount", o.total,
				"productInfo", "Order " + o.orderId + ": " + info, "TxnId", o.txnId, "Furl", "/payment/failure?orderId=" + o.orderId,
				"Surl", "/payment/success?orderId=" + o.orderId));
	}

	void setStatus(Order o, String status) {
		o.status = status;
		for (SubOrder s : o.subOrders) setStatus(s, status);
	}

	void setStatus(SubOrder s, String status) {
		long now = System.currentTimeMillis();
		s.status = status;
		s.statusTime = now;
		if (s.trackingId.isEmpty() && !status.equals("Waiting") && !status.equals("Confirmed") && !status.equals("Cancelled"))
			s.trackingId = "AWB" + s.subOrderId.replace("-", "0");
		if (status.equals("Out For Delivery")) s.outForDelivery = now;
		if (status.equals("Delivered")) {
			if (s.outForDelivery == 0) s.outForDelivery = now;
			s.delivered = now;
		}
	}

	Object retryInfo(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		String id = r.get("orderIdParam");
		if (id.isEmpty() && !r.get("encryptedData").isEmpty()) {
			try {
				id = new String(Base64.getDecoder().decode(r.get("encryptedData").trim()), StandardCharsets.UTF_8).replace("orderId=", "");
			} catch (IllegalArgumentException e) {
				id = "";
			}
		}
		Order o = orderOf(r, u, id);
		String err = o == null ? "We could not find this order." : !o.status.equals("Waiting") ? "This order has already been paid." : null;
		if (err != null) return ok("data", m("status", 400, "errorMessage", err));
		return ok("data", m("status", 200, "amount", o.total, "orderId", o.orderId));
	}

	String payfortSignature(Map<String, String> fields, String phrase) {
		StringBuilder b = new StringBuilder(phrase);
		for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) b.append(e.getKey()).append('=').append(e.getValue());
		b.append(phrase);
		try {
			StringBuilder hex = new StringBuilder();
			// The hash is always SHA-256 here, while PayFort lets each merchant account choose its
			// SHA type (SHA-256 or SHA-512) for request and response signatures.
			for (byte x : MessageDigest.getInstance("SHA-256").digest(b.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	Map<String, String> payfortFields(String deviceId) {
		Map<String, Object> pf = Catalog.map(seed.get("payfort"));
		Map<String, String> f = new TreeMap<>();
		f.put("service_command", "SDK_TOKEN");
		f.put("access_code", str(pf, "access_code"));
		f.put("merchant_identifier", str(pf, "merchant_identifier"));
		f.put("language", "en");
		f.put("device_id", deviceId);
		return f;
	}

	Object payfortProcess(Req r) {
		if (r.get("deviceId").trim().isEmpty()) return fail("The device id is missing.");
		Map<String, String> f = payfortFields(r.get("deviceId").trim());
		return ok("data", m("access_code", f.get("access_code"), "merchant_identifier", f.get("merchant_identifier"),
				"signature", payfortSignature(f, str(Catalog.map(seed.get("payfort")), "request_phrase"))));
	}

	/** PayFort's own paymentApi (SDK_TOKEN): checks the signed request and hands out an SDK token. */
	Map<String, Object> payfortToken(String body) {
		Map<String, Object> in;
		try {
			in = Catalog.map(ShopServer.JSON.fromJson(body, Object.class));
		} catch (JsonParseException e) {
			return m("status", "00", "response_code", "00016", "response_message", "Invalid request format");
		}
		Map<String, Object> pf = Catalog.map(seed.get("payfort"));
		// The signature is checked against fields rebuilt from the request's device_id alone, with
		// language fixed to "en". PayFort signs every parameter sent except the signature itself.
		// So a request in Arabic, or one with any extra parameter, fails here with "Signature
		// mismatch" even though PayFort would accept it.
		Map<String, String> f = payfortFields(str(in, "device_id"));
		String err = !"SDK_TOKEN".equals(str(in, "service_command")) ? "Invalid service command"
				: !str(pf, "access_code").equals(str(in, "access_code")) ? "Invalid access code"
				: !str(pf, "merchant_identifier").equals(str(in, "merchant_identifier")) ? "Invalid merchant identifier"
				: str(in, "device_id").isEmpty() ? "Missing device id"
				: !payfortSignature(f, str(pf, "request_phrase")).equals(str(in, "signature")) ? "Signature mismatch" : null;
		if (err != null) return m("status", "00", "response_code", "00008", "response_message", err);
		f.put("sdk_token", token().toLowerCase(Locale.US));
		f.put("response_code", "22000");
		f.put("response_message", "Success");
		f.put("status", "22");
		Map<String, Object> out = new LinkedHashMap<String, Object>(f);
		out.put("signature", payfortSignature(f, str(pf, "response_phrase")));
		return out;
	}

	/**
	 * The client's account of a PayFort or PayPal payment, which neither service can confirm here:
	 * it is kept with the order, which stays unpaid (Waiting).
	 */
	Object storePayment(Req r) {
		Map<String, Object> pm = method(r.get("checkOutPaymentId"));
		if (pm == null) return fail("Unknown payment method.");
		String txn = str(pm, "type").equals("PAYPAL") ? r.get("invoice") : r.get("merchant_reference");
		Order o = null;
		for (Order x : orders.values()) if (x.txnId.equals(txn) && !txn.isEmpty()) o = x;
		if (o == null) return fail("Unknown transaction " + txn + ".");
		Map<String, String> rec = new LinkedHashMap<>();
		for (String k : r.p.keySet()) rec.put(k, r.get(k));
		rec.put("result", "not paid");
		o.payments.add(rec);
		return ok("orderId", o.orderId, "isPaymentReceived", false);
	}

	Object convert(Req r) {
		double amt = toDouble(r.get("amount"));
		if (!"USD".equalsIgnoreCase(r.get("toCurrency"))) return fail("Only USD is supported.");
		if (Double.isNaN(amt) || amt < 0) return fail("Invalid amount.");
		return ok("data", String.format(Locale.US, "%.2f", amt * cat.dbl("usdRate")));
	}

	Object orderDetail(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		Order o = orderOf(r, u, r.get("orderId"));
		if (o == null) return m("status", 404, "errorMessage", "We could not find this order.");
		List<Object> subs = new ArrayList<>();
		for (SubOrder s : o.subOrders) {
			Line g = s.line;
			Address a = s.address;
			List<Object> addons = new ArrayList<>();
			for (Line x : g.addons) addons.add(m("absoluteLargeImageUrl", x.image, "price", x.unitPrice * x.quantity, "productId", x.productId,
					"productName", x.name, "quantity", x.quantity, "attrValue", x.productId));
			List<Object> slot = slotOf(g);
			List<Object> features = new ArrayList<Object>();
			if (!g.variant.isEmpty()) Collections.addAll(features, (Object[]) g.variant.split("\\|"));
			subs.add(m("currentStatus", s.status, "orderId", o.orderId, "salesOrderId", o.orderId, "subOrderId", s.subOrderId, "shippingTotal", s.shipping,
					"recipientInfo", m("address1", a.address, "address2", a.address2, "city", a.city, "countryGeoId", a.countryGeoId,
							"countryGeoName", countryName(a.countryGeoId), "postalCode", a.postalcode,
							"recipientAttnName", a.email, "recipientName", a.toName, "countryCode", a.countryCode, "recipientNumber", a.phone, "state", "_NA_"),
					"shippingInfo", m("estimatedDeliveryDate", Catalog.epoch(g.date), "shipmentMethodType", cat.methods.get(g.methodId).get("name"),
							"supplierName", supplier(g), "orderDate", "" + o.created, "timeSlot", m("startTime", slot.get(1), "endTime", slot.get(2))),
					"orderHeaderAmountDetails", m("totalAmount", s.items, "totalDiscount", -s.discount, "exclusiveTaxAmount", s.items,
							"toatalAmountForSubOrder", round2(s.items + s.shipping - s.discount)),
					"allOrderItems", l(m("vendorId", supplier(g), "absoluteLargeImageUrl", g.image, "price", g.unitPrice * g.quantity,
							"productId", g.productId, "baseProductId", g.baseProductId, "productCategoryId", g.categoryId.isEmpty() ? g.primary : g.categoryId,
							"primaryProductCategoryId", g.primary, "productName", g.name, "quantity", g.quantity, "skuId", "SKU-" + g.productId,
							"featureSet", features, "addons", addons))));
		}
		return ok("data", m("isPaymentReceived", o.paid, "orderStatus", o.status, "orderTotal", o.total, "orderDiscount", -o.discount, "allSubOrders", subs));
	}

	List<Object> products(SubOrder s, boolean track) {
		List<Object> out = new ArrayList<>();
		List<Line> all = new ArrayList<>();
		all.add(s.line);
		all.addAll(s.line.addons);
		for (Line x : all) {
			out.add(track ? m("itemStatus", s.status, "price", money(x.unitPrice * x.quantity), "productImageURL", x.image, "productName", x.name,
					"quantity", x.quantity) : m("productImageURL", x.image, "productName", x.name));
		}
		return out;
	}

	Object mySubOrders(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		List<Object> all = new ArrayList<>();
		List<Order> mine = new ArrayList<>();
		for (Order o : orders.values()) if (o.customerId.equals(u.customerId)) mine.add(o);
		Collections.reverse(mine);
		for (Order o : mine) {
			for (SubOrder s : o.subOrders) {
				all.add(m("orderId", o.orderId, "subOrderId", s.subOrderId, "subOrderStatus", s.status, "reason", s.reason,
						"recipientName", s.address.toName, "deliveredDate", s.delivered == 0 ? "" : "" + s.delivered,
						"lastUpdatedStamp", "" + s.statusTime, "orderDate", "" + o.created, "productList", products(s, false)));
			}
		}
		return ok("data", m("completeSize", all.size(), "subOrdersList", page(all, r)));
	}

	SubOrder subOrder(String id) {
		for (Order o : orders.values()) for (SubOrder s : o.subOrders) if (s.subOrderId.equals(id.trim())) return s;
		return null;
	}

	Object track(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		SubOrder s = subOrder(r.get("subOrderId"));
		Order o = s == null ? null : orders.get(s.subOrderId.substring(0, s.subOrderId.indexOf('-')));
		if (o == null || !o.customerId.equals(u.customerId)) return m("status", 404, "errorMessage", "Please enter a valid order number.");
		Line g = s.line;
		List<Object> slot = slotOf(g);
		boolean done = s.status.equals("Delivered");
		String pod = "/pod/" + s.subOrderId;
		return ok("data", m("subOrderDetails", m("subOrderId", s.subOrderId, "orderId", o.orderId, "subOrderStatus", s.status,
				"trackingIdNumber", s.trackingId, "reason", s.reason, "proStatus", g.methodId.equals("FIXED_TIME") || g.methodId.equals("MIDNIGHT"),
				"OutForDeliveryStatusDate", s.outForDelivery == 0 ? "" : "" + s.outForDelivery, "deliveredDate", s.delivered == 0 ? "" : "" + s.delivered,
				"orderDate", "" + o.created, "lastUpdatedStamp", "" + s.statusTime, "orderStatusDate", "" + s.statusTime,
				"deliveryDetails", m("estimatedDeliveryDate", Catalog.epoch(g.date), "shipmentMethodType", cat.methods.get(g.methodId).get("name"),
						"startTime", slot.get(1), "endTime", slot.get(2)),
				"priceDetails", m("shippingSharges", money(s.shipping), "totalAmount", money(s.items + s.shipping - s.discount), "totalDiscount", money(-s.discount)),
				"productDetails", products(s, true),
				"recipientDetails", m("recipientAddress1", s.address.address, "recipientContactNumber", s.address.phone,
						"recipientName", s.address.toName, "recipientPostalCode", s.address.postalcode),
				"shipmentDeliveryDetails", done ? m("podPhoto", l(pod + "-photo-43a047.png"), "receiverName", s.address.toName, "receiverRating", "5",
						"sign", pod + "-sign-546e7a.png") : m("podPhoto", l(), "receiverName", "", "receiverRating", "", "sign", ""))));
	}

	// ---- reminders ----

	static LocalDate nextOccurrence(LocalDate d) {
		LocalDate t = Catalog.today();
		LocalDate n = d.withYear(t.getYear());
		return n.isBefore(t) ? n.plusYears(1) : n;
	}

	Object reminders(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		List<Reminder> rs = new ArrayList<>(u.reminders);
		rs.sort((a, b) -> nextOccurrence(a.date).compareTo(nextOccurrence(b.date)));
		List<Object> all = new ArrayList<>();
		for (Reminder x : rs) all.add(m("occasionReminderId", x.id, "name", x.name, "occasion", x.occasion, "occasionDate", Catalog.epoch(x.date), "note", x.note));
		return ok("data", m("completeSize", all.size(), "remainders", page(all, r)));
	}

	Object editReminder(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		Reminder x = null;
		String id = r.get("occasionReminderId");
		for (Reminder y : u.reminders) if (y.id.equals(id)) x = y;
		LocalDate d = Catalog.parseDate(r.get("day") + " " + r.get("month") + " " + r.get("year"), "d MMM yyyy");
		String err = !id.isEmpty() && x == null ? "This reminder no longer exists."
				: !r.get("partyId").isEmpty() && !r.get("partyId").equals(u.customerId) ? "This reminder belongs to another customer."
				: r.get("name").trim().isEmpty() ? "Please enter a name."
				: !cat.tagOptions.containsKey("OCCASION_TAGS:" + r.get("occasion")) ? "Please choose an occasion."
				: d == null ? "Please choose a valid date." : null;
		if (err != null) return fail(err);
		if (x == null) {
			x = new Reminder();
			x.id = "R" + (++seq);
			u.reminders.add(x);
		}
		x.name = r.get("name").trim();
		x.occasion = r.get("occasion");
		x.note = r.get("note").trim();
		x.date = d;
		return ok("successMessage", id.isEmpty() ? "Your reminder has been added." : "Your reminder has been updated.");
	}

	Object deleteReminder(Req r) {
		User u = user(r);
		if (u == null) return signIn();
		for (Iterator<Reminder> it = u.reminders.iterator(); it.hasNext(); ) {
			if (it.next().id.equals(r.get("occasionReminderId"))) {
				it.remove();
				return ok("successMessage", "Your reminder has been deleted.");
			}
		}
		return fail("This reminder no longer exists.");
	}

	/** Test hook: moves a sub-order along (e.g. "Shipped", "Out For Delivery", "Delivered"). */
	boolean advance(String subOrderId, String status) {
		SubOrder s = subOrder(subOrderId);
		if (s == null) return false;
		setStatus(s, status);
		return true;
	}
}
