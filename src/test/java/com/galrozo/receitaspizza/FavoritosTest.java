package com.galrozo.receitaspizza;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrozo.receitaspizza.dao.BancoLocalDAO;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.fragments.DetalheReceitaFragment;
import com.galrozo.receitaspizza.fragments.FavoritosFragment;
import com.galrozo.receitaspizza.servidor.ServidorReceitas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.galrozo.receitaspizza.DetalheReceitaTest.abrirReceita;
import static com.galrozo.receitaspizza.DetalheReceitaTest.atual;
import static com.galrozo.receitaspizza.DetalheReceitaTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    ServidorReceitas servidor;

    @Before
    public void iniciar() throws Exception {
        servidor = ServidorReceitas.iniciar();
    }

    @After
    public void parar() {
        servidor.parar();
    }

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
        atual(a).getView().findViewById(R.id.toolbar_favoritar).performClick();
        abrirFavoritos(a);
        assertEquals(View.GONE, a.findViewById(R.id.no_favoritos).getVisibility());
        RecyclerView lista = (RecyclerView) a.findViewById(R.id.rv_receitas_favoritas);
        Espera.ate(() -> lista.getChildCount() == 1);
        assertEquals("Pizza Margherita", texto(lista.getChildAt(0), R.id.titulo_receita_detalhe));

        DetalheReceitaTest.tocar(lista, 0);
        Espera.ate(() -> atual(a) instanceof DetalheReceitaFragment);
        View v = atual(a).getView();
        assertEquals("Pizza Margherita", texto(v, R.id.titulo_receita_detalhe));
        assertEquals(View.GONE, v.findViewById(R.id.rl_comentarios).getVisibility());

        v.findViewById(R.id.back_detalhe).performClick();
        Espera.ate(() -> atual(a) instanceof FavoritosFragment);
    }

    @Test
    public void bancoGuardaTodosOsCamposEAchaPeloIdApi() {
        BancoLocalDAO dao = new BancoLocalDAO(RuntimeEnvironment.getApplication());
        try {
            Receita r = new Receita();
            r.setId_api("3");
            r.setTitulo("Pizza de Chocolate");
            r.setUrlImage("http://receitas.example/media/chocolate.png");
            r.setIngredientes("Chocolate");
            r.setPreparo("Asse");
            r.setInformacoes("Doce");
            r.setTempo_preparo("20");
            r.setRendimento("6 fatias");
            r.setDicas("Morna");
            dao.salvarReceitaFavorita(r);
            Receita outra = new Receita();
            outra.setId_api("4");
            dao.salvarReceitaFavorita(outra);

            List<Receita> salvas = dao.getReceitasFavoritas();
            assertEquals(2, salvas.size());
            Receita busca = new Receita();
            busca.setId_api("3");
            Receita s = dao.verificarFavoritado(busca);
            String[] esperado = {"3", "Pizza de Chocolate", "http://receitas.example/media/chocolate.png", "Chocolate",
                    "Asse", "Doce", "20", "6 fatias", "Morna"};
            String[] lido = {s.getId_api(), s.getTitulo(), s.getUrlImage(), s.getIngredientes(), s.getPreparo(),
                    s.getInformacoes(), s.getTempo_preparo(), s.getRendimento(), s.getDicas()};
            assertEquals(String.join("|", esperado), String.join("|", lido));
            assertEquals(salvas.get(0).getId(), s.getId());

            busca.setId_api("5");
            assertNull(dao.verificarFavoritado(busca));
            dao.deletaReceitaFavorita(s);
            assertEquals("4", dao.getReceitasFavoritas().get(0).getId_api());
        } finally {
            dao.close();
        }
    }
}
