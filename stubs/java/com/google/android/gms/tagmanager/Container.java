// Stand-in (stubs/) for Google Tag Manager: a container of keys to values, read from a JSON object.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {

    private final JSONObject valores;

    Container(JSONObject valores) {
        this.valores = valores;
    }

    public String getString(String chave) {
        return valores.optString(chave, "");
    }
}
