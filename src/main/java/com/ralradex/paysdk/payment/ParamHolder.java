/*
 * Pairs a key and a value with an extras map. The instance initializer creates the map empty
 * before the constructor body runs.
 */
package com.ralradex.paysdk.payment;

import java.util.HashMap;
import java.util.Map;

public final class ParamHolder {
    String key;
    String value;
    Map<Object, Object> extras;
    {
        extras = new HashMap<>();
    }

    public ParamHolder(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
