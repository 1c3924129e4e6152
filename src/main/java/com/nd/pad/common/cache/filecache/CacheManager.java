/*
 * Disk cache of byte values addressed by a row key and a column key, with an 8-byte trailer
 * holding save time and lifetime that find checks and strips. Values whose stored size is over
 * VAL_LEN get a file of their own per row and column. Smaller values are packed into one file per
 * row, and their offsets and lengths are kept in an INI index guarded by indexLock. find looks in
 * the per-value file first, then in the row file, and returns null when nothing is stored or the
 * lifetime has passed.
 */
package com.nd.pad.common.cache.filecache;

import android.util.Log;

import com.nd.pad.common.threadpool.FixedThreadPoolHelper;
import com.nd.pad.common.utils.Arrays;
import com.nd.pad.common.utils.BitConvertor;
import com.nd.pad.common.utils.Encrypt;
import com.nd.pad.common.utils.IniEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * 缓存文件逻辑类 文件以行为单位存储，一个文件存改行的数据，行key=md5(rowkey),文件目录下另存一个索引文件*.index，
 * 索引文件以ini形式存储用于meta数据{str:int,int;}各项含义(列key的md5：开始地址，缓存数据长度);
 */
public class CacheManager {
	private static final String TAG = "CacheManager";
	private final int TIME_HOUR = 60 * 60;
	private final int TIME_DAY = 60 * 60 * 12 * 2;
	private final int VAL_LEN = 500 * 1024;
	private int MAX_SIZE = 5 * 1024 * 1024;
	/**
	 * Guards mInitEditor in both updateIndexFile and findPosLen.
	 */
	private Object indexLock = new Object();
	private Object fLock = new Object();
	protected File cacheDir;
	private FixedThreadPoolHelper mThreadPool;
	private File index;
	private IniEditor mInitEditor;
	private Runnable mCleanTask = new Runnable() {

		@Override
		public void run() {
		}
	};

	protected CacheManager(File cacheDir, long sizeLimit, int countLimit)
			throws IOException {
		// A sizeLimit of 0 keeps the 5 MB default; other values are cut to int.
		if (0 != sizeLimit)
			MAX_SIZE = (int) sizeLimit;
		mThreadPool = FixedThreadPoolHelper.getInstance();
		mThreadPool.execute(mCleanTask);
		this.cacheDir = cacheDir;
		// The index is named after the cache directory, so directory "img" gives "img/img.index";
		// it is created empty if missing and then loaded.
		index = new File(cacheDir, cacheDir.getName().concat(".index"));
		if (!index.exists()) {
			index.createNewFile();
		}
		mInitEditor = new IniEditor(false);
		mInitEditor.load(index);
	}

	/**
	 * Runs on the calling thread, so the index is saved before the data write returns.
	 */
	private void updateIndexFile(final String rowKey, final String colKey,
			final String val, final int inc) {
		// Moves the start offset of every column listed after colKey in this row by inc, then
		// stores val for colKey and saves the index. This relies on options being listed in the
		// order their data lies in the file. Example: a at 0,10 and b at 10,5; rewriting a with 14
		// bytes gives inc 4, so b becomes 14,5.
		try {
			synchronized (indexLock) {
				boolean b = mInitEditor.hasSection(rowKey);
				if (!b) {
					mInitEditor.addSection(rowKey);
				}
				List<String> list = mInitEditor.optionNames(rowKey);
				int pos = -1;
				for (int i = 0; i < list.size(); i++) {
					if (colKey.equals(list.get(i))) {
						pos = i;
						break;
					}
				}
				// A new column (pos -1) moves nothing, because its data is written at the end of
				// the file.
				if (pos > -1) {
					for (int i = pos + 1; i < list.size(); i++) {
						String opt = list.get(i);
						String s = mInitEditor.get(rowKey, opt);
						// Missing or empty entries are skipped and keep their offset.
						if (null == s || "".equals(s))
							continue;
						String[] vals = s.split(",");
						s = String.format("%d,%d", Integer
								.parseInt(vals[0]) + inc, Integer
								.parseInt(vals[1]));
						mInitEditor.set(rowKey, opt, s);
					}
				}
				mInitEditor.set(rowKey, colKey, val);
				mInitEditor.save(index);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File getFileAutoCreate(String key) throws IOException {
		File f = new File(cacheDir, Encrypt.md5(key));
		if (!f.exists()) {
			f.createNewFile();
		}
		return f;
	}

	private File getFile(String key) throws IOException {
		return new File(cacheDir, Encrypt.md5(key));
	}

	protected long[] findPosLen(String rowKey, String colKey)
			throws IOException {
		// Returns {offset, length}. A column not in the index gets the row file's current length
		// as offset and length 0, so its data is appended. An entry with fewer than two fields
		// gives {0,0}, and one that fails to parse gives {-1,-1}.
		long[] rec = new long[] { 0, 0 };
		synchronized (indexLock) {
			String rc = mInitEditor.get(rowKey, colKey);
			if (null != rc) {
				String[] s = rc.split(",");
				if (s.length >= 2) {
					try {
						rec[0] = Integer.parseInt(s[0]);
						rec[1] = Integer.parseInt(s[1]);
					} catch (Exception e) {
						e.printStackTrace();
						rec[1] = rec[0] = -1;
					}
				}
			} else {
				rec[0] = getFile(rowKey).length();
			}
		}
		Log.d(TAG, String.format("rowKey：%s-colKey：%s-POS,LEN：%s", rowKey,
				colKey, rec[0] + "," + rec[1]));
		return rec;
	}

	/**
	 * @param rowKey
	 *            缓存列表项input
	 * @param colKey
	 * @param value
	 *            缓存数据
	 * @throws IOException
	 */

	// ------------------------------------------------------------------------------
	public void update(String rowKey, String colKey, byte[] value)
			throws IOException {
		// data :value + timestamp + exptime
		int c = (int) (System.currentTimeMillis() / 1000);
		// Stored layout: value, then save time in seconds as 4 bytes, then a lifetime of 3600 as 4
		// bytes, so the stored length is the value length plus 8.
		byte[] cb = BitConvertor.intToByteArray(c);
		// 缓存时间3600秒
		byte[] tb = BitConvertor.intToByteArray(3600);

		byte[] bs = Arrays.merge(value, cb, tb);
		// The limit applies to the merged bytes: a 511,992-byte value makes exactly 512,000 and
		// still goes to the row file, while one byte more goes to its own file.
		if (bs.length > VAL_LEN) {
			aloneCache(rowKey, colKey, bs);
		} else {
			// Deletes any per-value file, so an older large value cannot hide this one, because
			// find checks that file first.
			getFile(Encrypt.md5(rowKey + colKey)).delete();
			unionCache(rowKey, colKey, bs);
		}
	}

	private void unionCache(String rowKey, String colKey, byte[] value)
			throws IOException {
		// put in a file
		String s = Encrypt.md5(rowKey);
		String s1 = Encrypt.md5(colKey);
		long[] pl = findPosLen(s, s1);
		final int offset = (int) pl[0];
		int oldLen = (int) pl[1];

		if (-1 == offset) {
			throw new RuntimeException("定位错误");
		}
		File file = getFile(s);
		int oldFileLen = (int) file.length();
		if (oldFileLen > MAX_SIZE) {
			throw new RuntimeException("文件超过设定大小");
		}
		int len = value.length;
		int incLen = len;
		// An offset inside the file means an old value is being replaced, so the file grows by the
		// difference in length; a new column at the end grows it by the full length.
		if (offset < oldFileLen) {
			incLen = len - oldLen;
		}
		if (!file.exists()) {
			file.createNewFile();
		}

		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(file, "rw");
			// Shrinking: bytes after the old value are copied left one at a time, then the file is
			// cut. Example: an old value of 10 at offset 0 in a 25-byte file, rewritten with 6,
			// moves bytes 10..24 to 6..20, and the length becomes 21.
			if (incLen < 0) {
				for (long i = offset + oldLen; i < out.length(); i++) {
					out.seek(i);
					byte temp = out.readByte();
					out.seek(i - Math.abs(incLen));
					out.writeByte(temp);
				}
				out.setLength(oldFileLen + incLen);
			} else {
				// Growing: the file is extended first, then bytes are copied right starting from
				// the end, so none is overwritten before it has been moved.
				out.setLength(oldFileLen + incLen);
				for (long i = out.length() - 1; i > offset + len - 1; i--) {
					out.seek(i - incLen);
					byte temp = out.readByte();
					out.seek(i);
					out.writeByte(temp);
				}
			}
			out.seek(offset);
			out.write(value);

			String val = String.format("%d,%d", offset, len);
			// incLen equal to len is taken as a new value at the end, which needs no shifting.
			if (incLen == len)
				updateIndexFile(s, s1, val, 0);
			else
				updateIndexFile(s, s1, val, incLen);

		} catch (Exception e) {
			// Write and index errors are printed and not rethrown, so update returns normally
			// after a failed write.
			e.printStackTrace();
		} finally {
			if (null != out)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private void aloneCache(String rowKey, String colKey, byte[] value)
			throws IOException {
		// The file name ends up as md5 of this hash, because getFile hashes again; update's delete
		// call names the same file.
		String nKey = Encrypt.md5(rowKey + colKey);
		File file = getFile(nKey);
		OutputStream os = new FileOutputStream(file);
		os.write(value);
		os.flush();
		os.close();
	}

	// ------------------------------------------------------------------------------
	public byte[] find(String rowKey, String colKey) throws IOException {
		byte[] b = null;

		// find from alone file;
		b = findFromAlone(rowKey, colKey);

		// find from union file;
		if (null == b) {
			b = findFromUnoin(rowKey, colKey);
		}

		if (null != b) {
			// Only a value that is present gets its trailer checked and removed.
			b = judgeNotExpired(b);
		}
		return b;
	}

	/**
	 * @return 没过期时返回去掉时间信息的数据，过期返回null
	 */
	private byte[] judgeNotExpired(byte[] b) {
		if (null != b) {
			byte[] destByte = new byte[4];
			int l = b.length;
			// The lifetime is read from the last 4 bytes and the save time from the 4 bytes before
			// them, so at least 8 bytes are needed. Example: saved at 1000 with lifetime 3600, the
			// value is returned at 4600 and is null at 4601.
			BitConvertor.copyBytes(b, destByte, l - 4, 4);
			int overT = BitConvertor.bytesToInt(destByte);
			destByte = new byte[4];
			BitConvertor.copyBytes(b, destByte, l - 8, 4);
			int saveT = BitConvertor.bytesToInt(destByte);

			int cT = (int) (System.currentTimeMillis() / 1000);
			if (cT - saveT > overT) {
				b = null;
			} else {
				byte[] buf = new byte[l - 8];
				BitConvertor.copyBytes(b, buf, 0, l - 8);
				b = buf;
			}
		}
		return b;
	}

	private byte[] findFromUnoin(String rowKey, String colKey)
			throws IOException {
		String s = Encrypt.md5(rowKey);
		long[] posLen = findPosLen(s, Encrypt.md5(colKey));
		int offset = (int) posLen[0];
		int len = (int) posLen[1];

		byte[] b = null;
		// A column not in the index has length 0 and counts as absent.
		if (-1 != offset && len > 0) {
			File file = getFile(s);
			RandomAccessFile in = null;
			try {
				b = new byte[len];
				in = new RandomAccessFile(file, "r");
				in.seek(offset);
				in.read(b, 0, len);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return b;
	}

	private byte[] findFromAlone(String rowKey, String colKey)
			throws IOException {
		String nKey = Encrypt.md5(rowKey + colKey);
		File file = getFile(nKey);
		int len = (int) file.length();
		// A missing file has length 0, so both a missing and an empty file fall through to the row
		// file.
		if (len <= 0) {
			return null;
		}
		InputStream is = new FileInputStream(file);
		byte[] buffer = new byte[len];
		is.read(buffer);
		is.close();
		return buffer;
	}

}
