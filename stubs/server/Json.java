package server;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small JSON reader and writer of the shop server replacement, so that the server needs no library
 * beyond the JDK. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Long or Double.
 * The writer also writes the public fields of the server's state objects (for debug output).
 */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != p.s.length()) throw p.err();
		return v;
	}

	private IllegalArgumentException err() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private void ws() {
		while (i < s.length() && s.charAt(i) <= ' ') i++;
	}

	private char next() {
		ws();
		if (i >= s.length()) throw err();
		return s.charAt(i);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			if (next() == '}') { i++; return m; }
			while (true) {
				if (next() != '"') throw err();
				String k = str();
				if (next() != ':') throw err();
				i++;
				m.put(k, value());
				c = next();
				i++;
				if (c == '}') return m;
				if (c != ',') throw err();
			}
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<>();
			if (next() == ']') { i++; return l; }
			while (true) {
				l.add(value());
				c = next();
				i++;
				if (c == ']') return l;
				if (c != ',') throw err();
			}
		}
		if (c == '"') return str();
		for (String w : new String[]{"true", "false", "null"}) {
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int st = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(st, i);
		try {
			if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) return Long.parseLong(n);
			return Double.parseDouble(n);
		} catch (NumberFormatException e) {
			throw err();
		}
	}

	private String str() {
		i++;
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length()) throw err();
			char c = s.charAt(i++);
			if (c == '"') return b.toString();
			if (c != '\\') { b.append(c); continue; }
			char e = s.charAt(i++);
			switch (e) {
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(e);
			}
		}
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	/** Money is kept to two decimals; a whole number is written without a fraction. */
	static String num(double d) {
		BigDecimal v = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof CharSequence || o instanceof Enum || o.getClass().getName().startsWith("java.time")) {
			quote(b, o.toString());
		} else if (o instanceof Double || o instanceof Float) {
			b.append(num(((Number) o).doubleValue()));
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			boolean first = true;
			for (Object e : (Collection<?>) o) {
				if (!first) b.append(',');
				first = false;
				write(b, e);
			}
			b.append(']');
		} else {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Field f : o.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers())) continue;
				try {
					m.put(f.getName(), f.get(o));
				} catch (IllegalAccessException e) {
					m.put(f.getName(), null);
				}
			}
			write(b, m);
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
			}
		}
		b.append('"');
	}
}
