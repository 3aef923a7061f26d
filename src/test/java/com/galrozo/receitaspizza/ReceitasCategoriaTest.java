/*
 * Robolectric tests for the recipe list of a category opened from MainActivity. Each test builds a
 * fresh activity, taps a category row in rv_avisos and waits for the recipe list fragment. The
 * same RecyclerView then shows that category's recipes, so the tests wait on its child count. They
 * cover the count labels, the empty message, the retry panel when the server is down, and search
 * by title.
 */
package com.galrozo.receitaspizza;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrozo.receitaspizza.fragments.DetalheReceitaFragment;
import com.galrozo.receitaspizza.fragments.ReceitasCategoriaFragment;
import com.galrozo.receitaspizza.servidor.ServidorReceitas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReceitasCategoriaTest extends ComServidor {

    private MainActivity mActivity;

    @Before
    public void iniciar() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView lista() {
        // The same id holds the category list first and then, after a category is opened, its
        // recipes.
        return (RecyclerView) mActivity.findViewById(R.id.rv_avisos);
    }

    /**
     * Taps the row at the given child position and waits until the recipe list fragment occupies
     * the container.
     */
    private void abrirCategoria(int posicao) throws Exception {
        // o MaterialRippleLayout passa o clique ao seu filho
        ((ViewGroup) lista().getChildAt(posicao).findViewById(R.id.ripple_item)).getChildAt(0).performClick();
        Espera.ate(() -> mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof ReceitasCategoriaFragment);
    }

    /**
     * Positions are child indices of laid-out rows, not adapter positions.
     */
    private String texto(int posicao, int id) {
        return ((TextView) lista().getChildAt(posicao).findViewById(id)).getText().toString();
    }

    @Test
    public void listaAsReceitasDaCategoria() throws Exception {
        abrirCategoria(0);
        // Category 0 holds two recipes on the test server.
        Espera.ate(() -> lista().getChildCount() == 2);
        assertEquals("Pizza Margherita", texto(0, R.id.titulo_receita_detalhe));
        // The labels switch between singular and plural: 1 gives "favoritou", 0 gives
        // "favoritaram", and zero comments shows "Nenhum comentário".
        assertEquals("1 favoritou", texto(0, R.id.favoritos_receita_detalhe));
        assertEquals("2 comentários", texto(0, R.id.comentarios_receita_detalhe));
        assertEquals("Pizza Calabresa", texto(1, R.id.titulo_receita_detalhe));
        assertEquals("0 favoritaram", texto(1, R.id.favoritos_receita_detalhe));
        assertEquals("Nenhum comentário", texto(1, R.id.comentarios_receita_detalhe));
    }

    @Test
    public void categoriaSemReceitasMostraAviso() throws Exception {
        // Category 3 has no recipes, so the empty message appears and the list stays empty.
        abrirCategoria(3);
        View aviso = mActivity.findViewById(R.id.no_receitas_categoria);
        Espera.ate(() -> aviso.getVisibility() == View.VISIBLE);
        assertEquals(0, lista().getChildCount());
    }

    @Test
    public void seservidorMostraTentarNovamenteEDepoisCarrega() throws Exception {
        // With the server down, opening category 2 shows the retry panel instead of a list.
        derrubarServidor();
        abrirCategoria(2);
        View painel = mActivity.findViewById(R.id.tentar_novamente);
        Espera.ate(() -> painel.getVisibility() == View.VISIBLE);

        // Starts a fresh server and stores it in the inherited field before retrying.
        servidor = ServidorReceitas.iniciar();
        mActivity.findViewById(R.id.btn_tentar_novamente).performClick();
        Espera.ate(() -> lista().getChildCount() == 1);
        assertEquals("Pizza Vegana de Legumes", texto(0, R.id.titulo_receita_detalhe));
        // A successful retry hides the panel again.
        assertEquals(View.GONE, painel.getVisibility());
    }

    @Test
    public void buscaFiltraPeloTitulo() throws Exception {
        abrirCategoria(1);
        Espera.ate(() -> lista().getChildCount() == 2);
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar_main);
        MenuItem busca = toolbar.getMenu().findItem(R.id.action_search);
        MenuItemCompat.expandActionView(busca);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(busca);
        // Lowercase "choc" matches "Pizza de Chocolate", so the filter ignores case.
        searchView.setQuery("choc", false);
        Espera.ate(() -> lista().getChildCount() == 1);
        assertEquals("Pizza de Chocolate", texto(0, R.id.titulo_receita_detalhe));
        // Clearing the query restores both recipes.
        searchView.setQuery("", false);
        Espera.ate(() -> lista().getChildCount() == 2);

        // com a busca aberta, o toque na receita filtrada abre o detalhe
        searchView.setQuery("choc", false);
        Espera.ate(() -> lista().getChildCount() == 1);
        // Taps the filtered row through DetalheReceitaTest's helper; the detail must open for the
        // recipe shown, not for the one at that position before filtering.
        DetalheReceitaTest.tocar(lista(), 0);
        Espera.ate(() -> mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof DetalheReceitaFragment);
        // The toolbar container is hidden while the detail fragment is shown.
        assertEquals(View.GONE, mActivity.findViewById(R.id.rl_toolbar).getVisibility());
    }
}
