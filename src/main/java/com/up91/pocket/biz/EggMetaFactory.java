/*
 * Supplies egg metadata through a single lazily created instance. It fetches the EggFlyWeight
 * table once from resource/get and reuses it, both to attach a Meta to each Egg and to look up the
 * message shown when an egg is obtained. A failed or empty load leaves the table null, so the next
 * call fetches again, and lookups that hit null are logged and swallowed.
 */
package com.up91.pocket.biz;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.up91.pocket.biz.convert.EggFlyWeightDeserializer;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.common.var.RESTConstants;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.Egg;
import com.up91.pocket.model.dto.EggFlyWeight;
import com.up91.pocket.model.dto.EggFlyWeights;
import com.up91.pocket.util.StringUtil;

/**
 * 体验蛋的属性工厂
 * 单例模式，私有化构建函数
 */
public class EggMetaFactory {

	private String TAG = getClass().getSimpleName();

	private static EggMetaFactory sEggMetaFactory;

	private EggMetaFactory() {
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static EggMetaFactory getInstance() {
		if (sEggMetaFactory == null) {
			sEggMetaFactory = new EggMetaFactory();
		}
		return sEggMetaFactory;
	}

	private EggFlyWeight mEggFlyWeight;

	private EggFlyWeight getEggFlyWeight() throws ServerException {
		String jsonData = JsonClient.getJsonResultDoGet("resource/get", RESTConstants.EGG_MATE);

		EggFlyWeight result = null;
		if (StringUtil.isNotEmpty(jsonData)) {
			// EggFlyWeightDeserializer builds the EggFlyWeight that is read from the data of the
			// EggFlyWeights wrapper; malformed JSON is printed and yields null.
			Gson gson = new GsonBuilder().registerTypeAdapter(EggFlyWeight.class, new EggFlyWeightDeserializer()).create();
			try {
				EggFlyWeights eggFlyWeights = gson.fromJson(jsonData, EggFlyWeights.class);
				result = eggFlyWeights.getData();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void linkMetaTo(Egg egg) throws ServerException {
		EggFlyWeight.Meta eggMeta = null;

		// Get Egg Meta Data
		if (mEggFlyWeight == null) {
			mEggFlyWeight = getEggFlyWeight();
		}
		try {

			// A null egg or a null table raises NullPointerException here, which is caught below
			// and logged together with whichever values were null.
			eggMeta = mEggFlyWeight.get(egg.getMetaId());
			egg.setMeta(eggMeta);
		} catch (NullPointerException e) {
			if (egg == null) {
				Log.e(TAG, "input egg is null");
			}

			if (mEggFlyWeight == null) {
				Log.e(TAG, "mEggFlyWeight is null");
			}

			if (eggMeta == null) {
				Log.e(TAG, "eggMeta is null");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 根据eggId获得对应的eggMeta，返回其领蛋时的描述消息
	 * @param eggId
	 *            蛋的编号
	 * @return meta 蛋的描述消息，获取失败时为空字符串
	 * @throws ServerException
	 * 
	 */
	public String linkMetaToByEggId(int eggId) throws ServerException {
		// Starts empty, so any failed lookup returns an empty string.
		String meta = "";
		EggFlyWeight.Meta eggMeta = null;
		// Get Egg Meta Data
		if (mEggFlyWeight == null) {
			mEggFlyWeight = getEggFlyWeight();
		}
		try {
			// If the lookup gives null, calling getMessageForGet throws, and the empty string is
			// returned after logging.
			eggMeta = mEggFlyWeight.get(eggId);
			meta = eggMeta.getMessageForGet();
		} catch (NullPointerException e) {
			if (mEggFlyWeight == null) {
				Log.e(TAG, "mEggFlyWeight is null");
			}

			if (eggMeta == null) {
				Log.e(TAG, "eggMeta is null");
			}
			e.printStackTrace();
		}

		return meta;
	}

}
