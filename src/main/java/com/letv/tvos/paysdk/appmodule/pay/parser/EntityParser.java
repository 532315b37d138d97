package com.letv.tvos.paysdk.appmodule.pay.parser;

import com.google.gson.Gson;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.ResultObject;

import org.json.JSONObject;

/**
 * Reads the answer's envelope field by field and its entity as the model. An entity that is no
 * object (the server sends "" or null when it has nothing) leaves the model null instead of
 * failing the request.
 */
class EntityParser<T> implements IRequest.Parser<T> {

	private final Class<T> modelClass;

	EntityParser(Class<T> modelClass) {
		this.modelClass = modelClass;
	}

	@Override
	public ResultObject<T> parse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		ResultObject<T> result = new ResultObject<T>();
		result.resultStatus = json.optInt("resultStatus");
		result.errorCode = json.isNull("errorCode") ? null : json.optString("errorCode");
		result.errorMessage = json.isNull("errorMessage") ? null : json.optString("errorMessage");
		JSONObject entity = json.optJSONObject("entity");
		if (entity != null) {
			result.entity = new Gson().fromJson(entity.toString(), modelClass);
		}
		return result;
	}
}
