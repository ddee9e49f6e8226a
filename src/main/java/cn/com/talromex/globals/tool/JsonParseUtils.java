/*
 * Static helpers that parse JSON text with fastjson and return null instead of throwing when
 * parsing fails.
 */
package cn.com.talromex.globals.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class JsonParseUtils {

	/**
	 * 将json格式的字符串解析成指定类型的对象，解析失败时返回null
	 */
	public static <T> T parseJsonObject(String jsons, Class<T> clazz) {
		T t = null;
		try {
			t = JSON.parseObject(jsons, clazz);
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * When clazz is String the input string itself is returned unparsed; a parse failure prints
	 * the stack trace and yields null.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		T t = (T) json;

		try {
			if (!clazz.equals(String.class)) {
				t = JSON.parseObject(json, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
			t = null;
		}
		return t;
	}
	/**
	 * Same as the Class overload, but the target type comes from the TypeReference.
	 */
	public static <T> T fromJson(String json, TypeReference<?> typeReference) {
		T t = (T) json;

		try {
			if (!typeReference.getType().equals(String.class)) {
				t = (T) JSON.parseObject(json, typeReference);
			}
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
			t = null;
		}
		return t;
	}

}
