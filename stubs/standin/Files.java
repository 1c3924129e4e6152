// Stand-in server, part of StandInServer: stands in for the book service's file host, mounted at
// /files/. Serves, with HEAD and Range (single range, 206) as the app's downloaders use them:
//   books/<id>.zip            a book in the layout ReleaseBook and the offline reader read:
//                             key.clg, book.tit, <id>.clg, <catalogue path>/<seg>.clg,
//                             <content path>.tit, icon.png, images/<name>
//   covers/<id>.png           the book cover (the same picture as icon.png)
//   images/<book id>/<name>   pictures the contents show
//   activities/<id>.png       banner pictures
//   apk/pocketlearning_<version name>.apk   the newest client package
// Everything is built from the data file when the server starts; pictures are solid-colour PNGs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Files implements HttpHandler {

	/** Entry time of every zip entry, so a book's zip is the same bytes on every start. */
	private static final long ENTRY_TIME = 1404172800000L;

	private final StandInServer server;
	/** Path below /files/ to content. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	Files(StandInServer server) {
		this.server = server;
		for (Data.Book book : server.data.books) {
			byte[] cover = png(120, 160, book.color);
			files.put("covers/" + book.id + ".png", cover);
			for (Data.Image img : book.images) {
				files.put("images/" + book.id + "/" + img.name, png(width(img.name), height(img.name), img.color));
			}
			files.put("books/" + book.id + ".zip", bookZip(book, cover));
		}
		for (Data.Activity a : server.data.activities) {
			files.put("activities/" + a.id + ".png", png(480, 160, a.color));
		}
		for (Data.Version v : server.data.clientVersions) {
			addClient(v);
		}
	}

	void addClient(Data.Version v) {
		files.put(apkPath(v), apk(v));
	}

	static String apkPath(Data.Version v) {
		return "apk/pocketlearning_" + v.versionName + ".apk";
	}

	int size(String path) {
		byte[] b = files.get(path);
		return b == null ? 0 : b.length;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = Call.pathOf(exchange).substring(StandInServer.FILES_PREFIX.length());
			byte[] bytes = files.get(path);
			String method = exchange.getRequestMethod().toUpperCase();
			if (bytes == null || !("GET".equals(method) || "HEAD".equals(method))) {
				new Call(exchange, "/", "/").replyError(404, "POCKET/PACK_BOOK_FILE_NOT_FOUND", "文件不存在: " + path);
				return;
			}
			send(exchange, path, bytes, "HEAD".equals(method));
		} finally {
			exchange.close();
		}
	}

	private void send(HttpExchange exchange, String path, byte[] bytes, boolean head) throws IOException {
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		int total = bytes.length;
		int from = 0;
		int to = total - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.trim().startsWith("bytes=") && !range.contains(",")) {
			String spec = range.trim().substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					from = Math.max(0, total - Integer.parseInt(spec.substring(1).trim()));
				} else if (dash > 0) {
					from = Integer.parseInt(spec.substring(0, dash).trim());
					String end = spec.substring(dash + 1).trim();
					if (!end.isEmpty()) {
						to = Math.min(total - 1, Integer.parseInt(end));
					}
				}
			} catch (NumberFormatException e) {
				from = 0;
				to = total - 1;
			}
			if (dash < 0 || from > to || from >= total) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		int length = to - from + 1;
		if (head) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes, from, length);
		out.close();
	}

	// ---- the book zip ----

	private byte[] bookZip(Data.Book book, byte[] cover) {
		String base = server.baseUrl();
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

		List<Map<String, Object>> keys = new ArrayList<Map<String, Object>>();
		for (Data.Context ctx : book.contexts) {
			Map<String, Object> k = new LinkedHashMap<String, Object>();
			k.put("Q", ctx.id);
			k.put("B", book.id);
			k.put("P", ctx.path);
			k.put("A", ctx.typeId == null ? "" : ctx.typeId);
			k.put("S", ctx.index);
			k.put("R", ctx.shortTitle);
			keys.add(k);
		}
		entries.put("key.clg", json(keys));

		Data.Subject subject = server.data.subject(book.subjectId);
		Data.Property property = server.data.property(book.propertyId);
		Map<String, Object> tit = new LinkedHashMap<String, Object>();
		tit.put("book_id", book.id);
		tit.put("edition", book.versionName);
		tit.put("version", book.versionCode);
		tit.put("remote_cover", base + "files/covers/" + book.id + ".png");
		tit.put("book_name", book.name);
		tit.put("subject_id", String.valueOf(book.subjectId));
		tit.put("subject_name", subject == null ? "" : subject.name);
		tit.put("brief", book.content);
		tit.put("author", book.authorName);
		tit.put("profile", book.author);
		tit.put("stype", property == null ? "" : property.name);
		tit.put("downs", book.downloadCount);
		tit.put("price", book.gold);
		tit.put("questions", book.contexts.size());
		entries.put("book.tit", json(tit));

		// the root list is <id>.clg; a catalogue "<id>/a/b" lists its children in a/b/b.clg
		entries.put(book.id + ".clg", json(listOf(book.catalogs, null)));
		addCatalogs(entries, book.catalogs, book, base);

		entries.put("icon.png", cover);
		for (Data.Image img : book.images) {
			entries.put("images/" + img.name, files.get("images/" + book.id + "/" + img.name));
		}
		return zip(entries);
	}

	private void addCatalogs(Map<String, byte[]> entries, List<Data.Catalog> catalogs, Data.Book book, String base) {
		for (Data.Catalog c : catalogs) {
			String dir = c.path.substring(c.path.indexOf('/') + 1);
			entries.put(dir + "/" + c.id + ".clg", json(listOf(c.catalogs, c.contexts)));
			addCatalogs(entries, c.catalogs, book, base);
			for (Data.Context ctx : c.contexts) {
				entries.put(dir + "/" + ctx.id + ".tit", contextTit(ctx, book, base));
			}
		}
	}

	private static List<Map<String, Object>> listOf(List<Data.Catalog> catalogs, List<Data.Context> contexts) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Data.Catalog c : catalogs) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("T", c.name);
			e.put("P", c.path);
			list.add(e);
		}
		if (contexts != null) {
			for (Data.Context ctx : contexts) {
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("T", ctx.shortTitle);
				e.put("P", ctx.path);
				list.add(e);
			}
		}
		return list;
	}

	/** One content as the offline reader reads it; the file must end with its closing brace. */
	private static byte[] contextTit(Data.Context ctx, Data.Book book, String base) {
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("N", Data.html(ctx.content, book, base) + Data.html(ctx.options, book, base));
		q.put("E", Data.html(ctx.analysis, book, base));
		q.put("A", Data.html(ctx.answer, book, base));
		q.put("F", "");
		q.put("T", "");
		List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
		questions.add(q);
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("D", "");
		t.put("I", String.valueOf(ctx.id));
		t.put("M", ctx.typeId == null ? "" : ctx.typeId);
		t.put("B", ctx.shortTitle);
		t.put("S", String.valueOf(ctx.index));
		t.put("Q", questions);
		return json(t);
	}

	private static byte[] json(Object value) {
		try {
			return Call.JSON.writeValueAsBytes(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] zip(Map<String, byte[]> entries) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				ZipEntry entry = new ZipEntry(e.getKey());
				entry.setTime(ENTRY_TIME);
				zip.putNextEntry(entry);
				zip.write(e.getValue());
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * The client package in this stub is a zip holding one text entry, with no
	 * AndroidManifest.xml, no code and no signature, so Android's package installer refuses it;
	 * only its download, size and Range handling can be exercised.
	 */
	private static byte[] apk(Data.Version v) {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		entries.put("README.txt", ("Stand-in package of the client " + v.versionName + " (version code "
				+ v.versionCode + "), served by standin.StandInServer.\n").getBytes(StandardCharsets.UTF_8));
		return zip(entries);
	}

	// ---- pictures ----

	/** The width in a name like fig_160+90.png, else 100. */
	private static int width(String name) {
		int u = name.lastIndexOf('_');
		int p = name.lastIndexOf('+');
		try {
			return Integer.parseInt(name.substring(u + 1, p));
		} catch (RuntimeException e) {
			return 100;
		}
	}

	private static int height(String name) {
		int p = name.lastIndexOf('+');
		int d = name.lastIndexOf('.');
		try {
			return Integer.parseInt(name.substring(p + 1, d));
		} catch (RuntimeException e) {
			return 100;
		}
	}

	/** A w x h PNG of one colour ("#rrggbb"), 8-bit RGB. */
	static byte[] png(int w, int h, String color) {
		int rgb = Integer.parseInt(color == null ? "888888" : color.replace("#", ""), 16);
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
