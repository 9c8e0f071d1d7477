// Stand-in (stubs/) for Google Tag Manager: there is no server to load a fresh container from, so the answer is always the bundled
// default container, the raw resource read as a JSON object.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class TagManager {

    private final Context contexto;

    private TagManager(Context contexto) {
        this.contexto = contexto;
    }

    public static TagManager getInstance(Context contexto) {
        return new TagManager(contexto);
    }

    public PendingResult<ContainerHolder> loadContainerPreferFresh(String idDoContainer, int recursoPadrao) {
        try (InputStream entrada = contexto.getResources().openRawResource(recursoPadrao);
             Scanner leitor = new Scanner(entrada, "UTF-8").useDelimiter("\\A")) {
            JSONObject valores = new JSONObject(leitor.hasNext() ? leitor.next() : "{}");
            return new PendingResult<>(new ContainerHolder(new Container(valores)));
        } catch (Exception e) {
            throw new IllegalStateException("container padrão ilegível", e);
        }
    }
}
