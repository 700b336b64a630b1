package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The seed catalogue of the shop server replacement (seed.json): categories, tags, products with
 * their variant trees, localities, shipping methods and time slots, add-ons and price events, and
 * the catalogue questions answered from it (delivery dates, slots, geo prices, search, facets).
 * Dates follow the JVM's default time zone, which is the one the app under test uses too.
 */
final class Catalog {
	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
	static final String[] FACETS = {"OCCASION_TAGS", "PRODUCT_TYPE_TAGS", "RECIPIENT_TAGS"};
	static final String[] FACET_KEYS = {"occ", "type", "for"};
	static final String[] PALETTE = {"e53935", "d81b60", "8e24aa", "3949ab", "1e88e5", "00897b", "43a047", "fb8c00", "6d4c41", "546e7a", "c0ca33", "f4511e"};

	/** A product; its leaves are the orderable variants (the product itself when it has none). */
	static final class Product {
		String id, name, desc, primary, image;
		int seq, price, lead, age, views, sales;
		boolean pImage, pText;
		List<String> cats = new ArrayList<>(), methods, noLoc;
		Map<String, List<String>> tags = new HashMap<>();
		Map<String, Object> variants;
		List<Leaf> leaves = new ArrayList<>();
	}

	static final class Leaf {
		String id, path;
		int price, list;
		Product p;

		String name() {
			return path.isEmpty() ? p.name : p.name + " - " + path.replace("|", ", ");
		}
	}

	final Map<String, Object> seed;
	final Map<String, Product> products = new LinkedHashMap<>();
	final Map<String, Leaf> leaves = new HashMap<>();
	final Map<String, String> names = new LinkedHashMap<>();
	final Map<String, String> parentOf = new HashMap<>();
	final Map<String, Map<String, Object>> localities = new LinkedHashMap<>(), methods = new LinkedHashMap<>(),
			addons = new LinkedHashMap<>(), tagOptions = new LinkedHashMap<>();

	Catalog(Map<String, Object> seed) {
		this.seed = seed;
		for (Map<String, Object> c : maps(seed.get("categories"))) {
			names.put(str(c.get("id")), str(c.get("name")));
			for (Map<String, Object> ch : maps(c.get("children"))) {
				names.put(str(ch.get("id")), str(ch.get("name")));
				parentOf.put(str(ch.get("id")), str(c.get("id")));
			}
		}
		Map<String, Object> tags = map(seed.get("tags"));
		for (String f : FACETS) {
			for (Object o : list(map(tags.get(f)).get("options"))) {
				List<Object> opt = list(o);
				Map<String, Object> t = new LinkedHashMap<>();
				t.put("facet", f);
				t.put("value", opt.get(0));
				t.put("label", opt.get(1));
				t.put("parent", opt.get(2));
				tagOptions.put(f + ":" + opt.get(0), t);
			}
		}
		index(localities, "localities");
		index(methods, "shippingMethods");
		index(addons, "addons");
		int seq = 0;
		for (Map<String, Object> m : maps(seed.get("products"))) {
			Product p = new Product();
			p.id = str(m.get("id"));
			p.name = str(m.get("name"));
			p.desc = str(m.get("desc"));
			p.seq = ++seq;
			p.cats = strs(m.get("cat"));
			String first = p.cats.get(0);
			p.primary = parentOf.containsKey(first) ? parentOf.get(first) : first;
			p.image = "/p/" + p.id.toLowerCase(Locale.US) + "-" + PALETTE[seq % PALETTE.length] + ".png";
			p.lead = num(m.get("lead"));
			p.age = num(m.get("age"));
			p.views = num(m.get("views"));
			p.sales = num(m.get("sales"));
			p.pImage = Boolean.TRUE.equals(m.get("pImage"));
			p.pText = Boolean.TRUE.equals(m.get("pText"));
			p.methods = m.containsKey("methods") ? strs(m.get("methods")) : new ArrayList<>(methods.keySet());
			p.noLoc = strs(m.get("noLoc"));
			for (int k = 0; k < FACETS.length; k++) p.tags.put(FACETS[k], strs(m.get(FACET_KEYS[k])));
			if (!p.tags.get("PRODUCT_TYPE_TAGS").contains("gifts")) p.tags.get("PRODUCT_TYPE_TAGS").add("gifts");
			p.variants = map(m.get("variants"));
			if (p.variants.isEmpty()) {
				addLeaf(p, p.id, "", num(m.get("price")), num(m.get("list")));
			} else {
				collect(p, p.variants, "");
			}
			p.price = p.leaves.get(0).price;
			products.put(p.id, p);
		}
	}

	private void index(Map<String, Map<String, Object>> into, String key) {
		for (Map<String, Object> m : maps(seed.get(key))) into.put(str(m.get("id")), m);
	}

	private void collect(Product p, Map<String, Object> node, String path) {
		for (Map<String, Object> o : maps(node.get("options"))) {
			String sub = path.isEmpty() ? str(o.get("name")) : path + "|" + o.get("name");
			if (o.containsKey("options")) collect(p, o, sub);
			else addLeaf(p, str(o.get("id")), sub, num(o.get("price")), num(o.get("list")));
		}
	}

	private void addLeaf(Product p, String id, String path, int price, int list) {
		Leaf l = new Leaf();
		l.id = id;
		l.path = path;
		l.price = price;
		l.list = list;
		l.p = p;
		p.leaves.add(l);
		leaves.put(id, l);
	}

	// ---- small helpers over the parsed seed ----

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	static List<Map<String, Object>> maps(Object o) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Object e : list(o)) r.add(map(e));
		return r;
	}

	static List<String> strs(Object o) {
		List<String> r = new ArrayList<>();
		for (Object e : list(o)) r.add(String.valueOf(e));
		return r;
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	double dbl(String key) {
		Object o = seed.get(key);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	static ZoneId zone() {
		return TimeZone.getDefault().toZoneId();
	}

	static LocalDateTime now() {
		return LocalDateTime.now(zone());
	}

	static LocalDate today() {
		return LocalDate.now(zone());
	}

	/**
	 * Epoch milliseconds inside the date both in the default zone and in Asia/Dubai (the middle of
	 * the overlap), since the app formats these dates in either zone.
	 */
	static String epoch(LocalDate d) {
		long a = d.atStartOfDay(zone()).toInstant().toEpochMilli(), b = d.atStartOfDay(ZoneId.of("Asia/Dubai")).toInstant().toEpochMilli();
		return "" + (Math.max(a, b) + Math.min(a, b) + 86400000L) / 2;
	}

	static LocalDate parseDate(String s, String pattern) {
		try {
			return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(pattern, Locale.US));
		} catch (RuntimeException e) {
			return null;
		}
	}

	LocalTime cutoff() {
		return LocalTime.parse(str(seed.get("sameDayCutoff")));
	}

	// ---- delivery ----

	boolean deliverable(Product p, String loc) {
		return loc == null || loc.isEmpty() || (localities.containsKey(loc) && !p.noLoc.contains(loc));
	}

	/** The dates of these day offsets from today. */
	static List<LocalDate> days(Object offsets) {
		List<LocalDate> r = new ArrayList<>();
		for (String off : strs(offsets)) r.add(today().plusDays(Long.parseLong(off)));
		return r;
	}

	boolean closed(LocalDate d) {
		return days(seed.get("closedDays")).contains(d);
	}

	LocalDate earliest(Product p) {
		int lead = p.lead;
		if (lead == 0 && !now().toLocalTime().isBefore(cutoff())) lead = 1;
		return today().plusDays(lead);
	}

	/** Shipping methods with the time slots still open on that date, in seed order. */
	Map<String, List<List<Object>>> slots(Product p, String loc, LocalDate d) {
		Map<String, List<List<Object>>> r = new LinkedHashMap<>();
		if (d == null || d.isBefore(earliest(p)) || closed(d) || !deliverable(p, loc)
				|| d.isAfter(today().plusDays(num(seed.get("dateWindowDays")) - 1))) return r;
		List<String> allowed = loc == null || loc.isEmpty() ? p.methods : strs(localities.get(loc).get("methods"));
		LocalTime ready = now().toLocalTime().plusHours(num(seed.get("prepHours")));
		boolean isToday = d.equals(today());
		if (isToday && ready.isBefore(now().toLocalTime())) return r;
		for (String id : methods.keySet()) {
			if (!p.methods.contains(id) || !allowed.contains(id)) continue;
			List<List<Object>> open = new ArrayList<>();
			for (Object s : list(methods.get(id).get("slots"))) {
				List<Object> slot = list(s);
				if (!isToday || !LocalTime.parse(str(slot.get(1))).isBefore(ready)) open.add(slot);
			}
			if (!open.isEmpty()) r.put(id, open);
		}
		return r;
	}

	List<LocalDate> dates(Product p, String loc) {
		List<LocalDate> r = new ArrayList<>();
		for (int k = 0; k < num(seed.get("dateWindowDays")); k++) {
			LocalDate d = today().plusDays(k);
			if (!slots(p, loc, d).isEmpty()) r.add(d);
		}
		return r;
	}

	/** The price event covering this product on this date, or null. */
	Map<String, Object> event(Product p, LocalDate d) {
		for (Map<String, Object> e : maps(seed.get("events"))) {
			boolean inCat = false;
			for (String c : strs(e.get("categories"))) inCat |= inCategory(p, c);
			if (!inCat) continue;
			if (d == null || days(e.get("offsets")).contains(d)) return e;
		}
		return null;
	}

	String eventDates(Map<String, Object> e) {
		StringBuilder b = new StringBuilder();
		for (LocalDate d : days(e.get("offsets"))) {
			if (b.length() > 0) b.append(',');
			b.append(DMY.format(d));
		}
		return b.toString();
	}

	/** {price, listPrice, 1 when a pricing rule (event) applied}. */
	int[] geoPrice(Leaf l, String loc, LocalDate d) {
		int extra = loc != null && localities.containsKey(loc) ? num(localities.get(loc).get("surcharge")) : 0;
		int price = l.price + extra, list = l.list + extra;
		Map<String, Object> e = d == null ? null : event(l.p, d);
		// An event raises the list price with the price, so the discount (and the app's event note beside it) stays.
		if (e != null) price = (int) Math.round(price * (100 + num(e.get("percent"))) / 100.0);
		if (e != null) list = (int) Math.round(list * (100 + num(e.get("percent"))) / 100.0);
		return new int[]{price, Math.max(list, 0), e != null ? 1 : 0};
	}

	// ---- categories and search ----

	/** A category id, a child category id or a tag value; "gifts/dubai" style paths fall back to their segments. */
	String resolveCategory(String id) {
		if (id == null || id.isEmpty() || id.equalsIgnoreCase("null")) return "";
		String[] parts = id.toLowerCase(Locale.US).split("/");
		List<String> tries = new ArrayList<>(Arrays.asList(id.toLowerCase(Locale.US), parts[parts.length - 1], parts[0]));
		for (String t : tries) {
			if (names.containsKey(t)) return t;
			for (Map<String, Object> o : tagOptions.values()) if (t.equals(o.get("value"))) return t;
		}
		return null;
	}

	String categoryName(String id) {
		if (names.containsKey(id)) return names.get(id);
		for (Map<String, Object> o : tagOptions.values()) if (id.equals(o.get("value"))) return str(o.get("label"));
		return "";
	}

	boolean inCategory(Product p, String id) {
		for (String c : p.cats) if (c.equals(id) || id.equals(parentOf.get(c))) return true;
		if (names.containsKey(id)) return false;
		for (List<String> t : p.tags.values()) if (t.contains(id)) return true;
		return false;
	}

	boolean matches(Product p, String qs) {
		StringBuilder hay = new StringBuilder(p.name + " " + p.desc);
		for (String c : p.cats) hay.append(' ').append(names.get(c)).append(' ').append(names.get(parentOf.get(c)));
		for (String f : FACETS) for (String v : p.tags.get(f)) hay.append(' ').append(tagOptions.get(f + ":" + v).get("label"));
		String h = hay.toString().toLowerCase(Locale.US);
		for (String w : qs.toLowerCase(Locale.US).split("\\s+")) {
			if (w.isEmpty()) continue;
			String stem = w.length() > 3 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w;
			if (!h.contains(w) && !h.contains(stem)) return false;
		}
		return true;
	}

	static boolean inRange(double v, String range) {
		String r = range.replace("[", "").replace("]", "").replace("{", "").replace("}", "").trim();
		String[] ab = r.split("\\s+TO\\s+");
		if (ab.length != 2) return true;
		try {
			boolean lo = ab[0].equals("*") || v >= Double.parseDouble(ab[0]);
			boolean hi = ab[1].equals("*") || v <= Double.parseDouble(ab[1]);
			return lo && hi;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	// ---- JSON pieces ----

	Map<String, Object> card(Product p, String loc, int pos) {
		List<LocalDate> ds = deliverable(p, loc) ? dates(p, loc) : new ArrayList<LocalDate>();
		String day = "";
		if (!ds.isEmpty()) {
			LocalDate d = ds.get(0);
			day = d.equals(today()) ? "Today" : d.equals(today().plusDays(1)) ? "Tomorrow"
					: DateTimeFormatter.ofPattern("EEE, dd MMM", Locale.US).format(d);
		}
		int[] gp = geoPrice(p.leaves.get(0), loc, null);
		return Shop.m("earliestDate", ds.isEmpty() ? "_NA_" : DMY.format(ds.get(0)), "eariestDay", day, "pos", pos,
				"price", Shop.m("price", "" + gp[0], "currencyUsed", seed.get("currency"), "listPrice", "" + gp[1]),
				"viewSalesCountInfo", Shop.l(p.views, p.sales), "productId", p.id,
				"productImage", Shop.m("alt", p.name, "path", p.image), "productName", p.name);
	}

	/** productList: filters (fq, locality, category or qs), sort, facets and paging by viewIndex. */
	Map<String, Object> productList(Shop.Req r) {
		String loc = r.get("locality");
		if (loc.isEmpty() && localities.containsKey(r.get("pincode"))) loc = r.get("pincode");
		String qs = r.get("qs").trim();
		String cat = qs.isEmpty() ? resolveCategory(r.get("categoryId")) : "";
		Map<String, String> tagSel = new HashMap<>();
		String price = "", date = "";
		List<String> excluded = new ArrayList<>();
		for (String fq : r.all("fq")) {
			int c = fq.indexOf(':');
			if (c < 0) continue;
			String f = fq.substring(0, c), v = fq.substring(c + 1);
			if (f.equals("PRICE_AED")) price = v;
			else if (f.equals("deliveryDate")) date = v;
			else if (f.equals("!PRODUCT_ID")) excluded.add(v);
			else tagSel.put(f, v);
		}
		LocalDate d = date.isEmpty() ? null : parseDate(date, "dd-MM-yyyy");
		List<Product> found = new ArrayList<>();
		for (Product p : products.values()) {
			if (cat == null || (!cat.isEmpty() && !inCategory(p, cat)) || excluded.contains(p.id)) continue;
			if (!qs.isEmpty() && !matches(p, qs)) continue;
			boolean ok = true;
			for (Map.Entry<String, String> t : tagSel.entrySet()) {
				List<String> has = p.tags.get(t.getKey());
				ok &= has != null && has.contains(t.getValue());
			}
			if (!ok || !price.isEmpty() && !inRange(p.price, price)) continue;
			if (!deliverable(p, loc) || (!date.isEmpty() && (d == null || slots(p, loc, d).isEmpty()))) continue;
			found.add(p);
		}
		boolean none = false;
		if (found.isEmpty() && (!qs.isEmpty() || "true".equals(r.get("getSuggestedProduct")))) {
			none = true;
			for (Product p : products.values()) {
				if (deliverable(p, loc) && (d == null || !slots(p, loc, d).isEmpty())) found.add(p);
			}
			found.sort(Comparator.comparingInt((Product p) -> -p.sales));
		} else {
			sort(found, r.get("sortFields"));
		}
		int size = num(seed.get("productPageSize")), page = Math.max(0, Shop.toInt(r.get("viewIndex")));
		List<Object> cards = new ArrayList<>();
		for (int k = page * size; k < Math.min(found.size(), (page + 1) * size); k++) cards.add(card(found.get(k), loc, k + 1));
		return Shop.m("catalogId", seed.get("catalogId"), "localityname", loc, "viewSize", size, "listSize", found.size(),
				"productCategoryName", cat == null || cat.isEmpty() ? "" : categoryName(cat),
				"productCategoryId", cat == null ? "" : cat, "noResultsFound", none,
				"facetFieldTagOptions", facets(found), "facetRangeOptions", priceFacet(found), "productResults", cards);
	}

	void sort(List<Product> l, String sort) {
		Comparator<Product> c = Comparator.comparingInt((Product p) -> p.seq);
		if (sort.startsWith("CREATED_STAMP")) c = Comparator.comparingInt((Product p) -> p.age);
		else if (sort.startsWith("PRICE_AED")) c = Comparator.comparingInt((Product p) -> p.price);
		if (sort.startsWith("PRICE_AED") && sort.endsWith("|DESC")) c = c.reversed();
		l.sort(c);
	}

	List<Object> facets(List<Product> found) {
		List<Object> r = new ArrayList<>();
		Map<String, Object> tags = map(seed.get("tags"));
		for (String f : FACETS) {
			List<Object> opts = new ArrayList<>();
			for (Map<String, Object> o : tagOptions.values()) {
				if (!f.equals(o.get("facet"))) continue;
				int n = 0;
				for (Product p : found) if (p.tags.get(f).contains(str(o.get("value")))) n++;
				if (n > 0) opts.add(Shop.m("parentTypeId", o.get("parent"), "value", o.get("value"), "text", o.get("label") + " (" + n + ")"));
			}
			if (!opts.isEmpty()) r.add(Shop.m("filterFacetField", f, "filterName", map(tags.get(f)).get("name"), "filterOptions", opts));
		}
		List<Object> cities = new ArrayList<>();
		for (Map<String, Object> l : localities.values()) {
			int n = 0;
			for (Product p : found) if (deliverable(p, str(l.get("id")))) n++;
			if (n > 0) cities.add(Shop.m("parentTypeId", "CITY_TAGS", "value", l.get("id"), "text", Shop.cap(str(l.get("city"))) + " (" + n + ")"));
		}
		if (!cities.isEmpty()) r.add(Shop.m("filterFacetField", "CITY_TAGS", "filterName", "City", "filterOptions", cities));
		r.add(Shop.m("filterFacetField", "deliveryDate", "filterName", "Delivery Date", "filterOptions", Shop.l(
				Shop.m("parentTypeId", "deliveryDate", "value", DMY.format(today()), "text", "Today"),
				Shop.m("parentTypeId", "deliveryDate", "value", DMY.format(today().plusDays(1)), "text", "Tomorrow"),
				Shop.m("parentTypeId", "deliveryDate", "value", "", "text", "Pick a date"))));
		return r;
	}

	List<Object> priceFacet(List<Product> found) {
		int[][] ranges = {{0, 100}, {100, 200}, {200, -1}};
		List<Object> opts = new ArrayList<>();
		for (int[] rg : ranges) {
			String end = rg[1] < 0 ? "*" : "" + rg[1], value = "[" + rg[0] + " TO " + end + "]";
			int n = 0;
			for (Product p : found) if (inRange(p.price, value)) n++;
			if (n > 0) opts.add(Shop.m("value", value, "priceStart", "" + rg[0], "priceEnd", end, "count", "" + n));
		}
		return opts.isEmpty() ? Collections.emptyList() : Shop.l(Shop.m("filterFacetField", "PRICE_AED", "filterName", "Price", "filterOptions", opts));
	}

	/** The productDetail data: the product, then its variant tree with each leaf as a full product. */
	Map<String, Object> detail(Product p) {
		Map<String, Object> e = event(p, null);
		Leaf first = p.leaves.get(0);
		Map<String, Object> d = leafFields(p, first, p.id, p.name);
		d.put("variantType", p.variants.isEmpty() ? "" : str(p.variants.get("type")));
		d.put("featureDesc", "");
		d.put("isSubVariantExist", p.leaves.size() > 1 && first.path.contains("|") ? "Y" : "N");
		if (e != null) d.put("priceSurgeDetails", Shop.m("eventDates", eventDates(e), "legendMessage", e.get("legend"), "notificationMessage", e.get("notification")));
		d.put("listOfVariants", variantNodes(p, p.variants, ""));
		return d;
	}

	private List<Object> variantNodes(Product p, Map<String, Object> node, String path) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> o : maps(node.get("options"))) {
			String sub = path.isEmpty() ? str(o.get("name")) : path + "|" + o.get("name");
			Map<String, Object> v;
			if (o.containsKey("options")) {
				v = Shop.m("featureDesc", o.get("name"), "variantType", o.get("type"), "listOfSubVariants", variantNodes(p, o, sub));
			} else {
				Leaf l = leaves.get(str(o.get("id")));
				v = leafFields(p, l, l.id, l.name());
				v.put("featureDesc", o.get("name"));
				v.put("variantType", "");
			}
			r.add(v);
		}
		return r;
	}

	private Map<String, Object> leafFields(Product p, Leaf l, String id, String name) {
		String longDesc = "<p>" + p.desc + "</p>" + (l.path.isEmpty() ? "" : "<p>Option: " + l.path.replace("|", ", ") + "</p>");
		return Shop.m("productId", id, "productName", name, "skuCode", "SKU-" + l.id, "prodCatalogId", seed.get("catalogId"),
				"primaryProductCategoryId", p.primary, "countryGeoId", "ARE", "defaultPrice", l.price, "price", l.price, "listPrice", l.list,
				"isPersonalizableImage", p.pImage, "isPersonalizableText", p.pText, "isPersonalizedProduct", p.pImage || p.pText,
				"longDescription", longDesc, "largeImageUrl", p.image, "smallImageUrl", p.image, "videoUrl", "", "rakhiProduct", false,
				"careInstructionsContent", "<p>Keep away from direct sunlight and heat.</p>",
				"deliveryInfoContent", "<p>Earliest delivery: " + (p.lead == 0 ? "today, when ordered before " + seed.get("sameDayCutoff") : "in " + p.lead + " day(s)") + ".</p>",
				"occassionUrl", "fq=OCCASION_TAGS:" + p.tags.get("OCCASION_TAGS").get(0),
				"occassionMessage", "More " + tagOptions.get("OCCASION_TAGS:" + p.tags.get("OCCASION_TAGS").get(0)).get("label") + " gifts");
	}
}
