/*
 * Base class for async callbacks. It captures the subclass's type argument when constructed and
 * turns the raw response string into T before calling onSuccess. Empty text reports EMPTY_RESULT,
 * and text that fails to parse or parses to null reports PARSE_FAILED, both through onFailed.
 */
package com.norrilio.model.http;

import com.norrilio.exception.MException;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ReflectUtils;

import java.lang.reflect.Type;

public abstract class OnApiCallback<T> {
    private Type mType;

    public OnApiCallback() {
        // The type is read from the concrete runtime class, so T must be fixed by the subclass
        // that is instantiated.
        mType = ReflectUtils.getType(this.getClass(), 0);
    }

    public void onResponse(String response) {
        if (CheckUtils.isEmpty(response)) {
            onFailed(new MException(ResultEnum.EMPTY_RESULT));
            return;
        }
        T data = null;
        try {
            if (mType == String.class) {
                data = (T) response;
            } else {
                data = JsonUtils.fromType(response, mType);
            }
        } catch (Exception e) {
            // Parse errors are only printed; data stays null and becomes PARSE_FAILED below.
            e.printStackTrace();
        }
        if (data != null) {
            LogUtils.d("rsp:" + data);
            onSuccess(data);
        } else {
            onFailed(new MException(ResultEnum.PARSE_FAILED));
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(MException mException);

    public void onCancelled() {

    }
}
