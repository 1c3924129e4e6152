/*
 * Gson deserializer that fills an EggFlyWeight from a JSON array of egg objects, mapping each
 * egg's Pic text to a drawable resource id in this app's package. Any input that is not an array
 * yields an empty EggFlyWeight.
 */
package com.up91.pocket.biz.convert;

import android.content.res.Resources;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.common.Util;
import com.up91.pocket.model.dto.EggFlyWeight;

import java.lang.reflect.Type;

public class EggFlyWeightDeserializer implements JsonDeserializer<EggFlyWeight> {

	@Override
	public EggFlyWeight deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		EggFlyWeight fly = new EggFlyWeight();
		
		if(!json.isJsonArray())
			return fly;
		
		JsonArray jsonArray = json.getAsJsonArray();
		MyApp app = MyApp.getInstance();
		Resources res = app.getResources();
		String packageName = app.getPackageName();
		JsonObject currJsonObj;
		for(JsonElement currJsonElement : jsonArray) {
			currJsonObj = currJsonElement.getAsJsonObject();
		
			int eggId = currJsonObj.getAsJsonPrimitive("EggId").getAsInt();
			String name = currJsonObj.getAsJsonPrimitive("Name").getAsString();
			// The first five characters of Pic are dropped before the name is adapted; a Pic
			// shorter than five characters makes substring throw.
			String picName = currJsonObj.getAsJsonPrimitive("Pic").getAsString().substring(5);//egg picName
			picName=Util.adaptfileName(picName);
			// getIdentifier returns 0 when no drawable of that name exists, and that 0 is stored
			// as is.
			int picResId = res.getIdentifier(picName, "drawable", packageName);
			String messageForGet = currJsonObj.getAsJsonPrimitive("MessageForGet").getAsString();
			String messageForStore = currJsonObj.getAsJsonPrimitive("MessageForStore").getAsString();
			fly.put(eggId, name, picResId, messageForGet, messageForStore);
		}
		return fly;
	}

}
