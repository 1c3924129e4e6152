/*
 * Turns finished book downloads into installed books. Items are queued in waiteunzip, and doUnzip
 * starts up to three worker threads at a time. Each worker unpacks the zip, parses its key.clg
 * catalogue and book.tit metadata, and writes them through BookDbDAO, CatalogueDAO and
 * BookshelDAO. The queue, the unzipping set and the thread counter are shared by callers and
 * workers and are changed only while the waiteunzip lock is held. A finishing worker frees its
 * slot and calls doUnzip again, so waiting items start without a new request. On success it
 * deletes the download record and sends two broadcasts.
 */
package com.nd.k12.app.pocketlearning.download;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.k12.app.common.util.FileUtil;
import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.pocketlearning.dao.BookDbDAO;
import com.nd.k12.app.pocketlearning.dao.BookshelDAO;
import com.nd.k12.app.pocketlearning.dao.CatalogueDAO;
import com.nd.k12.app.pocketlearning.download.core.DownLoadTask;
import com.nd.k12.app.pocketlearning.download.core.IDownloadItem;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipException;

/**
 * 处理器对下载完成的中zip的处理
 */
public class ReleaseBook {

	/**
	 * Holds items that are waiting for an unzip or being unzipped, keyed by the item id as a
	 * string; an entry is removed only when its worker ends.
	 */
	private HashMap<String, IDownloadItem> waiteunzip = new HashMap<String, IDownloadItem>();
	/**
	 * Ids of queued items whose unzip thread is already running. Guarded by the waiteunzip lock.
	 */
	private Set<String> unzipping = new HashSet<String>();
	/**
	 * Counts running unzip threads. doUnzip keeps it at no more than 3, and each worker decrements
	 * it when it ends.
	 */
	private int THREAD_CUNT = 0;
	private static ReleaseBook mReleaseBook = null;
	private DownloadDaoImpl mDownloadDaoImpl;
	private Context mContext;

	public ReleaseBook() {

	}

	/**
	 * The DAO from the first call is kept, and the arguments of later calls are ignored.
	 */
	public static ReleaseBook getInstance(DownloadDaoImpl downloadDaoImpl) {
		if (mReleaseBook == null) {
			mReleaseBook = new ReleaseBook();
			mReleaseBook.mDownloadDaoImpl = downloadDaoImpl;
		}
		return mReleaseBook;
	}

	/**
	 * 解压书籍
	 * 
	 * @param ctx
	 */
	public void unzipBook(Context ctx, IDownloadItem item) {
		String key = String.valueOf(item.getItemId());

		synchronized (waiteunzip) {
			// A second request for an id that is already queued keeps the first item and only
			// triggers doUnzip again.
			if (!waiteunzip.containsKey(key)) {
				waiteunzip.put(key, item);
			}
		}
		// Runs even when nothing was added, so a freed slot can pick up a waiting item.
		doUnzip(ctx);
	}

	/**
	 * 设置解压线程数3
	 * 
	 * @param ctx
	 */
	private void doUnzip(Context ctx) {
		// Runs under the waiteunzip lock, which worker threads also hold to remove entries. An
		// entry that is still queued but already unzipping is not started again.
		synchronized (waiteunzip) {
			Iterator<String> iterator = waiteunzip.keySet().iterator();
			while (iterator.hasNext()) {
				String k = iterator.next();
				IDownloadItem downLoadBean = waiteunzip.get(k);
				// STATE_FINISH: download finished
				if (DownLoadTask.STATE_FINISH == downLoadBean
						.getDownloadState() && THREAD_CUNT < 3
						&& unzipping.add(k)) {
					unzipBookInner(ctx, downLoadBean);
					// Incrementing after the thread starts cannot race the worker's decrement,
					// because the worker must take the waiteunzip lock that this loop still holds.
					THREAD_CUNT++;
				}
			}
		}
	}

	public static final String RELEASE_BOOK_OK = "com.nd.k12.app.pocketlearning.download.RELEASE_BOOK_OK";

	/**
	 * 解壓zip并存入數據庫中
	 * 
	 * @param context
	 */
	private void unzipBookInner(final Context context, final IDownloadItem item) {
		// A local path of /sdcard/books and item id 42 give the folder /sdcard/books/42 and the
		// archive /sdcard/books/42.zip.tmp; the folder is also stored as the book's path.
		final String folder = item.getLocalPath().concat(
				"/" + item.getItemId());
		String fileName = folder.concat(".zip.tmp");

		final File file = new File(fileName);
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean success = false;

				try {
					FileUtil.upZipFile(file, folder);
					String path = folder.concat("/").concat("key.clg");
					// 路径
					JsonParser parser = new JsonParser();
					Reader reader = FileUtil
							.getReaderFromFile(path);
					// Each object in the key.clg array becomes one catalogue row with READ
					// starting at "0"; entries that are not objects are skipped.
					List<Map> catalogues = new ArrayList<Map>();
					if (reader != null) {
						JsonElement element = parser.parse(reader);
						if (element instanceof JsonArray) {
							JsonArray array = element.getAsJsonArray();
							for (int j = 0; j < array.size(); j++) {
								Map catalogue = new HashMap();
								JsonElement ele = array.get(j);
								if (ele instanceof JsonObject) {
									JsonObject ob = ele.getAsJsonObject();
									// Gson's get returns null for a missing key, so an entry
									// without any one of Q, B, P, A, S or R throws here and the
									// book is not imported.
									catalogue.put("QUESTION_ID", ob.get("Q")
											.getAsString());
									catalogue.put("BOOK_ID", ob.get("B")
											.getAsString());
									catalogue.put("SAVE_PATH", ob.get("P")
											.getAsString());
									catalogue.put("ATTRIBUTES", ob.get("A")
											.getAsString());
									catalogue.put("SERIAL", ob.get("S")
											.getAsString());
									catalogue.put("READ", "0");
									catalogue.put("BRIEF", ob.get("R")
											.getAsString());
									catalogues.add(catalogue);
								}
							}
						}
						reader.close();
						path = folder.concat("/").concat("book.tit");
						reader = FileUtil
								.getReaderFromFile(path);
						// If book.tit is missing or is not a JSON object, success stays false and
						// the finally block releases the slot.
						if (reader != null) {
							JsonElement booktitle = parser.parse(reader);
							if (booktitle instanceof JsonObject) {
								JsonObject ob = booktitle.getAsJsonObject();
								// book_id, version, downs, price and questions are required
								// numbers; the other fields become an empty string when they are
								// absent or JSON null.
								String book_id = String.valueOf(ob.get(
										"book_id").getAsInt());

								JsonElement ele = ob.get("edition");
								String edition = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									edition = ele.getAsString();
								}
								String bookversion = String.valueOf(ob
										.get("version").getAsInt());

								ele = ob.get("remote_cover");
								String remote_cover = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									remote_cover = ele.getAsString();
								}

								ele = ob.get("book_name");
								String book_name = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									book_name = ele.getAsString();
								}

								ele = ob.get("subject_id");
								String subject_id = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									subject_id = ele.getAsString();
								}

								ele = ob.get("subject_name");
								String subject_name = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									subject_name = ele.getAsString();
								}

								ele = ob.get("brief");
								String brief = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									brief = ele.getAsString();
								}

								ele = ob.get("author");
								String author = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									author = ele.getAsString();
								}

								ele = ob.get("profile");
								String profile = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									profile = ele.getAsString();
								}

								ele = ob.get("stype");
								String stype = "";
								if (ele != null && !(ele instanceof JsonNull)) {
									stype = ele.getAsString();
								}

								String downs = String.valueOf(ob.get("downs")
										.getAsInt());
								String price = String.valueOf(ob.get("price")
										.getAsInt());
								String questions = String.valueOf(ob.get(
										"questions").getAsInt());
								BookDbDAO bookDao = BookDbDAO
										.getInstancee(context);
								// The book row is written first, then the catalogues, then the
								// shelf entry.
								bookDao.insert(book_id, edition,
										String.valueOf(bookversion),
										remote_cover, folder, book_name,
										subject_id, subject_name, brief,
										author, profile, stype,
										String.valueOf(downs),
										String.valueOf(price),
										String.valueOf(questions), null);
								CatalogueDAO dao = CatalogueDAO
										.getInstancee(context);
								dao.insertCatalogues(catalogues);
								BookshelDAO shelfDao = BookshelDAO
										.getInstancee(context);
								shelfDao.insertOrUpdate(book_id, "0", "1");
								success = true;
								// The slot, the queue entry and the unzipping mark are released
								// and the download record is deleted under one lock, so doUnzip
								// never sees a half-finished item.
								synchronized (waiteunzip) {
									THREAD_CUNT--;
									waiteunzip.remove(String.valueOf(item
											.getItemId()));
									unzipping.remove(String.valueOf(item
											.getItemId()));
									if (item instanceof DownLoadBean) {
										try {
											mDownloadDaoImpl
													.delete((DownLoadBean) item);
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
								}
								// Starts waiting items now that a slot is free; this call runs on
								// the worker thread.
								doUnzip(context);
							}
						}
					}
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// A failed unzip gives its thread slot back and leaves the queue; its record
					// stays, so the next start tries it again.
					if (!success) {
						synchronized (waiteunzip) {
							THREAD_CUNT--;
							waiteunzip.remove(String.valueOf(item.getItemId()));
							unzipping.remove(String.valueOf(item.getItemId()));
						}
					}
					// The preference flag and both broadcasts are sent only after a full import,
					// and the second broadcast carries the item as an extra.
					if (success) {
						PreferenceUtil.putInteger(context, "KEY", 1);

						Intent intent = new Intent("com.nd.edu.bookrack");
						intent.putExtra("flag", 1);
						context.sendBroadcast(intent);

						Intent intent1 = new Intent(RELEASE_BOOK_OK);
						intent1.putExtra(RELEASE_BOOK_OK, item);
						context.sendBroadcast(intent1);
					}
				}
			}
		}).start();
	}

	/**
	 * Returns a copy of the queued items, built under the lock, so callers can iterate it while
	 * workers change the map.
	 */
	public List<IDownloadItem> getReleaseBookList() {
		List<IDownloadItem> list = new ArrayList<IDownloadItem>();

		synchronized (waiteunzip) {
			Set<String> set = waiteunzip.keySet();
			for (String key : set) {
				list.add(waiteunzip.get(key));
			}
			return list;
		}
	}

}
