// Stand-in server, part of StandInServer: the book service's catalogue, read from the classpath
// resource standin/books.json (base data, books with their catalogues and contents, banners,
// welcome messages, seed accounts, newest clients). Fixed while the server runs.
package standin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Data {

	static class Subject {
		public int id;
		public String name;
		public int status;
		public int lastModified;
	}

	static class Property {
		public int id;
		public String name;
		public int parentId;
		public int status;
		public int lastModified;
	}

	static class Relation {
		public int id;
		public int subjectId;
		public String propertyId;
		public int status;
		public int lastModified;
	}

	static class Image {
		public String name;
		public String color;
	}

	static class Book {
		public int id;
		public String name;
		public int subjectId;
		public int propertyId;
		public int gold;
		public int realGold;
		public int discountType;
		public int versionCode;
		public String versionName;
		public String content;
		public String author;
		public String authorName;
		public int downloadCount;
		public int lastModified;
		public boolean recommend;
		public String color;
		public List<Image> images = new ArrayList<Image>();
		public List<Catalog> catalogs = new ArrayList<Catalog>();
		/** Every content of the book in reading order; index i has serial i + 1. */
		@JsonIgnore
		final List<Context> contexts = new ArrayList<Context>();
	}

	static class Catalog {
		public int id;
		public String name;
		/** A catalogue holds either catalogues or contents. */
		public List<Catalog> catalogs = new ArrayList<Catalog>();
		public List<Context> contexts = new ArrayList<Context>();
		@JsonIgnore
		int parentId;
		/** "<book id>/<catalogue id>/...", the path the app's catalogue screens build. */
		@JsonIgnore
		String path;
		@JsonIgnore
		Book book;
	}

	static class Context {
		public int id;
		public String shortTitle;
		public String typeId;
		public int gold;
		public String content;
		public String options;
		public String answer;
		public String analysis;
		public String advise;
		public String example;
		public String knowledges;
		@JsonIgnore
		int index;
		@JsonIgnore
		String path;
		@JsonIgnore
		Catalog catalog;
		@JsonIgnore
		Book book;
	}

	static class Activity {
		public int id;
		public String title;
		public String content;
		public String color;
		public int lastModified;
	}

	static class Message {
		public String title;
		public String content;
	}

	static class SeedUser {
		public String mobile;
		public String userName;
		public String nickName;
		public String password;
		public int gold;
	}

	static class Version {
		public int platform;
		public int versionCode;
		public String versionName;
		public int lowestVersionCode;
		public String content;
	}

	public List<Subject> subjects = new ArrayList<Subject>();
	public List<Property> propertys = new ArrayList<Property>();
	public List<Relation> subjectPropertyRelates = new ArrayList<Relation>();
	public List<Book> books = new ArrayList<Book>();
	public List<Activity> activities = new ArrayList<Activity>();
	public List<Message> messages = new ArrayList<Message>();
	public List<SeedUser> users = new ArrayList<SeedUser>();
	public List<Version> clientVersions = new ArrayList<Version>();

	@JsonIgnore
	final Map<Integer, Book> bookById = new HashMap<Integer, Book>();
	@JsonIgnore
	final Map<Integer, Catalog> catalogById = new HashMap<Integer, Catalog>();
	@JsonIgnore
	final Map<Integer, Context> contextById = new HashMap<Integer, Context>();

	static Data load() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		try (InputStream in = Data.class.getResourceAsStream("books.json")) {
			if (in == null) {
				throw new IllegalStateException("standin/books.json is not on the class path");
			}
			Data data = mapper.readValue(in, Data.class);
			data.index();
			return data;
		} catch (IOException e) {
			throw new IllegalStateException("standin/books.json: " + e.getMessage(), e);
		}
	}

	private void index() {
		for (Book book : books) {
			bookById.put(book.id, book);
			for (Catalog c : book.catalogs) {
				walk(book, c, 0, String.valueOf(book.id));
			}
		}
	}

	private void walk(Book book, Catalog catalog, int parentId, String parentPath) {
		catalog.book = book;
		catalog.parentId = parentId;
		catalog.path = parentPath + "/" + catalog.id;
		catalogById.put(catalog.id, catalog);
		for (Catalog child : catalog.catalogs) {
			walk(book, child, catalog.id, catalog.path);
		}
		for (Context ctx : catalog.contexts) {
			ctx.book = book;
			ctx.catalog = catalog;
			ctx.path = catalog.path + "/" + ctx.id;
			book.contexts.add(ctx);
			ctx.index = book.contexts.size();
			contextById.put(ctx.id, ctx);
		}
	}

	Property property(int id) {
		for (Property p : propertys) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	Subject subject(int id) {
		for (Subject s : subjects) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	int bookCount(int subjectId) {
		int n = 0;
		for (Book b : books) {
			if (b.subjectId == subjectId) {
				n++;
			}
		}
		return n;
	}

	private static final Pattern IMG = Pattern.compile("\\{img:([^}]+)\\}");

	/** A text with its {img:NAME} marks made into img tags served by this server. */
	static String html(String text, Book book, String baseUrl) {
		if (text == null) {
			return "";
		}
		Matcher m = IMG.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + baseUrl + "files/images/" + book.id + "/"
					+ m.group(1) + "\"/>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
