package com.selrivex.passenger.base.net;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Turns the answer into the bean named by the subclass's type argument, e.g.
 * new JsonCallback&lt;LoginInBean&gt;() {...} gets a LoginInBean. A status outside 2xx or a body
 * that is not that bean's JSON throws here, which sends the request to onError.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public JsonCallback() {
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            throw new IllegalStateException("HTTP " + response.code() + " " + response.request().url());
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return Convert.fromJson(body.string(), beanType());
    }

    private Type beanType() {
        Class<?> cls = getClass();
        while (!(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
