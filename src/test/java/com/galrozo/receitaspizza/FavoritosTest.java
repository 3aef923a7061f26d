/*
 * Robolectric tests of the favorites screen, opened from the navigation drawer, and of
 * BancoLocalDAO used directly. They check the empty notice, and that a recipe favorited from the
 * detail screen is listed and reopens without comments. They also check that the local database
 * keeps every field, finds a recipe by id_api and deletes it.
 */
package com.galrozo.receitaspizza;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrozo.receitaspizza.dao.BancoLocalDAO;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.fragments.DetalheReceitaFragment;
import com.galrozo.receitaspizza.fragments.FavoritosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.galrozo.receitaspizza.DetalheReceitaTest.abrirReceita;
import static com.galrozo.receitaspizza.DetalheReceitaTest.atual;
import static com.galrozo.receitaspizza.DetalheReceitaTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest extends ComServidor {

    static void abrirFavoritos(MainActivity a) throws Exception {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favoritos, 0);
        Espera.ate(() -> atual(a) instanceof FavoritosFragment);
    }

    @Test
    public void semFavoritasMostraAviso() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        abrirFavoritos(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_favoritos).getVisibility());
    }

    @Test
    public void listaAsFavoritasEAbreSemComentarios() throws Exception {
        DetalheReceitaTest.logar();
        MainActivity a = abrirReceita(0, 0);
        // Favoriting needs the token stored by logar; without it the login dialog appears instead.
        atual(a).getView().findViewById(R.id.toolbar_favoritar).performClick();
        abrirFavoritos(a);
        assertEquals(View.GONE, a.findViewById(R.id.no_favoritos).getVisibility());
        RecyclerView lista = (RecyclerView) a.findViewById(R.id.rv_receitas_favoritas);
        // The list fills after the screen shows, so the row count is polled.
        Espera.ate(() -> lista.getChildCount() == 1);
        assertEquals("Pizza Margherita", texto(lista.getChildAt(0), R.id.titulo_receita_detalhe));

        DetalheReceitaTest.tocar(lista, 0);
        Espera.ate(() -> atual(a) instanceof DetalheReceitaFragment);
        View v = atual(a).getView();
        assertEquals("Pizza Margherita", texto(v, R.id.titulo_receita_detalhe));
        // Opened from favorites, the detail screen hides the comments section, unlike the path
        // through a category.
        assertEquals(View.GONE, v.findViewById(R.id.rl_comentarios).getVisibility());

        v.findViewById(R.id.back_detalhe).performClick();
        Espera.ate(() -> atual(a) instanceof FavoritosFragment);
    }

    /**
     * The nine fields compared; the local id is left out and checked separately below.
     */
    static List<String> campos(Receita r) {
        return Arrays.asList(r.getId_api(), r.getTitulo(), r.getUrlImage(), r.getIngredientes(), r.getPreparo(),
                r.getInformacoes(), r.getTempo_preparo(), r.getRendimento(), r.getDicas());
    }

    @Test
    public void bancoGuardaTodosOsCamposEAchaPeloIdApi() {
        // Parses the server's own recipe list, which must hold at least five entries for the
        // indexes below.
        List<Receita> receitas = ReceitasCategoriaActivity.obterReceitas(servidor.receitas().toString());
        BancoLocalDAO dao = new BancoLocalDAO(RuntimeEnvironment.getApplication());
        try {
            for (Receita r : receitas.subList(0, 4)) {
                dao.salvarReceitaFavorita(r);
            }
            // The lookup matches by id_api and returns the stored copy with its local id.
            Receita s = dao.verificarFavoritado(receitas.get(2));
            assertEquals(campos(receitas.get(2)), campos(s));
            // The third saved recipe is the third in getReceitasFavoritas, so here the list keeps
            // save order.
            assertEquals(dao.getReceitasFavoritas().get(2).getId(), s.getId());
            // The fifth recipe was never saved, so there is no match.
            assertNull(dao.verificarFavoritado(receitas.get(4)));
            dao.deletaReceitaFavorita(s);
            assertNull(dao.verificarFavoritado(receitas.get(2)));
            // Deleting one of four favorites leaves three.
            assertEquals(3, dao.getReceitasFavoritas().size());
        } finally {
            dao.close();
        }
    }
}
