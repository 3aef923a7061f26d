/*
 * Robolectric tests that drive MainActivity into the Margherita recipe detail and exercise
 * Facebook and Google sign-in through the login dialog, then posting a comment. Before each test,
 * abrirDetalheDaMargherita taps the first category and then the Margherita row, and waits for the
 * comment send button. Login is simulated by capturing the activity-for-result that the dialog
 * starts and feeding back a result intent. The tests then read the stored user fields from the
 * ReceitasPizzas preferences, or the comment list held by the inherited servidor. Taps go through
 * clicar, which passes them past ripple wrappers.
 */
package com.galrozo.receitaspizza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login pelo dialogo do detalhe (Facebook e Google) e comentarios na receita. */
@RunWith(RobolectricTestRunner.class)
public class LoginComentarioTest extends ComServidor {

    /**
     * Built fresh before every test; every helper and test reads its views from it.
     */
    private MainActivity activity;

    @Before
    public void abrirDetalheDaMargherita() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the category list is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the first category in rv_avisos; the same RecyclerView id then shows that
        // category's recipes, which is why margherita() scans it again.
        clicar(((RecyclerView) activity.findViewById(R.id.rv_avisos)).getChildAt(0).findViewById(R.id.ripple_item));
        // The recipes arrive asynchronously, and margherita() returns null until the Margherita
        // row is laid out, so the test polls.
        Espera.ate(() -> margherita() != null);
        clicar(margherita());
        // The comment send button appearing marks that the detail screen has replaced the list.
        Espera.ate(() -> activity.findViewById(R.id.enviar_comentario) != null);
    }

    @Test
    public void entraComFacebookESalvaOUsuario() throws Exception {
        // Sign-in here starts from the toolbar favorite button rather than the comment button;
        // both open the same login dialog.
        entrarComFacebook("EAAB-token-da-ana");
        Espera.ate(() -> "Login realizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences p = ReceitasPizzas.mSharedPreferences;
        // Only non-emptiness is checked for the auth token; the other fields must match the user
        // the server returns for this Facebook token (id 7, ana.souza).
        assertTrue(p.getString("AUTH_LOGIN_TOKEN", "").length() > 0);
        assertEquals("7", p.getString("USER_ID", null));
        assertEquals("ana.souza", p.getString("USER_NAME", null));
        assertEquals("Ana", p.getString("USER_FIRST_NAME", null));
        assertEquals("Souza", p.getString("USER_LAST_NAME", null));
        assertEquals("ana@example.com", p.getString("USER_EMAIL", null));
        assertEquals("http://receitas.example/media/ana.png", p.getString("USER_IMAGE", null));
        // TIPO_LOGIN records the provider; a Google login stores google-oauth2 instead, as the
        // next test checks.
        assertEquals("facebook", p.getString("TIPO_LOGIN", null));
    }

    @Test
    public void entraComGoogle() throws Exception {
        // With nobody logged in, the comment button opens the login dialog instead of posting.
        clicar(activity.findViewById(R.id.enviar_comentario));
        clicar(ShadowDialog.getLatestDialog().findViewById(R.id.entrar_com_google));
        // Pops the Google sign-in request so the test can both check its action and answer that
        // same intent.
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, pedido.getAction());
        // The result carries only the email and token; the id 8 and last name Lima asserted below
        // are not in it, so they come from the server's reply.
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "bruno@example.com")
                .putExtra(GoogleSignInApi.EXTRA_TOKEN, "ya29-token-do-bruno"));
        Espera.ate(() -> "Login realizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", ReceitasPizzas.getId());
        assertEquals("bruno@example.com", ReceitasPizzas.getEmail());
        assertEquals("Lima", ReceitasPizzas.getLastName());
        assertEquals("google-oauth2", ReceitasPizzas.getTipoLogin());
        assertTrue(ReceitasPizzas.getToken().length() > 0);
    }

    @Test
    public void tokenRecusadoAvisaEDesloga() throws Exception {
        // Seeds a prior value so the test can show that a rejected token clears preferences rather
        // than leaving them as they were.
        ReceitasPizzas.mEditorPreferences.putString("USER_NAME", "antigo").commit();
        entrarComFacebook("EAAB-token-falso");
        Espera.ate(() -> "Verifique sua conexão".equals(ShadowToast.getTextOfLatestToast()));
        // An empty map proves the seeded USER_NAME was removed too, not merely that no new login
        // was saved.
        assertTrue(ReceitasPizzas.mSharedPreferences.getAll().isEmpty());
    }

    @Test
    public void loginCanceladoNaoMudaNada() throws Exception {
        ReceitasPizzas.mEditorPreferences.putString("USER_NAME", "antigo").commit();
        // Each provider is tried once with RESULT_CANCELED and a null data intent, covering the
        // cancel path of both Facebook and Google.
        clicar(activity.findViewById(R.id.toolbar_favoritar));
        clicar(ShadowDialog.getLatestDialog().findViewById(R.id.entrar_com_face));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        clicar(activity.findViewById(R.id.toolbar_favoritar));
        clicar(ShadowDialog.getLatestDialog().findViewById(R.id.entrar_com_google));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // Drains pending main-thread work so a late toast or preference write would be visible to
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Exactly one entry means the seeded USER_NAME survived and nothing was added.
        assertEquals(1, ReceitasPizzas.mSharedPreferences.getAll().size());
        assertEquals("antigo", ReceitasPizzas.getName());
    }

    @Test
    public void comentaEOComentarioApareceNoTopo() throws Exception {
        entrarComFacebook("EAAB-token-da-ana");
        Espera.ate(() -> "Login realizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        EditText campo = (EditText) activity.findViewById(R.id.edit_comentar);
        campo.setText("Massa fininha, perfeita!");
        // Now logged in, so the same button posts the comment instead of opening the login dialog.
        clicar(activity.findViewById(R.id.enviar_comentario));
        Espera.ate(() -> "Comentário enviado!".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.rv_comentarios_receita);
        // Waits for position 0 to be bound; the new comment is expected first in the list even
        // though the server stores it last.
        Espera.ate(() -> lista.findViewHolderForAdapterPosition(0) != null);
        View item = lista.findViewHolderForAdapterPosition(0).itemView;
        // Three items: the recipe's two existing comments plus the new one, matching the server's
        // comment_set count checked below.
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Massa fininha, perfeita!", texto(item, R.id.text_comentario));
        // The author line joins first and last name ("Ana" and "Souza") rather than showing the
        // user name ana.souza.
        assertEquals("Ana Souza", texto(item, R.id.nome_comentario));
        // A successful send clears the text field.
        assertEquals("", campo.getText().toString());
        JSONArray comentarios = servidor.receita(1).getJSONArray("comment_set");
        assertEquals(3, comentarios.length());
        assertEquals("Massa fininha, perfeita!", comentarios.getJSONObject(2).getString("text"));
        // On the server the comment is appended at index 2 and tied to user 7, the same id saved
        // at login.
        assertEquals(7, comentarios.getJSONObject(2).getInt("user"));
    }

    @Test
    public void comentarioVazioOuSemLogin() throws Exception {
        // Without a login token the button shows the login dialog with a comment-specific message.
        clicar(activity.findViewById(R.id.enviar_comentario));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Faça login para comentar", ((TextView) dialogo.findViewById(R.id.text_dialog_login)).getText().toString());
        dialogo.dismiss();
        // Any non-empty token passes the login check; the empty text is then rejected before a
        // request is made.
        ReceitasPizzas.mEditorPreferences.putString("AUTH_LOGIN_TOKEN", "qualquer").commit();
        clicar(activity.findViewById(R.id.enviar_comentario));
        // Asserted without waiting, so the empty-text toast is shown synchronously on the click.
        assertEquals("Escreva algum texto", ShadowToast.getTextOfLatestToast());
        // The server still has only the recipe's two original comments.
        assertEquals(2, servidor.receita(1).getJSONArray("comment_set").length());
    }

    /**
     * Opens the login dialog from the toolbar favorite button, taps the Facebook option and
     * answers the captured login request with RESULT_OK carrying the given access token. Callers
     * still have to wait for a toast, because the token exchange with the server completes
     * asynchronously.
     */
    private void entrarComFacebook(String token) {
        clicar(activity.findViewById(R.id.toolbar_favoritar));
        clicar(ShadowDialog.getLatestDialog().findViewById(R.id.entrar_com_face));
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Confirms the captured intent is the Facebook login request before answering it.
        assertEquals(LoginManager.LOGIN_ACTION, pedido.getAction());
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token));
    }

    /**
     * Looks for the row titled "Pizza Margherita" among the children currently attached to
     * rv_avisos and returns its ripple wrapper. Returns null while the list is missing or the row
     * is not yet laid out.
     */
    private View margherita() {
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.rv_avisos);
        for (int i = 0; lista != null && i < lista.getChildCount(); i++) {
            TextView titulo = (TextView) lista.getChildAt(i).findViewById(R.id.titulo_receita_detalhe);
            if (titulo != null && titulo.getText().toString().equals("Pizza Margherita")) {
                return lista.getChildAt(i).findViewById(R.id.ripple_item);
            }
        }
        return null;
    }

    /** MaterialRippleLayout passa o clique ao seu filho. */
    private static void clicar(View view) {
        (view instanceof com.balysv.materialripple.MaterialRippleLayout ? ((ViewGroup) view).getChildAt(0) : view).performClick();
    }

    /**
     * Reads the text of the TextView with the given id under the view; an id that is not found
     * makes this throw.
     */
    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
