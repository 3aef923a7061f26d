/*
 * Stand-in for the app's backend, which can't be reached here: the recipes API at
 * http://receitas.example/api/ (tipos, receitas, auth/convert-token, me, favoritos, comments,
 * and the recipe images under http://receitas.example/media/) and the upload form at
 * http://upload.example/api/form/.
 *
 * A small HTTP server on 127.0.0.1 that the app reaches as an HTTP proxy (iniciar() sets
 * http.proxyHost / http.proxyPort), so it receives absolute request-URIs and dispatches on
 * host + path. Data lives in memory, seeded from stubs/servidor/dados.json (override the path
 * with -Dservidor.dados=...) and the images in the media folder beside it, and every answer is
 * computed from it.
 */
package com.galrozo.receitaspizza.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServidorReceitas {

    public static final String API = "receitas.example";
    public static final String UPLOAD = "upload.example";
    public static final String MEDIA = "http://" + API + "/media/";
    private static final String[] TIPOS = {"Salgadas", "Doces", "Veganas", "Geladas"};
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final HttpServer http;
    private final ExecutorService executor;
    private final int porta;
    /** Stored recipes: API fields plus "imagen" (file name), "favoritos" (user ids), "comments". */
    private final List<JSONObject> receitas = new ArrayList<>();
    private final List<JSONObject> usuarios = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();      // access token -> user id
    private final Map<String, byte[]> imagens = new HashMap<>();      // file name -> bytes
    private final List<JSONObject> envios = new ArrayList<>();        // upload form submissions
    private int proximaReceita = 1, proximoComentario = 1;

    /** Seeded images are the files of the media folder beside the data file, by the names the data gives. */
    private ServidorReceitas(JSONObject dados, Path midia) throws IOException, JSONException {
        JSONArray us = dados.optJSONArray("usuarios");
        for (int i = 0; us != null && i < us.length(); i++) usuarios.add(us.getJSONObject(i));
        JSONArray rs = dados.optJSONArray("receitas");
        for (int i = 0; rs != null && i < rs.length(); i++) {
            JSONObject r = rs.getJSONObject(i);
            if (!r.has("favoritos")) r.put("favoritos", new JSONArray());
            if (!r.has("comments")) r.put("comments", new JSONArray());
            receitas.add(r);
            semearImagem(midia, r.getString("imagen"));
            proximaReceita = Math.max(proximaReceita, r.getInt("id") + 1);
            JSONArray cs = r.getJSONArray("comments");
            for (int j = 0; j < cs.length(); j++)
                proximoComentario = Math.max(proximoComentario, cs.getJSONObject(j).getInt("id") + 1);
        }
        for (JSONObject u : usuarios)
            for (String k : new String[]{"image", "social_thumb"})
                if (u.optString(k).startsWith(MEDIA)) semearImagem(midia, u.getString(k).substring(MEDIA.length()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "servidor-receitas");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::tratar);
        porta = http.getAddress().getPort();
    }

    /** Reads a seeded image once, however many fields name it (a user's image and social_thumb). */
    private void semearImagem(Path midia, String nome) throws IOException {
        if (!imagens.containsKey(nome)) imagens.put(nome, Files.readAllBytes(midia.resolve(nome)));
    }

    /** Starts the server, loads the seed data and points http.proxyHost/http.proxyPort at it. */
    public static ServidorReceitas iniciar() throws IOException {
        String caminho = System.getProperty("servidor.dados", "stubs/servidor/dados.json");
        Path dados = Paths.get(caminho);
        String texto = new String(Files.readAllBytes(dados), StandardCharsets.UTF_8);
        ServidorReceitas s;
        try {
            s = new ServidorReceitas(new JSONObject(texto), dados.resolveSibling("media"));
        } catch (JSONException e) {
            throw new IOException("dados inválidos em " + caminho, e);
        }
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getPorta()));
        return s;
    }

    public int getPorta() {
        return porta;
    }

    /** Stops the server and clears the proxy properties (if they still point here). */
    public void parar() {
        http.stop(0);
        executor.shutdownNow();
        if (String.valueOf(porta).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    // ---------------------------------------------------------------- read accessors for tests

    /** All stored recipes, rendered as the API renders them (with count_favorite, comment_set...). */
    public synchronized JSONArray receitas() {
        JSONArray a = new JSONArray();
        try {
            for (JSONObject r : receitas) a.put(renderReceita(r));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return a;
    }

    /** One stored recipe as the API renders it, or null. */
    public synchronized JSONObject receita(int id) {
        try {
            JSONObject r = acharReceita(id);
            return r == null ? null : renderReceita(r);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Submissions of the upload form: titulo, informacoes, ingredientes, preparo, dicas, imagen (file name), imagen_bytes. */
    public synchronized JSONArray envios() {
        return new JSONArray(envios);
    }

    /** Bytes of a stored image by file name (the part after /media/), or null. */
    public synchronized byte[] imagem(String nome) {
        return imagens.get(nome);
    }

    // ---------------------------------------------------------------- dispatch

    private void tratar(HttpExchange ex) throws IOException {
        int status;
        String tipo = "application/json; charset=utf-8";
        byte[] corpo;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "";
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String metodo = ex.getRequestMethod().toUpperCase();
            byte[] entrada = ler(ex.getRequestBody());
            Object[] r;
            if (host.equals(UPLOAD) && path.equals("/api/form") && metodo.equals("POST")) {
                r = formulario(ex.getRequestHeaders().getFirst("Content-Type"), entrada);
                tipo = "text/plain; charset=utf-8";
            } else if (host.equals(API) && path.startsWith("/media/") && metodo.equals("GET")) {
                byte[] img = imagem(path.substring("/media/".length()));
                if (img == null) r = new Object[]{404, erro("Não encontrado.")};
                else {
                    tipo = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
                    r = new Object[]{200, img};
                }
            } else if (host.equals(API)) {
                r = api(metodo, path, uri.getRawQuery(), token(ex.getRequestHeaders().getFirst("Authorization")),
                        new String(entrada, StandardCharsets.UTF_8));
            } else {
                r = new Object[]{404, erro("Não encontrado.")};
            }
            status = (Integer) r[0];
            corpo = r[1] instanceof byte[] ? (byte[]) r[1] : r[1].toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 500;
            corpo = ("{\"detail\": " + JSONObject.quote("Erro interno: " + e) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(corpo);
        }
    }

    private static String token(String authorization) {
        if (authorization == null) return null;
        String a = authorization.trim();
        return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    private synchronized Object[] api(String metodo, String path, String query, String token, String corpo) throws JSONException {
        Integer usuario = token == null ? null : tokens.get(token);
        boolean get = metodo.equals("GET"), post = metodo.equals("POST");
        if (get && path.equals("/api/tipos")) return new Object[]{200, tipos()};
        if (get && path.equals("/api/receitas")) {
            int tipo = inteiro(form(query).get("tipo"), -1);
            JSONArray a = new JSONArray();
            for (JSONObject r : receitas) if (r.getInt("tipo") == tipo) a.put(renderReceita(r));
            return new Object[]{200, a};
        }
        if (post && path.equals("/api/auth/convert-token")) return converterToken(form(corpo));
        boolean protegido = (get && path.equals("/api/me"))
                || (post && (path.equals("/api/receitas") || path.equals("/api/favoritos") || path.equals("/api/comments")));
        if (!protegido) return new Object[]{404, erro("Não encontrado.")};
        if (usuario == null) return new Object[]{401, erro(token == null
                ? "As credenciais de autenticação não foram fornecidas." : "Token inválido.")};
        JSONObject u = acharUsuario(usuario);
        if (get) return new Object[]{200, perfil(u)};
        JSONObject json;
        try {
            json = new JSONObject(corpo);
        } catch (JSONException e) {
            return new Object[]{400, erro("JSON inválido.")};
        }
        switch (path) {
            case "/api/receitas": return novaReceita(json);
            case "/api/favoritos": return favoritar(u, json);
            default: return comentar(u, json);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JSONArray tipos() throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 1; i <= TIPOS.length; i++) {
            int n = 0;
            for (JSONObject r : receitas) if (r.getInt("tipo") == i) n++;
            a.put(new JSONObject().put("id", i).put("tipo", TIPOS[i - 1]).put("count_tipo", n));
        }
        return a;
    }

    private Object[] converterToken(Map<String, String> f) throws JSONException {
        for (JSONObject u : usuarios) {
            if (u.optString("backend").equals(f.get("backend")) && u.optString("token").equals(f.get("token"))
                    && f.get("token") != null && !f.get("token").isEmpty()) {
                String acesso = UUID.randomUUID().toString().replace("-", "");
                tokens.put(acesso, u.getInt("id"));
                return new Object[]{200, new JSONObject().put("access_token", acesso).put("token_type", "Bearer")
                        .put("expires_in", 36000).put("refresh_token", UUID.randomUUID().toString().replace("-", ""))
                        .put("scope", "read write")};
            }
        }
        return new Object[]{400, new JSONObject().put("error", "invalid_grant")
                .put("error_description", "Token social inválido.")};
    }

    private Object[] novaReceita(JSONObject j) throws JSONException {
        for (String c : new String[]{"titulo", "preparo", "ingredientes", "tempo_preparo", "tipo", "imagen"})
            if (j.optString(c, "").trim().isEmpty()) return new Object[]{400, new JSONObject().put(c, "Este campo é obrigatório.")};
        int tipo = inteiro(j.optString("tipo"), -1);
        if (tipo < 1 || tipo > TIPOS.length) return new Object[]{400, new JSONObject().put("tipo", "Tipo inválido.")};
        String b64 = j.getString("imagen");
        if (b64.startsWith("data:") && b64.contains(",")) b64 = b64.substring(b64.indexOf(',') + 1);
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return new Object[]{400, new JSONObject().put("imagen", "Imagem inválida.")};
        }
        boolean jpeg = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
        boolean png = img.length > 3 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        if (!jpeg && !png) return new Object[]{400, new JSONObject().put("imagen", "Imagem inválida.")};
        int id = proximaReceita++;
        String nome = "receita-" + id + (jpeg ? ".jpg" : ".png");
        imagens.put(nome, img);
        JSONObject r = new JSONObject().put("id", id).put("tipo", tipo).put("titulo", j.getString("titulo"))
                .put("preparo", j.getString("preparo")).put("ingredientes", j.getString("ingredientes"))
                .put("tempo_preparo", j.optString("tempo_preparo")).put("massa", j.optString("massa")).put("imagen", nome)
                .put("informacoes", j.optString("informacoes", "")).put("rendimento", j.optString("rendimento", ""))
                .put("dicas", j.optString("dicas", "")).put("favoritos", new JSONArray()).put("comments", new JSONArray());
        receitas.add(r);
        return new Object[]{201, renderReceita(r)};
    }

    private Object[] favoritar(JSONObject u, JSONObject j) throws JSONException {
        JSONObject r = acharReceita(inteiro(j.optString("receita"), -1));
        if (r == null) return new Object[]{404, erro("Receita não encontrada.")};
        int favor = inteiro(j.optString("favor"), -1);
        if (favor != 0 && favor != 1) return new Object[]{400, new JSONObject().put("favor", "Use 1 ou 0.")};
        JSONArray favs = r.getJSONArray("favoritos"), novos = new JSONArray();
        int uid = u.getInt("id");
        for (int i = 0; i < favs.length(); i++) if (favs.getInt(i) != uid) novos.put(favs.getInt(i));
        if (favor == 1) novos.put(uid);
        r.put("favoritos", novos);
        return new Object[]{200, new JSONObject().put("receita", r.getInt("id")).put("favor", favor)
                .put("count_favorite", novos.length())};
    }

    private Object[] comentar(JSONObject u, JSONObject j) throws JSONException {
        JSONObject r = acharReceita(inteiro(j.optString("receita"), -1));
        if (r == null) return new Object[]{404, erro("Receita não encontrada.")};
        String texto = j.optString("text", "").trim();
        if (texto.isEmpty()) return new Object[]{400, new JSONObject().put("text", "Este campo é obrigatório.")};
        JSONObject c = new JSONObject().put("id", proximoComentario++).put("user", u.getInt("id"))
                .put("text", texto).put("timestamp", ISO.format(Instant.now()));
        r.getJSONArray("comments").put(c);
        return new Object[]{201, renderComentario(c)};
    }

    private synchronized Object[] formulario(String contentType, byte[] corpo) throws JSONException {
        Map<String, String> campos = new HashMap<>();
        String arquivo = null;
        byte[] bytes = null;
        String s = new String(corpo, StandardCharsets.ISO_8859_1);   // byte-preserving
        String boundary = null;
        if (contentType != null)
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.regionMatches(true, 0, "boundary=", 0, 9)) boundary = p.substring(9).replace("\"", "").trim();
            }
        if ((boundary == null || boundary.isEmpty() || !s.contains("--" + boundary)) && s.startsWith("--")) {
            // the header lost (or garbled) the boundary param: take it from the body's first line
            int fim = s.indexOf('\n');
            boundary = (fim < 0 ? s.substring(2) : s.substring(2, fim)).trim();
        }
        if (boundary != null && !boundary.isEmpty()) {
            String[] partes = s.split(java.util.regex.Pattern.quote("--" + boundary), -1);
            for (int i = 1; i < partes.length; i++) {
                String p = partes[i];
                if (p.startsWith("--")) break;
                int sep = p.indexOf("\r\n\r\n"), pulo = 4;
                if (sep < 0) { sep = p.indexOf("\n\n"); pulo = 2; }
                if (sep < 0) continue;
                String cabecalhos = p.substring(0, sep), conteudo = p.substring(sep + pulo);
                if (conteudo.endsWith("\r\n")) conteudo = conteudo.substring(0, conteudo.length() - 2);
                else if (conteudo.endsWith("\n")) conteudo = conteudo.substring(0, conteudo.length() - 1);
                String nome = parametro(cabecalhos, "name"), nomeArquivo = parametro(cabecalhos, "filename");
                if (nome == null) continue;
                byte[] valor = conteudo.getBytes(StandardCharsets.ISO_8859_1);
                if (nomeArquivo != null || nome.equals("imagen")) {
                    arquivo = nomeArquivo == null ? "imagen" : new String(nomeArquivo.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    bytes = valor;
                } else {
                    campos.put(nome, new String(valor, StandardCharsets.UTF_8));
                }
            }
        }
        for (String c : new String[]{"titulo", "informacoes", "ingredientes", "preparo", "dicas"})
            if (!campos.containsKey(c)) return new Object[]{400, "erro: campo ausente " + c + "\n"};
        JSONObject envio = new JSONObject();
        for (Map.Entry<String, String> e : campos.entrySet()) envio.put(e.getKey(), e.getValue());
        envio.put("imagen", arquivo == null ? "" : arquivo).put("imagen_bytes", bytes == null ? 0 : bytes.length);
        if (bytes != null) imagens.put("envio-" + (envios.size() + 1) + "-" + arquivo, bytes);
        envios.add(envio);
        return new Object[]{200, "sucesso\n"};
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject renderReceita(JSONObject r) throws JSONException {
        JSONArray comentarios = new JSONArray(), cs = r.getJSONArray("comments");
        for (int i = 0; i < cs.length(); i++) comentarios.put(renderComentario(cs.getJSONObject(i)));
        return new JSONObject().put("id", r.getInt("id")).put("tipo", r.getInt("tipo")).put("titulo", r.getString("titulo"))
                .put("preparo", r.optString("preparo")).put("ingredientes", r.optString("ingredientes"))
                .put("tempo_preparo", r.optString("tempo_preparo")).put("massa", r.optString("massa"))
                .put("imagen", MEDIA + r.getString("imagen"))
                .put("informacoes", r.optString("informacoes")).put("rendimento", r.optString("rendimento"))
                .put("dicas", r.optString("dicas")).put("count_favorite", r.getJSONArray("favoritos").length())
                .put("count_comment", cs.length()).put("comment_set", comentarios);
    }

    private JSONObject renderComentario(JSONObject c) throws JSONException {
        JSONObject u = acharUsuario(c.getInt("user"));
        return new JSONObject().put("id", c.getInt("id")).put("user", c.getInt("user"))
                .put("first_name", u == null ? "" : u.optString("first_name"))
                .put("last_name", u == null ? "" : u.optString("last_name"))
                .put("user_image", u == null ? "" : u.optString("image"))
                .put("text", c.getString("text")).put("timestamp", c.getString("timestamp"));
    }

    private static JSONObject perfil(JSONObject u) throws JSONException {
        JSONObject p = new JSONObject();
        for (String k : new String[]{"id", "username", "email", "first_name", "last_name", "social_thumb", "image"})
            p.put(k, u.opt(k));
        return p;
    }

    private JSONObject acharReceita(int id) throws JSONException {
        for (JSONObject r : receitas) if (r.getInt("id") == id) return r;
        return null;
    }

    private JSONObject acharUsuario(int id) throws JSONException {
        for (JSONObject u : usuarios) if (u.getInt("id") == id) return u;
        return null;
    }

    private static JSONObject erro(String detalhe) throws JSONException {
        return new JSONObject().put("detail", detalhe);
    }

    private static int inteiro(String s, int padrao) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return padrao;
        }
    }

    /** Parses a=b&c=d (query string or form body), URL-decoding names and values. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String par : s.trim().split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i), v = i < 0 ? "" : par.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String parametro(String cabecalhos, String nome) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + nome + "=(\"([^\"]*)\"|[^;\\r\\n]*)").matcher(cabecalhos);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1).trim();
    }
}
