/*
 * Records in mType the type argument T given by a concrete subclass, so the response can be parsed
 * to that type.
 */
package com.fensavio.mqj.libs.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，mType为子类给出的返回类型，OkHttpHelper按它解析返回的json
 */
public abstract class BaseCallback<T> {

	public Type mType;

	public BaseCallback() {
		Type superclass = getClass().getGenericSuperclass();
		// Walks up the class hierarchy so that a subclass of a subclass still reaches the class
		// that supplied T; for example, new BaseCallback<List<String>>(){} yields List<String>. An
		// instance must come from a subclass that supplies T.
		while (!(superclass instanceof ParameterizedType)) {
			superclass = ((Class<?>) superclass).getGenericSuperclass();
		}
		mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}

	public abstract void before();

	public abstract void after();

	public abstract void fail(String code, String msg, Exception e);

	public abstract void success(T t);
}
