/*
 * Robolectric tests of the recipe detail screen, reached by tapping a category and then a recipe
 * on the main screen. They cover the displayed fields and comments and the dough panel's start and
 * end fragments. They also cover favoriting by heart and by double tap, checked against the local
 * database and the server count, plus the login prompt and sharing. The cooking timer is tested by
 * advancing the main looper clock. FavoritosTest reuses the static helpers.
 */
package com.galrozo.receitaspizza;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrozo.receitaspizza.dao.BancoLocalDAO;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.fragments.EndFragment;
import com.galrozo.receitaspizza.fragments.StartFragment;
import com.github.clans.fab.FloatingActionButton;

import com.galrozo.receitaspizza.fragments.DetalheReceitaFragment;
import com.galrozo.receitaspizza.fragments.ReceitasCategoriaFragment;
import com.galrozo.receitaspizza.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetalheReceitaTest extends ComServidor {

    @Before
    public void iniciar() throws Exception {
        // A static flag, reset before every test so each one starts with no timer running.
        ReceitasPizzas.mCronometroOn = false;
    }

    /** Toca no item (a MaterialRippleLayout repassa o clique ao filho). */
    static void tocar(RecyclerView lista, int posicao) {
        ((ViewGroup) lista.getChildAt(posicao)).getChildAt(0).performClick();
    }

    /**
     * The fragment currently shown in fragment_container, the slot that both the list and the
     * detail screens replace.
     */
    static Fragment atual(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Da tela inicial: toca na categoria e depois na receita. */
    static MainActivity abrirReceita(int categoria, int receita) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tocar((RecyclerView) a.findViewById(R.id.rv_avisos), categoria);
        // The category screen reuses the rv_avisos id, so the wait also needs more rows than the
        // recipe index before that row is tapped.
        Espera.ate(() -> atual(a) instanceof ReceitasCategoriaFragment
                && ((RecyclerView) a.findViewById(R.id.rv_avisos)).getChildCount() > receita);
        tocar((RecyclerView) a.findViewById(R.id.rv_avisos), receita);
        Espera.ate(() -> atual(a) instanceof DetalheReceitaFragment);
        return a;
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mostraODetalheComComentariosEVolta() throws Exception {
        // Category 0, recipe 0 is Pizza Margherita, which has two comments on the server.
        MainActivity a = abrirReceita(0, 0);
        View v = atual(a).getView();
        assertEquals("Pizza Margherita", texto(v, R.id.titulo_receita_detalhe));
        assertEquals("25 min", texto(v, R.id.preparo_detalhe));
        assertEquals("8 fatias", texto(v, R.id.rendimento));
        assertTrue(texto(v, R.id.ingredientes_receita).startsWith("1 disco de massa\n200 g de molho"));
        assertTrue(texto(v, R.id.preparo_receita).startsWith("Abra a massa"));
        assertEquals("Clássica pizza italiana nas cores da bandeira.", texto(v, R.id.informacoes_receita));
        assertEquals("Use tomates bem maduros no molho.", texto(v, R.id.dicas_receita));
        RecyclerView comentarios = (RecyclerView) v.findViewById(R.id.rv_comentarios_receita);
        assertEquals(2, comentarios.getAdapter().getItemCount());
        View c = comentarios.getChildAt(0);
        assertEquals("Ana Souza", texto(c, R.id.nome_comentario));
        assertEquals("Ficou deliciosa!", texto(c, R.id.text_comentario));
        // The expected relative time is computed with the same Utilities calls at assertion time,
        // so the check doesn't depend on the current clock.
        assertEquals(Utilities.difTime(a, Utilities.convertTimeZone("2026-11-30T18:25:43"), new Date()), texto(c, R.id.data));
        // With comments present, the no-comments panel is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.ll_no_comments).getVisibility());

        // Going back must land on the category list again.
        v.findViewById(R.id.back_detalhe).performClick();
        Espera.ate(() -> atual(a) instanceof ReceitasCategoriaFragment);
    }

    @Test
    public void semRendimentoNemComentarios() throws Exception {
        // The second recipe of the first category has no yield, shown as "-", and no comments.
        View v = atual(abrirReceita(0, 1)).getView();
        assertEquals("Pizza Calabresa", texto(v, R.id.titulo_receita_detalhe));
        assertEquals("-", texto(v, R.id.rendimento));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_no_comments).getVisibility());
    }

    /**
     * The dough panel has its own container inside the detail screen.
     */
    static Fragment massa(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container_tipo_massa);
    }

    @Test
    public void painelDasMassasAbreEVolta() throws Exception {
        MainActivity a = abrirReceita(0, 0);
        ViewGroup lista = (ViewGroup) massa(a).getView().findViewById(R.id.lista_massas);
        assertEquals(3, lista.getChildCount());
        assertEquals("Italiana", texto(lista.getChildAt(0), R.id.label_massa));
        assertEquals("Caseira", texto(lista.getChildAt(1), R.id.label_massa));
        assertEquals("Vegana", texto(lista.getChildAt(2), R.id.label_massa));

        // Tapping the second dough swaps StartFragment for EndFragment showing that dough.
        lista.getChildAt(1).performClick();
        Espera.ate(() -> massa(a) instanceof EndFragment);
        View end = massa(a).getView();
        assertEquals("Caseira", texto(end, R.id.label_massa));
        assertEquals(a.getString(R.string.texto_massa_caseira), texto(end, R.id.texto_massa));
        ImageView icone = (ImageView) end.findViewById(R.id.icon_massa);
        // Compares the resource the icon drawable was created from, not its pixels.
        assertEquals(R.drawable.icon_massa_caseira, shadowOf(icone.getDrawable()).getCreatedFromResId());

        end.findViewById(R.id.rl_voltar_massas).performClick();
        // Going back rebuilds the start list with the same three doughs.
        Espera.ate(() -> massa(a) instanceof StartFragment);
        assertEquals(3, ((ViewGroup) massa(a).getView().findViewById(R.id.lista_massas)).getChildCount());
    }

    /** Token de acesso do servidor (convert-token), guardado nas preferencias como no login. */
    static void logar() throws Exception {
        // The request goes through the same HTTP proxy the app uses to reach ServidorReceitas.
        HttpURLConnection c = (HttpURLConnection) new URL("http://receitas.example/api/auth/convert-token").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("backend=facebook&token=EAAB-token-da-ana&grant_type=convert_token&client_id=x&client_secret=y".getBytes());
        // The "\\A" delimiter makes next() return the whole body at once.
        String corpo = new Scanner(c.getInputStream()).useDelimiter("\\A").next();
        // Stored under the same preference key the login uses, so the detail screen sees a
        // logged-in user.
        ReceitasPizzas.mEditorPreferences.putString("AUTH_LOGIN_TOKEN", new JSONObject(corpo).getString("access_token")).commit();
    }

    static Receita favorita(MainActivity a, String idApi) {
        // Only id_api is set, since the lookup matches on it; the result is null when the recipe
        // isn't a favorite.
        Receita r = new Receita();
        r.setId_api(idApi);
        BancoLocalDAO dao = new BancoLocalDAO(a);
        try {
            return dao.verificarFavoritado(r);
        } finally {
            // Closed in finally so a failing lookup doesn't leave the database open.
            dao.close();
        }
    }

    @Test
    public void favoritaPeloCoracaoEPeloDuploToque() throws Exception {
        logar();
        MainActivity a = abrirReceita(0, 1);
        View v = atual(a).getView();
        // The local save is checked right away, while the server count updates asynchronously and
        // is polled with Espera.
        v.findViewById(R.id.toolbar_favoritar).performClick();
        assertEquals("Pizza Calabresa", favorita(a, "2").getTitulo());
        Espera.ate(() -> servidor.receita(2).getInt("count_favorite") == 1);

        // A second heart tap removes the favorite.
        v.findViewById(R.id.toolbar_favoritar).performClick();
        assertNull(favorita(a, "2"));

        View imagem = v.findViewById(R.id.imagem_receitas_categoria);
        imagem.performClick();
        // Two back-to-back clicks count as a double tap and add the favorite again.
        imagem.performClick();
        assertEquals("Pizza Calabresa", favorita(a, "2").getTitulo());
    }

    @Test
    public void toquesSeparadosNaImagemNaoFavoritam() throws Exception {
        logar();
        MainActivity a = abrirReceita(0, 1);
        View imagem = atual(a).getView().findViewById(R.id.imagem_receitas_categoria);
        imagem.performClick();
        // With 600 ms between them the two clicks are separate taps, and nothing is added.
        Thread.sleep(600);
        imagem.performClick();
        assertNull(favorita(a, "2"));
    }

    @Test
    public void semLoginPedeLoginParaFavoritar() throws Exception {
        MainActivity a = abrirReceita(0, 1);
        // Without a token the heart opens a login dialog instead of saving.
        atual(a).getView().findViewById(R.id.toolbar_favoritar).performClick();
        assertNull(favorita(a, "2"));
        assertEquals(a.getString(R.string.favoritar_login_app), texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_dialog_login));
    }

    @Test
    public void compartilhaTituloEApp() throws Exception {
        MainActivity a = abrirReceita(0, 0);
        atual(a).getView().findViewById(R.id.toolbar_compartilhar).performClick();
        // The share goes out as a chooser wrapping the real intent, whose EXTRA_TEXT carries the
        // recipe title and the app's name.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String texto = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto.contains("Pizza Margherita"));
        assertTrue(texto.contains("Receitas Pizzas"));
    }

    static void passar(int segundos) {
        // Advances the main looper clock by the given seconds and runs every task that falls due,
        // which is what drives the timer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    @Test
    public void cronometroContaAteOFimEAvisa() throws Exception {
        MainActivity a = abrirReceita(0, 0);
        FloatingActionButton fab = (FloatingActionButton) a.findViewById(R.id.fab_timer);
        TextView timer = (TextView) a.findViewById(R.id.text_timer);
        fab.performClick();
        passar(1);
        // For the 25-minute recipe the card is visible, the fab's max is 1500 seconds and one
        // second has been counted.
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_timer).getVisibility());
        assertEquals("24:59", timer.getText().toString());
        assertEquals(25 * 60, fab.getMax());
        assertEquals(1, fab.getProgress());

        // Running the full 1500 seconds ends the count with "Pronto!" and a notification carrying
        // the recipe title.
        passar(25 * 60);
        assertEquals("Pronto!", timer.getText().toString());
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Pizza Margherita", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cronometroViraOMinutoEParaNoCancelar() throws Exception {
        MainActivity a = abrirReceita(0, 0);
        TextView timer = (TextView) a.findViewById(R.id.text_timer);
        a.findViewById(R.id.fab_timer).performClick();
        // Idling with no time passed already shows 24:59; 59 more seconds reach 24:00 and one more
        // reaches 23:59, so the minute rolls over exactly.
        passar(0);
        assertEquals("24:59", timer.getText().toString());
        passar(59);
        assertEquals("24:00", timer.getText().toString());
        passar(1);
        assertEquals("23:59", timer.getText().toString());

        // A click while the timer runs reveals the cancel button.
        a.findViewById(R.id.fab_timer).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab_cancel).getVisibility());
        a.findViewById(R.id.fab_cancel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.card_timer).getVisibility());
        // Ten seconds after cancelling, the text is still 23:59 and the flag is off, so no tick
        // keeps running.
        passar(10);
        assertEquals("23:59", timer.getText().toString());
        assertFalse(ReceitasPizzas.mCronometroOn);

        // de novo, conta o tempo todo da receita
        a.findViewById(R.id.fab_timer).performClick();
        passar(0);
        assertEquals("24:59", timer.getText().toString());
    }
}
