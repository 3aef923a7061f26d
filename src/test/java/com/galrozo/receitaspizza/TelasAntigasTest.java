/*
 * Robolectric tests for the standalone activities ReceitasCategoriaActivity,
 * DetalheReceitaActivity, EnviarReceitaActivity and NovaReceitaActivity, each built directly from
 * an intent rather than through MainActivity's drawer. The helper categoria passes a Categoria
 * from the app's own list, and detalhe parses the server's recipe 1 into a Receita. Sends go to
 * the inherited servidor, whose envios() returns the posted recipes. Favorites are counted in the
 * local database through BancoLocalDAO. The tests reuse NovaReceitaTest's clicar and PNG.
 */
package com.galrozo.receitaspizza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrozo.receitaspizza.dao.BancoLocalDAO;
import com.galrozo.receitaspizza.entidades.Categoria;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.fragments.DetalheReceitaFragment;
import com.galrozo.receitaspizza.fragments.NovaReceitaFirstFragment;
import com.galrozo.receitaspizza.fragments.ReceitasCategoriaFragment;
import com.galrozo.receitaspizza.servidor.ServidorReceitas;
import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TelasAntigasTest extends ComServidor {

    @Test
    public void receitasCategoriaActivityListaBuscaEAbreDetalhe() throws Exception {
        // A second category activity is opened afterwards, and the test goes on using the first
        // one.
        ReceitasCategoriaActivity activity = categoria(0);
        categoria(1); // outra tela de receitas, aberta depois
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.rv_avisos);
        // Waits on the adapter count because the list loads asynchronously; the idle then lets the
        // RecyclerView lay out children before getChildAt.
        Espera.ate(() -> lista.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the Margherita row puts a detail fragment into this activity's own container,
        // and the title is read from that fragment's view.
        NovaReceitaTest.clicar(lista.getChildAt(0).findViewById(R.id.ripple_item));
        Fragment margherita = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Pizza Margherita", ((TextView) margherita.getView().findViewById(R.id.titulo_receita_detalhe)).getText().toString());

        // This activity's toolbar is found under the action_bar id.
        MenuItem busca = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        MenuItemCompat.expandActionView(busca);
        ((SearchView) MenuItemCompat.getActionView(busca)).setQuery("CALAB", false);
        // The uppercase query "CALAB" still matches "Pizza Calabresa", so the filter ignores case;
        // the idle lets the filtered result be published.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Pizza Calabresa",
                ((TextView) lista.getChildAt(0).findViewById(R.id.titulo_receita_detalhe)).getText().toString());

        // Child 0 is now Calabresa, so the tap must open the filtered recipe rather than
        // Margherita.
        NovaReceitaTest.clicar(lista.getChildAt(0).findViewById(R.id.ripple_item));
        DetalheReceitaFragment detalhe = (DetalheReceitaFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Pizza Calabresa", ((TextView) detalhe.getView().findViewById(R.id.titulo_receita_detalhe)).getText().toString());
        // The back button pops the detail and returns to the recipe list fragment.
        detalhe.getView().findViewById(R.id.back_detalhe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReceitasCategoriaFragment);
    }

    @Test
    public void receitasCategoriaActivityVaziaEFalhaComNovaTentativa() throws Exception {
        // Category 3 has no recipes, so the empty message becomes visible.
        ReceitasCategoriaActivity geladas = categoria(3);
        Espera.ate(() -> geladas.findViewById(R.id.no_receitas_categoria).getVisibility() == View.VISIBLE);

        // With the server stopped, another category shows the retry panel; after a fresh server is
        // started, the retry loads that category's two recipes.
        servidor.parar();
        ReceitasCategoriaActivity doces = categoria(1);
        Espera.ate(() -> doces.findViewById(R.id.tentar_novamente).getVisibility() == View.VISIBLE);
        servidor = ServidorReceitas.iniciar();
        doces.findViewById(R.id.btn_tentar_novamente).performClick();
        RecyclerView lista = (RecyclerView) doces.findViewById(R.id.rv_avisos);
        Espera.ate(() -> lista.getAdapter().getItemCount() == 2);
    }

    @Test
    public void detalheReceitaActivityFavoritaCompartilhaEContaOTempo() throws Exception {
        DetalheReceitaActivity activity = detalhe();
        View imagem = activity.findViewById(R.id.imagem_receitas_categoria);
        // Two taps on the image leave exactly one favorite saved, with the heart shown; the like
        // menu item then removes it again.
        imagem.performClick();
        imagem.performClick();
        assertEquals(1, favoritas());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.heart_favorito).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_like);
        assertEquals(0, favoritas());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share starts a chooser; the actual send intent sits in its EXTRA_INTENT, and its text
        // includes the recipe title.
        Intent envio = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("Pizza Margherita"));

        activity.findViewById(R.id.fab_timer).performClick();
        // After one tap and an idle the countdown reads 00:59.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tempo = (TextView) activity.findViewById(R.id.text_timer);
        assertEquals("00:59", tempo.getText().toString());
        // 61 seconds covers the remaining 59 with margin, so the countdown has finished and shows
        // "done!".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("done!", tempo.getText().toString());

        // de novo, e um segundo toque recomeça: um só cronômetro, no seu ritmo
        activity.findViewById(R.id.fab_timer).performClick();
        // A second tap restarts the countdown instead of adding one: 10 seconds after it, the text
        // reads 00:50 (60 − 10).
        activity.findViewById(R.id.fab_timer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:50", tempo.getText().toString());
    }

    @Test
    public void detalheReceitaActivityEntraComFacebook() throws Exception {
        DetalheReceitaActivity activity = detalhe();
        // The comment menu item opens the login dialog, and its Facebook option is a ripple
        // wrapper.
        shadowOf(activity).clickMenuItem(R.id.action_comentar);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        NovaReceitaTest.clicar(dialogo.findViewById(R.id.entrar_com_face));

        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "EAAB-token-da-ana"));
        Espera.ate(() -> "Login realizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // The first name comes from the server's reply for this token, as it does in
        // LoginComentarioTest.
        assertEquals("Ana", ReceitasPizzas.getFirstName());
    }

    @Test
    public void enviarReceitaActivityEnviaFotoDaCamera() throws Exception {
        EnviarReceitaActivity activity = Robolectric.buildActivity(EnviarReceitaActivity.class).setup().get();
        // An empty form only shows a toast; nothing is sent.
        NovaReceitaTest.clicar(activity.findViewById(R.id.ripple_enviar_receita));
        assertEquals("Todos os campos devem estar preenchidos!", ShadowToast.getTextOfLatestToast());

        // A camera result carries an 8×8 bitmap in the "data" extra.
        Intent resposta = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Item 0 of the attach dialog starts the camera capture, and item 1 starts a chooser for
        // the gallery.
        anexarFoto(activity, 0, MediaStore.ACTION_IMAGE_CAPTURE, resposta);
        preencher(activity);
        NovaReceitaTest.clicar(activity.findViewById(R.id.ripple_enviar_receita));
        // The outcome is reported through an AlertDialog message, read by mensagem().
        Espera.ate(() -> "Receita enviada com sucesso!".equals(mensagem()));
        JSONObject envio = servidor.envios().getJSONObject(0);
        assertEquals("Pizza de Rúcula", envio.getString("titulo"));
        // A positive imagen_bytes shows the photo bytes were sent with the recipe.
        assertTrue(envio.getInt("imagen_bytes") > 0);
    }

    @Test
    public void enviarReceitaActivityFotoDaGaleriaEFalhaSeservidor() throws Exception {
        // Writes the PNG to a real file in the app's files directory, because the gallery URI is
        // resolved through a cursor to a file path.
        File arquivo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "galeria.png");
        Files.write(arquivo.toPath(), NovaReceitaTest.PNG);
        EnviarReceitaActivity activity = Robolectric.buildActivity(EnviarReceitaActivity.class).setup().get();
        Uri foto = Uri.parse("content://galeria.teste/fotos/3");
        // The fake cursor returns column 0 for any column name, has a first row, and returns the
        // file's path for any string column, so the activity's lookup of the image path lands on
        // that file.
        shadowOf(activity.getContentResolver()).setCursor(foto, new BaseCursor() { // coluna DATA da galeria
            @Override
            public int getColumnIndexOrThrow(String coluna) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int coluna) {
                return arquivo.getPath();
            }
        });
        anexarFoto(activity, 1, Intent.ACTION_CHOOSER, new Intent().setData(foto));
        preencher(activity);

        // The server is stopped before sending, so the send fails and the failure dialog is shown.
        servidor.parar();
        NovaReceitaTest.clicar(activity.findViewById(R.id.ripple_enviar_receita));
        Espera.ate(() -> "Receita não enviada, verifique conexão com a internet".equals(mensagem()));
    }

    @Test
    public void novaReceitaActivityHospedaOFormulario() {
        NovaReceitaActivity activity = Robolectric.buildActivity(NovaReceitaActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_nova_receita)
                instanceof NovaReceitaFirstFragment);
        assertEquals("Enviar receita", ((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle().toString());
    }

    /**
     * Takes the category at the given index from the app's category list and starts the activity
     * with it under the CATEGORIA extra; the tests use indices 0 to 3.
     */
    private static ReceitasCategoriaActivity categoria(int indice) {
        Categoria categoria = new Categoria().getCategorias(RuntimeEnvironment.getApplication()).get(indice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceitasCategoriaActivity.class)
                .putExtra("CATEGORIA", categoria);
        return Robolectric.buildActivity(ReceitasCategoriaActivity.class, intent).setup().get();
    }

    /**
     * Wraps the server's recipe 1 in a one-element JSON array, parses it with the activity's own
     * obterReceitas, and starts the detail activity with it under the RECEITA extra.
     */
    private DetalheReceitaActivity detalhe() {
        JSONArray salgadas = new JSONArray().put(servidor.receita(1));
        Receita receita = ReceitasCategoriaActivity.obterReceitas(salgadas.toString()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalheReceitaActivity.class)
                .putExtra("RECEITA", receita);
        return Robolectric.buildActivity(DetalheReceitaActivity.class, intent).setup().get();
    }

    /**
     * Opens the local database, counts the favorite recipes and closes it in finally, so a failing
     * query does not leave it open.
     */
    private static int favoritas() {
        BancoLocalDAO banco = new BancoLocalDAO(RuntimeEnvironment.getApplication());
        try {
            return banco.getReceitasFavoritas().size();
        } finally {
            banco.close();
        }
    }

    /**
     * Taps attach photo, picks dialog item opcao, checks the action of the started intent, answers
     * it with RESULT_OK and the given data, and checks that the attached-photo view became
     * visible.
     */
    private static void anexarFoto(EnviarReceitaActivity activity, int opcao, String acao, Intent resposta) {
        activity.findViewById(R.id.anexar_foto_receita).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcao);
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(acao, pedido.intent.getAction());
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, resposta);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.foto_anexada_receita).getVisibility());
    }

    /**
     * Fills the five text fields pairwise from the two arrays, which must stay the same length.
     */
    private static void preencher(EnviarReceitaActivity activity) {
        int[] campos = {R.id.titulo_enviar_receita, R.id.ingredientes_enviar_receita, R.id.mododepreparo_enviar_receita,
                R.id.informacoes_enviar_receita, R.id.dicas_enviar_receita};
        String[] textos = {"Pizza de Rúcula", "rúcula, tomate", "Assar 20 min.", "Serve 4", "Forno quente"};
        for (int i = 0; i < campos.length; i++) {
            ((EditText) activity.findViewById(campos[i])).setText(textos[i]);
        }
    }

    /**
     * Returns the latest AlertDialog's message as a string, or null before any dialog exists, so
     * Espera.ate can poll it safely.
     */
    private static String mensagem() {
        android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getMessage());
    }
}
