// Stand-in server, part of StandInServer: one user as the account service and the book service
// keep it (login, profile and ex-info; gold, purchases, shelf, favourites, messages, gold
// records, reading, feedback). Held in memory only; guarded by the server's lock.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Account {

	static class ShelfBook {
		final int bookId;
		int lastContextId;
		String lastContextPath = "";

		ShelfBook(int bookId) {
			this.bookId = bookId;
		}
	}

	static class Message {
		final int id;
		final String title;
		final String content;
		final long startTime;
		boolean read;

		Message(int id, String title, String content, long startTime) {
			this.id = id;
			this.title = title;
			this.content = content;
			this.startTime = startTime;
		}
	}

	/** A gold record; revenues have positive gold, expenses negative. */
	static class GoldRecord {
		final long id;
		final int gold;
		final int typeId;
		final String content;
		final long time;

		GoldRecord(long id, int gold, int typeId, String content, long time) {
			this.id = id;
			this.gold = gold;
			this.typeId = typeId;
			this.content = content;
			this.time = time;
		}
	}

	static final int GOLD_REGISTER = 1;
	static final int GOLD_LOGIN = 2;
	static final int GOLD_SIGN_IN = 3;
	static final int GOLD_BUY_BOOK = 11;
	static final int GOLD_BUY_CONTEXT = 12;

	final long uid;
	final String mobile;
	String userName;
	String nickName;
	/** What the client sent: UCManager's salted md5 of the password. */
	String password;
	/** Keys are "<realm>.<key>", as the account service answers them. */
	final Map<String, Object> realmExinfo = new LinkedHashMap<String, Object>();

	int gold;
	int goldAll;
	int goldUsed;
	final Set<Integer> booksBought = new HashSet<Integer>();
	final Set<Integer> contextsBought = new HashSet<Integer>();
	final LinkedHashMap<Integer, ShelfBook> shelf = new LinkedHashMap<Integer, ShelfBook>();
	/** Book id to the ids of its favourite contents, in the order added. */
	final Map<Integer, LinkedHashSet<Integer>> favourites = new LinkedHashMap<Integer, LinkedHashSet<Integer>>();
	final List<Message> messages = new ArrayList<Message>();
	final List<GoldRecord> records = new ArrayList<GoldRecord>();
	final List<String> feedbacks = new ArrayList<String>();
	final Set<Integer> readContexts = new HashSet<Integer>();
	long readDuration;
	/** Day (yyyy-MM-dd) of the last sign-in and the second it happened. */
	String signDay;
	long signTime;
	String loginAwardDay;
	boolean registerAwarded;
	long lastModified;

	Account(long uid, String mobile) {
		this.uid = uid;
		this.mobile = mobile;
	}

	int unreadCount() {
		int n = 0;
		for (Message m : messages) {
			if (!m.read) {
				n++;
			}
		}
		return n;
	}
}
