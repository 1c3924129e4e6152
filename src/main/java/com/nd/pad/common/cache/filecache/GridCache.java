/*
 * Stores values on disk under a pair of keys, a row key and a column key, through one shared
 * CacheManager. setValue turns each supported value into bytes (UTF-8 text for strings and JSON,
 * BitmapUtil output for bitmaps, Java object serialization for other Serializable values) and puts
 * a type tag in front before handing the bytes to the manager. getValue fetches the bytes, reads
 * the tag back from the first two bytes, strips it and rebuilds a value of the matching kind.
 * Instances come only from the static get methods, which share one instance for the whole process.
 */
package com.nd.pad.common.cache.filecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nd.pad.common.utils.Arrays;
import com.nd.pad.common.utils.BitConvertor;
import com.nd.pad.common.utils.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存查件类
 */
public class GridCache {

    /**
     * Default count limit handed to CacheManager by get(Context), together with MAX_SIZE (5 * 1024
     * * 1024 = 5,242,880).
     */
    private final static int MAX_COUNT = Integer.MAX_VALUE;
    //缓存文件的最大值
    private final static int MAX_SIZE = 1024 * 1024 * 5;

    //field value type
    private final static short TYPE_STR = 1;
    /**
     * These tags are stored in front of every value and decide how getValue rebuilds it, so
     * changing a number makes entries already on disk decode as another kind or as null.
     */
    private final static short TYPE_BITMAP = 2;
    private final static short TYPE_SER = 3;
    private final static short TYPE_JSON_ARRAY = 4;
    private final static short TYPE_JSON_OBJ = 5;

    private CacheManager mCache;
    /**
     * Created by the first get call and returned by every later one.
     */
    private static GridCache mInstance = null;

    /**
     * cache缓存含有三个数据(RowKey,ColumnKey，Value)
     * @param ctx context在Activity中获取
     * @return 缓存对象  cache、
     * @throws IOException
     */
    public static GridCache get(Context ctx) throws IOException {
        // Uses the default limits and the "Cache" folder under the app cache directory.
        return get(ctx, MAX_SIZE, MAX_COUNT);
    }

    public static GridCache get(Context ctx, long max_zise, int max_count) throws IOException {
        File dir = new File(ctx.getCacheDir(), "Cache");
        return get(dir, max_zise, max_count);
    }

    private static GridCache get(File cacheDir, long max_zise, int max_count) throws IOException {
        // Runs on every call, even when the instance already exists, so a missing directory is
        // recreated or reported each time.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        // Only the first call's directory and limits take effect, and later calls get the same
        // instance whatever arguments they pass.
        if (mInstance == null) {
            mInstance = new GridCache(cacheDir, max_zise, max_count);
        }
        return mInstance;
    }

    private GridCache(File cacheDir, long max_size, int max_count) throws IOException {
        mCache = new CacheManager(cacheDir, max_size, max_count);
    }

    /**
     * 支持string、jsonobject、jsonArray、bitmap类型的缓存
     *    如果不是这四种类型，但是实现了序列化接口也可以进行缓存，而且还支持bean的存储
     *    RowKey的作用是useName。
     * 添加时首先得到RowKey,如果已经存在与缓存中，替换其它不做处理
     * @param rowKey 用户名，用于区分不同的存储用户
     * @param colKey 键值，一对一形式
     * @param value 存储的值
     */
    public <T> void setValue(String rowKey, String colKey, T value) {
        // String is checked before Serializable because String also implements Serializable and
        // would otherwise be stored with TYPE_SER through object serialization.
        if (value instanceof String) {
            try {
                byte[] b = ((String)value).getBytes("UTF-8");
                byte[] bx = BitConvertor.shortToByteArray(TYPE_STR);
                // For "hi" the stored bytes are the TYPE_STR tag followed by the two UTF-8 bytes
                // of "hi", and getValue drops the first two bytes to get the text back.
                b = Arrays.merge(bx, b);
                put(rowKey, colKey, b);
            } catch (Exception e) {
                // A failure is only printed, so nothing is stored and the caller is not told.
                e.printStackTrace();
            }
        } else if (value instanceof JSONObject) {
            try {
                byte[] b = ((JSONObject)value).toString().getBytes("UTF-8");
                byte[] bx = BitConvertor.shortToByteArray(TYPE_JSON_OBJ);
                b = Arrays.merge(bx, b);
                put(rowKey, colKey, b);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (value instanceof JSONArray) {
            try {
                byte[] b = ((JSONArray)value).toString().getBytes("UTF-8");
                byte[] bx = BitConvertor.shortToByteArray(TYPE_JSON_ARRAY);
                b = Arrays.merge(bx, b);
                put(rowKey, colKey, b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (value instanceof Bitmap) {
            put(rowKey, colKey, (Bitmap)value);
        } else if (value instanceof Serializable) {
            Serializable serializable = (Serializable)value;
            put(rowKey, colKey, serializable);
        } else {
            // A null value also ends here, since instanceof is false for null.
            throw new RuntimeException(
                    "can't cache the value ; values must be type like this: Serializable/String/JSONObject/JSONArray/Bitmap");
        }
    }

    private void put(String key, String colKey, Serializable value) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // The whole object graph reachable from value must be serializable, otherwise
            // writeObject throws and the exception is only printed.
            oos.writeObject(value);
            byte[] data = baos.toByteArray();
            byte[] bx = BitConvertor.shortToByteArray(TYPE_SER);
            data = Arrays.merge(bx, data);
            put(key, colKey, data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectOutputStream also closes the underlying ByteArrayOutputStream.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }

    }

    private void put(String key, String colKey, Bitmap value) {
        byte[] b;
        try {
            b = BitmapUtil.Bitmap2Bytes(value);
            byte[] bx = BitConvertor.shortToByteArray(TYPE_BITMAP);
            b = Arrays.merge(bx, b);
            put(key, colKey, b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void put(String rowKey, String colKey, byte[] value) throws IOException {
        // Every typed put funnels through here; the IOException is caught by each caller and only
        // printed.
        mCache.update(rowKey, colKey, value);
    }

    /**
     * An IOException from find is printed and yields null, which getValue treats the same as a
     * missing entry.
     */
    private byte[] getAsBinary(String rowKey, String colKey) {
        byte[] bte = null;
        try {
            bte = mCache.find(rowKey, colKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bte;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String rowKey, String colKey) {
        byte[] data = getAsBinary(rowKey, colKey);
        if (data == null) {
            return null;
        }
        // The first two bytes hold the type tag written by setValue, and the rest is the payload.
        byte[] type = new byte[2];
        BitConvertor.copyBytes(data, type, 0, 2);
        data = Arrays.copyOfRange(data, 2, data.length);
        short stype = BitConvertor.bytesToShort(type);
        if (TYPE_BITMAP == stype) {
            Bitmap re_bitmap = null;
            try {
                // A decode failure is printed and null is returned.
                re_bitmap = data == null ? null : BitmapUtil.Bytes2Bimap(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (T)re_bitmap;
        }
        if (TYPE_JSON_ARRAY == stype) {
            JSONArray jsonarray = null;
            try {
                String str = new String(data, "UTF-8");
                jsonarray = new JSONArray(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (T)jsonarray;
        }
        if (TYPE_JSON_OBJ == stype) {
            JSONObject jsonobject = null;
            try {
                String str = new String(data, "UTF-8");
                jsonobject = new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (T)jsonobject;
        }
        // Deserializing needs the stored class to be on the classpath; any failure returns null.
        if (TYPE_SER == stype) {
            Object reObject = null;
            if (data != null) {
                ByteArrayInputStream bais = null;
                ObjectInputStream ois = null;
                try {
                    bais = new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bais);
                    reObject = ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (null != bais) {
                        try {
                            bais.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != ois) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The unchecked cast is only checked where the caller assigns the result, so asking
            // for the wrong T shows up there as a ClassCastException.
            return (T)reObject;
        }
        if (TYPE_STR == stype) {
            String tmpStr = null;
            try {
                tmpStr = new String(data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return (T)tmpStr;
        }

        // An unknown tag returns null rather than failing.
        return null;

    }

    public Drawable getAsDrawable(String rowKey, String colKey) {
        // An entry stored under another type makes this cast throw ClassCastException.
        Bitmap bm = (Bitmap)getValue(rowKey, colKey);
        return bm == null ? null : BitmapUtil.bitmap2Drawable(bm);
    }
}
