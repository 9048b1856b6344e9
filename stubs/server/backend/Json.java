// Stand-in for the app's backend: the tiny JSON reader and writer it uses (no org.json on the server side).
package backend;

import java.util.*;

/** Objects are LinkedHashMap, arrays ArrayList, numbers Long or Double. Output is pure ASCII (\\u escapes). */
final class Json {
	private final String s;
	private int i;

	private Json(String s) { this.s = s; }

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i < text.length()) throw new IllegalArgumentException("JSON: trailing text at " + j.i);
		return v;
	}

	private void ws() { while (i < s.length() && s.charAt(i) <= ' ') i++; }

	private char next() { ws(); if (i >= s.length()) throw new IllegalArgumentException("JSON: unexpected end"); return s.charAt(i++); }

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			ws();
			if (s.charAt(i) == '}') { i++; return m; }
			do {
				if (next() != '"') throw new IllegalArgumentException("JSON: key expected at " + i);
				String k = str();
				if (next() != ':') throw new IllegalArgumentException("JSON: ':' expected at " + i);
				m.put(k, value());
			} while (next() == ',');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			ws();
			if (s.charAt(i) == ']') { i++; return l; }
			do { l.add(value()); } while (next() == ',');
			return l;
		}
		if (c == '"') return str();
		i--;
		for (String w : new String[] {"true", "false", "null"})
			if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w.equals("true")); }
		int b = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(b, i);
		if (n.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + b);
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private String str() {
		StringBuilder b = new StringBuilder();
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c != '\\') { b.append(c); continue; }
			char e = s.charAt(i++);
			switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(e);
			}
		}
		return b.toString();
	}

	static String write(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) { b.append(sep); quote(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue()); sep = ","; }
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			String sep = "";
			for (Object o : (List<?>) v) { b.append(sep); write(b, o); sep = ","; }
			b.append(']');
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			b.append(d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d));
		} else if (v == null || v instanceof Number || v instanceof Boolean) b.append(v);
		else quote(b, v.toString());
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 32 || c > 126) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}

	/** obj("k1", v1, "k2", v2, ...) */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static List<Object> arr(Object... v) { return new ArrayList<>(List.of(v)); }
}
