/*
 * Sends requests to the recipe API on one shared OkHttp client, all asynchronously through
 * enqueue. Endpoint URLs are joined once, when the class is first loaded, from the Remote Config
 * value "api_pizza", so its defaults must be set before then. Callers subclass RespostaRequisicao;
 * its hooks run on OkHttp's worker thread, so UI work must go through Utilities.runOnUiThread.
 */
package com.galrozo.receitaspizza.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Requisicoes a API de receitas (OkHttp). Os enderecos sao absolutos,
 * sobre a url base "api_pizza" do Remote Config.
 */
public class AdministradorRest {

    /**
     * Read once at class load; later Remote Config changes do not reach these constants.
     */
    private static final String API = FirebaseRemoteConfig.getInstance().getString("api_pizza");

    /**
     * Paths are appended directly, so the base value must end with a slash.
     */
    public static final String CATEGORIAS = API + "tipos/";
    public static final String CONVERT_TOKEN = API + "auth/convert-token";
    public static final String ME = API + "me/";
    public static final String FAVORITAR = API + "favoritos/";
    public static final String COMENTAR = API + "comments/";
    public static final String NOVA_RECEITA = API + "receitas/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private static final OkHttpClient mClient = new OkHttpClient();

    public static void get(String url, RespostaRequisicao resposta) {
        enviar(new Request.Builder().url(url), resposta);
    }

    /**
     * The token is sent as "Bearer " plus the token, with no null check, so a null token goes out
     * as "Bearer null".
     */
    public static void get(String token, String url, RespostaRequisicao resposta) {
        enviar(new Request.Builder().url(url).header("Authorization", "Bearer " + token), resposta);
    }

    public static void post(String json, String token, String url, RespostaRequisicao resposta) {
        enviar(new Request.Builder().url(url).header("Authorization", "Bearer " + token)
                .post(RequestBody.create(JSON, json)), resposta);
    }

    /**
     * The body is sent as given with the form media type, so it must already be URL-encoded.
     */
    public static void postAuth(String formBody, String url, RespostaRequisicao resposta) {
        enviar(new Request.Builder().url(url).post(RequestBody.create(FORM, formBody)), resposta);
    }

    private static void enviar(Request.Builder builder, RespostaRequisicao resposta) {
        // enqueue returns at once; the callback later runs on a worker thread.
        mClient.newCall(builder.build()).enqueue(resposta);
    }

    /**
     * Resposta de uma requisicao: respostaSucesso recebe o corpo de uma resposta 2xx,
     * fimDaThread e chamado sempre, ao fim.
     */
    public static class RespostaRequisicao implements Callback {

        @Override
        public void onFailure(Request request, IOException e) {
            // With no response at all, respostaSucesso is never called; only fimDaThread runs.
            e.printStackTrace();
            fimDaThread();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            try {
                // A non-2xx answer skips respostaSucesso but still closes the body and calls
                // fimDaThread, so that hook runs on success and on HTTP errors alike.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory.
                    respostaSucesso(response.body().string());
                }
            } finally {
                // Runs even if respostaSucesso throws; the exception still leaves the method after
                // the body is closed and fimDaThread has run.
                response.body().close();
                fimDaThread();
            }
        }

        public void respostaSucesso(String body) {
        }

        public void fimDaThread() {
        }
    }
}
