/*
 * Fetches egg data from the server through JsonClient, parses it with Gson and attaches shared
 * metadata. Single eggs and egg lists get their meta from EggMetaFactory. Opening an egg turns the
 * server's broken-egg result into display data, using a process-wide table of broken-egg resources
 * keyed by (eggId, eggBrokenId) that is loaded on first use. Empty responses yield null rather
 * than an object, and throwing an egg reports success only for an empty JSON object reply.
 */
package com.up91.pocket.biz;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.convert.DateDeserializer;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.common.Util;
import com.up91.pocket.exception.ServerException;
import com.up91.pocket.model.dto.Egg;
import com.up91.pocket.model.dto.EggBroken;
import com.up91.pocket.model.dto.EggBrokenDisp;
import com.up91.pocket.model.dto.EggBrokenMeta;
import com.up91.pocket.model.dto.EggBrokenMetas;
import com.up91.pocket.model.dto.Eggs;
import com.up91.pocket.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 处理与体验蛋有关的请求
 * @category DAL
 */
public class EggBiz {
	@SuppressWarnings("unused")
	private String TAG = getClass().getSimpleName();

	/**
	 * Loaded on the first getEggBrokenDisp call and reused afterwards; it stays null, and is
	 * fetched again on the next call, whenever getEggBrokenMetas returns null.
	 */
	private static HashMap<Pair<Integer, Integer>, EggBrokenMeta> sEggBrokenMetas;

	/**
	 * Posts to user/signin and parses the reply as an Egg, with DateDeserializer handling Date
	 * fields; an empty reply gives null.
	 */
	private static Egg getExtrinsicEgg(final HashMap<String, String> params) throws ServerException {
		String jsonData = JsonClient.getJsonResultDoPost("user/signin", params);

		Egg egg = null;
		if (StringUtil.isNotEmpty(jsonData)) {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
			egg = gson.fromJson(jsonData, Egg.class);
		}
		return egg;
	}

	/**
	 * Same pattern as getExtrinsicEgg, but a GET to egg/list parsed as Eggs.
	 */
	private static Eggs getExtrinsicEggs(HashMap<String, String> params) throws ServerException {
		String jsonData = JsonClient.getJsonResultDoGet("egg/list", params);

		Eggs eggs = null;
		if (StringUtil.isNotEmpty(jsonData)) {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
			eggs = gson.fromJson(jsonData, Eggs.class);
		}
		return eggs;
	}

	/**
	 * 实时获取和更新一个体验蛋
	 * @param params 获取体验蛋的配置参数
	 * @return Egg 体验蛋
	 * @throws ServerException 
	 */
	public static Egg getEgg(final HashMap<String, String> params) throws ServerException {
		// A null egg from an empty reply is still passed to linkMetaTo, which catches and logs the
		// resulting NullPointerException, so null is returned.
		Egg egg = getExtrinsicEgg(params);

		EggMetaFactory factory = EggMetaFactory.getInstance();
		factory.linkMetaTo(egg);

		return egg;
	}

	public static Eggs getEggs(HashMap<String, String> params) throws Exception {
		Eggs eggs = null;

		// Any exception from fetching or linking is printed, not rethrown; the method then returns
		// whatever eggs holds, which is null when the fetch failed or returned nothing.
		try {
			eggs = getExtrinsicEggs(params);
			EggMetaFactory factory = EggMetaFactory.getInstance();
			for (Egg egg : eggs.getItems()) {
				factory.linkMetaTo(egg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return eggs;
	}

	/**
	 * 获取资源-碎蛋
	 * @return HashMap 以(eggId, eggBrokenId)为key，碎蛋为值的哈希表
	 * @throws Exception
	 */
	public static HashMap<Pair<Integer, Integer>, EggBrokenMeta> getEggBrokenMetas() throws Exception {

		// The res=broken parameter selects broken-egg resources from the shared resource/get
		// endpoint.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("res", "broken");

		String jsonData = JsonClient.getJsonResultDoGet("resource/get", params);

		HashMap<Pair<Integer, Integer>, EggBrokenMeta> result = null;
		if (StringUtil.isNotEmpty(jsonData)) {
			Gson gson = new Gson();
			try {
				EggBrokenMetas temp = gson.fromJson(jsonData, EggBrokenMetas.class);
				ArrayList<EggBrokenMeta> eggBrokenMetas = temp.getItems();
				// The map is created only after parsing succeeds, so malformed JSON returns null
				// while a reply with no items returns an empty map.
				result = new HashMap<Pair<Integer, Integer>, EggBrokenMeta>();
				if (eggBrokenMetas != null) {
					for (EggBrokenMeta eggBrokenMeta : eggBrokenMetas) {
						// Keys pair the egg id with the broken-egg id; a later item with the same
						// pair replaces an earlier one.
						result.put(Pair.create(eggBrokenMeta.getEggId(), eggBrokenMeta.getEggBrokenId()), eggBrokenMeta);
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 打开一个体验蛋
	 * @param params 打开体验蛋的配置参数
	 * @return EggBroken 碎蛋数据
	 * @throws Exception
	 */
	public static EggBroken getEggBroken(HashMap<String, String> params) throws Exception {
		EggBroken eggBroken = null;
		// Posts to egg/open; malformed JSON is printed and yields null, as does an empty reply.
		String jsonData = JsonClient.getJsonResultDoPost("egg/open", params);

		if (StringUtil.isNotEmpty(jsonData)) {
			Gson gson = new Gson();
			try {
				eggBroken = gson.fromJson(jsonData, EggBroken.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return eggBroken;
	}

	/**
	 * 获取并处理碎蛋的显示资源
	 * @param params 打开体验蛋的配置参数
	 * @return EggBrokenDisp 碎蛋显示数据
	 * @throws Exception
	 * 
	 */
	public static EggBrokenDisp getEggBrokenDisp(HashMap<String, String> params) throws Exception {
		EggBrokenDisp eggBrokenDisp = null;
		try {
			EggBroken eggBroken = getEggBroken(params);

			// The resource table is fetched only once per process; a failed load leaves it null so
			// the next call tries again.
			if (sEggBrokenMetas == null) {
				sEggBrokenMetas = getEggBrokenMetas();
			}

			if (eggBroken != null && sEggBrokenMetas != null) {
				MyApp application = MyApp.getInstance();
				String packageName = application.getPackageName();

				// A freshly created pair works as a key because android.util.Pair compares and
				// hashes by its two elements.
				EggBrokenMeta eggBrokenMeta = sEggBrokenMetas.get(Pair.create(eggBroken.getEggId(), eggBroken.getEggBrokenId()));

				// The first eight characters of the pic value are dropped before it is adapted to
				// a drawable name, so a 12-character value keeps only its last 4; getIdentifier
				// returns 0 when no drawable of that name exists.
				String picName = eggBrokenMeta.getPic().substring(8);
				picName = Util.adaptfileName(picName);
				int picResId = application.getResources().getIdentifier(picName, "drawable", packageName);

				// 在打开蛋的命令执行过程中，可能会在碎蛋中包含消息内容
				String message = eggBroken.getMessage();
				// When the open result carries no message, the resource's default message is used
				// instead.
				if (StringUtil.isEmpty(message)) {
					message = eggBrokenMeta.getMessage();
				}
				// Fills the {0} placeholder with the gold value, so "got {0} gold" with goldValue
				// 5 becomes "got 5 gold".
				message = message.replace("{0}", eggBroken.getGoldValue() + "");

				eggBrokenDisp = new EggBrokenDisp();
				eggBrokenDisp.setGoldValue(eggBroken.getGoldValue());
				eggBrokenDisp.setGoldCount(eggBroken.getGoldCount());
				eggBrokenDisp.setMessage(message);
				eggBrokenDisp.setPicResId(picResId);
			} else {
				eggBrokenDisp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return eggBrokenDisp;
	}

	/**
	 * Throw redundant Egg to other person
	 * @param params Throw DAO Object
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean throwEgg(HashMap<String, String> params) throws Exception {
		boolean isThrowSucc = false;

		String jsonData = JsonClient.getJsonResultDoPost("egg/throw", params);

		// Only a reply that is exactly {} counts as success; any other body, including null,
		// returns false.
		if ("{}".equals(jsonData)) {
			isThrowSucc = true;
		}

		return isThrowSucc;
	}
}
