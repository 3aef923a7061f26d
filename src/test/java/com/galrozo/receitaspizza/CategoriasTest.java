/*
 * Robolectric tests of the category list on the main screen, run against the ServidorReceitas
 * started by ComServidor. They check the recipe counts shown for each category and the retry panel
 * when the server is unreachable. They also check that an empty server answer shows the retry
 * panel until a click reloads from the normal server.
 */
package com.galrozo.receitaspizza;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriasTest extends ComServidor {

    /**
     * getChildAt indexes laid-out rows, not adapter positions, so these tests rely on all four
     * categories being laid out.
     */
    private static String linha(MainActivity activity, int i) {
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.rv_avisos);
        return ((TextView) lista.getChildAt(i).findViewById(R.id.subtitulo_categoria)).getText().toString();
    }

    @Test
    public void contagensDoServidorPreenchemAsLinhas() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the fourth row's subtitle has text, then reads all four.
        Espera.ate(() -> linha(activity, 3).length() > 0);
        // The counts show the wording: 2 gives "2 receitas", 1 gives "1 receita", and 0 gives
        // "Nenhuma receita".
        assertEquals("2 receitas", linha(activity, 0));
        assertEquals("2 receitas", linha(activity, 1));
        assertEquals("1 receita", linha(activity, 2));
        assertEquals("Nenhuma receita", linha(activity, 3));
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.rv_avisos);
        String[] titulos = {"Salgadas", "Doces", "Veganas", "Geladas"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titulos[i], ((TextView) lista.getChildAt(i).findViewById(R.id.titulo_categoria)).getText().toString());
        }
    }

    @Test
    public void seservidorAsLinhasFicamVazias() throws Exception {
        // The server goes down before the activity is built, so the very first request already
        // fails.
        derrubarServidor();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no view change to wait for here, so a fixed pause lets the request fail and
        // idle then runs the queued UI work.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The four categories still appear; only their subtitles stay empty.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_avisos)).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("", linha(activity, i));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tentar_novamente).getVisibility());
    }

    @Test
    public void respostaSemCategoriasMostraTentarNovamente() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers every path with "[]", which
        // is two bytes long.
        HttpServer vazio = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vazio.createContext("/", troca -> {
            troca.getResponseHeaders().set("Connection", "close");
            troca.sendResponseHeaders(200, 2);
            troca.getResponseBody().write("[]".getBytes());
            troca.close();
        });
        vazio.start();
        System.setProperty("http.proxyPort", String.valueOf(vazio.getAddress().getPort()));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View painel = activity.findViewById(R.id.tentar_novamente);
            Espera.ate(() -> painel.getVisibility() == View.VISIBLE);

            // The normal server is restored before the click, so the retry gets real counts.
            System.setProperty("http.proxyPort", String.valueOf(servidor.getPorta()));
            activity.findViewById(R.id.btn_tentar_novamente).performClick();
            Espera.ate(() -> linha(activity, 0).length() > 0);
            assertEquals("2 receitas", linha(activity, 0));
            assertEquals(View.GONE, painel.getVisibility());
        } finally {
            vazio.stop(0);
        }
    }
}
