// Stand-in for the park's server: its data (park-data.json) and what it computes from it (table sync text, routes, media).
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ParkData {
	final JsonObject root;
	private final List<double[]> nodes = new ArrayList<double[]>();
	private final List<int[]> edges = new ArrayList<int[]>();

	ParkData(String json) {
		root = JsonParser.parseString(json).getAsJsonObject();
		for (JsonElement path : root.getAsJsonArray("paths")) {
			int prev = -1;
			for (JsonElement p : path.getAsJsonArray()) {
				int n = node(p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble());
				if (prev >= 0) edges.add(new int[] { prev, n });
				prev = n;
			}
		}
	}

	private int node(double lat, double lng) {
		for (int i = 0; i < nodes.size(); i++)
			if (nodes.get(i)[0] == lat && nodes.get(i)[1] == lng) return i;
		nodes.add(new double[] { lat, lng });
		return nodes.size() - 1;
	}

	/** GetBeanCon: the settings whose keys are asked for. */
	JsonArray config(String strValue) {
		JsonArray out = new JsonArray();
		List<String> asked = Arrays.asList(strValue.split(","));
		for (JsonElement e : root.getAsJsonArray("beancon"))
			if (asked.contains(e.getAsJsonObject().get("key").getAsString())) out.add(e);
		return out;
	}

	static int version(JsonObject table) {
		int v = 0;
		for (JsonElement r : table.getAsJsonArray("rows")) v = Math.max(v, r.getAsJsonObject().get("version").getAsInt());
		return v;
	}

	/** QueryBaseEntityList: the newest state of each row changed since the asked version, in RowDeserializer's text format. */
	String tableText(String name, int asked) {
		JsonObject t = root.getAsJsonObject("tables").getAsJsonObject(name);
		if (t == null || asked == version(t)) return "";
		JsonArray cols = t.getAsJsonArray("columns");
		Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
		for (JsonElement r : t.getAsJsonArray("rows")) {
			JsonObject row = r.getAsJsonObject();
			String key = row.get(cols.get(0).getAsString()).getAsString();
			JsonObject had = latest.get(key);
			if ((asked > version(t) || row.get("version").getAsInt() > asked)
					&& (had == null || had.get("version").getAsInt() <= row.get("version").getAsInt())) latest.put(key, row);
		}
		if (latest.isEmpty()) return "";
		StringBuilder sb = new StringBuilder("IsNeedUpdate,true\nTableVersion," + version(t) + "\n" + escape(name) + "," + latest.size() + "\n");
		for (int i = 0; i < cols.size(); i++) sb.append(i == 0 ? "" : ",").append(escape(cols.get(i).getAsString()));
		for (JsonObject row : latest.values()) {
			sb.append("\n");
			for (int i = 0; i < cols.size(); i++) {
				JsonElement v = row.get(cols.get(i).getAsString());
				sb.append(i == 0 ? "" : ",").append(escape(v == null || v.isJsonNull() ? "" : v.getAsString()));
			}
		}
		return sb.append("\n").toString();
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace(",", "\\,").replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\\n");
	}

	/** Latest row of a place (T_Instance) by id, or null. */
	JsonObject place(long id) {
		JsonObject best = null;
		for (JsonElement r : root.getAsJsonObject("tables").getAsJsonObject("T_Instance").getAsJsonArray("rows")) {
			JsonObject o = r.getAsJsonObject();
			if (o.get("Instance_Id").getAsLong() == id && (best == null || o.get("version").getAsInt() >= best.get("version").getAsInt())) best = o;
		}
		return best;
	}

	static double metres(double[] a, double[] b) {
		double r = Math.PI / 180, dLat = (b[0] - a[0]) * r, dLng = (b[1] - a[1]) * r;
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a[0] * r) * Math.cos(b[0] * r) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The path edge nearest to p (flat approximation, longitude scaled by the cosine of the latitude). */
	private int[] nearestEdge(double[] p) {
		int[] best = null;
		double bestD = Double.MAX_VALUE, k = Math.cos(p[0] * Math.PI / 180);
		for (int[] e : edges) {
			double[] u = nodes.get(e[0]), v = nodes.get(e[1]);
			double dx = (v[1] - u[1]) * k, dy = v[0] - u[0], px = (p[1] - u[1]) * k, py = p[0] - u[0];
			double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
			double d = Math.hypot(px - t * dx, py - t * dy);
			if (d < bestD) { bestD = d; best = e; }
		}
		return best;
	}

	/** MapGetAToB: A, the shortest way along the park's paths (Dijkstra from the ends of B's nearest path), then B. */
	List<double[]> route(double[] a, double[] b) {
		int n = nodes.size();
		int[] ea = nearestEdge(a), eb = nearestEdge(b);
		if (ea == eb) return new ArrayList<double[]>(Arrays.asList(a, b));
		double[] dist = new double[n];
		int[] next = new int[n];
		boolean[] done = new boolean[n];
		Arrays.fill(dist, Double.MAX_VALUE);
		Arrays.fill(next, -1);
		for (int end : eb) dist[end] = metres(b, nodes.get(end));
		for (int k = 0; k < n; k++) {
			int u = -1;
			for (int i = 0; i < n; i++) if (!done[i] && (u < 0 || dist[i] < dist[u])) u = i;
			if (dist[u] == Double.MAX_VALUE) break;
			done[u] = true;
			for (int[] e : edges) {
				int v = e[0] == u ? e[1] : e[1] == u ? e[0] : -1;
				if (v >= 0 && dist[u] + metres(nodes.get(u), nodes.get(v)) < dist[v]) {
					dist[v] = dist[u] + metres(nodes.get(u), nodes.get(v));
					next[v] = u;
				}
			}
		}
		int from = metres(a, nodes.get(ea[0])) + dist[ea[0]] <= metres(a, nodes.get(ea[1])) + dist[ea[1]] ? ea[0] : ea[1];
		List<double[]> out = new ArrayList<double[]>();
		out.add(a);
		for (int v = from; v >= 0; v = next[v]) out.add(nodes.get(v));
		out.add(b);
		return out;
	}

	JsonObject line(int id) {
		for (JsonElement l : root.getAsJsonArray("lines")) if (l.getAsJsonObject().get("id").getAsInt() == id) return l.getAsJsonObject();
		return null;
	}

	/** GetPoint: the way through a line's stops, leg by leg. */
	List<double[]> linePoints(int id) {
		List<double[]> out = new ArrayList<double[]>();
		JsonObject l = line(id);
		if (l == null) return out;
		double[] last = null;
		for (JsonElement s : l.getAsJsonArray("stops")) {
			JsonObject p = place(s.getAsLong());
			double[] here = { p.get("lat").getAsDouble(), p.get("lng").getAsDouble() };
			if (last == null) out.add(here);
			else { List<double[]> leg = route(last, here); out.addAll(leg.subList(1, leg.size())); }
			last = here;
		}
		return out;
	}

	/** A small picture whose colour follows its name. */
	static byte[] picture(String name, String format) throws IOException {
		BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 48, 32);
		g.setColor(Color.WHITE);
		g.fillOval(16, 8, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/** Half a second of tone as 8 kHz 8-bit mono WAV, pitch following the name. */
	static byte[] sound(String name) {
		int n = 4000;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		double hz = 300 + (name.hashCode() & 0x1FF);
		for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
		return b.array();
	}
}
