/*
 * Robolectric tests for the new-recipe form reached from MainActivity's navigation drawer, and for
 * the informative screen. abrir builds the activity and triggers a drawer item. clicar taps a
 * ripple's child and idles the main looper, and responderEscolha answers the EasyImage source
 * chooser. Images load through Picasso, so esperarPicasso advances Robolectric's clock while
 * polling. Results are checked against the recipe list of the inherited servidor.
 */
package com.galrozo.receitaspizza;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrozo.receitaspizza.fragments.CategoriasFragment;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import pl.aprilapps.easyphotopicker.EasyImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NovaReceitaTest extends ComServidor {

    /**
     * Decoded once with flag 0 (Base64.DEFAULT) and used as image content for both the gallery and
     * camera paths; TelasAntigasTest reuses it too.
     */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", 0);

    @Test
    public void enviaReceitaComFotoDaGaleria() throws Exception {
        // Sending needs a logged-in user, as the second test shows, so the test logs in first
        // through DetalheReceitaTest's helper.
        DetalheReceitaTest.logar();
        MainActivity activity = abrir(R.id.nav_enviar_receita);

        clicar(activity.findViewById(R.id.ripple_foto_evento));
        // The photo tap first requests the camera permission; the test grants it and delivers the
        // permission result by hand so the activity moves on to the image chooser.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(53465, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Uri foto = Uri.parse("content://media/external/images/media/9");
        // Registers the PNG bytes as the content behind the gallery URI so the app can read the
        // chosen image from it.
        shadowOf(activity.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(PNG));
        // A result intent carrying a data URI is answered as a gallery pick.
        responderEscolha(activity, new Intent().setData(foto));
        // The add-photo placeholder turns GONE once Picasso has delivered the image.
        esperarPicasso(() -> activity.findViewById(R.id.ll_adicionar_foto).getVisibility() == View.GONE);

        // The spinner selections that follow pick category index 3 and dough index 2; the
        // assertions below show they reach the server as tipo 4 (index plus one) and as the vegana
        // string.
        preencher(activity, "Pizza de Sorvete", "45");
        ((MaterialSpinner) activity.findViewById(R.id.spinner_categorias)).setSelectedIndex(3);
        ((MaterialSpinner) activity.findViewById(R.id.spinner_tipo_massa)).setSelectedIndex(2);
        clicar(activity.findViewById(R.id.ripple_enviar));

        // After a successful send the app shows a toast and returns to the categories fragment.
        Espera.ate(() -> "Receita envida com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoriasFragment);
        JSONArray receitas = servidor.receitas();
        // The new recipe is taken as the last entry of the server's list.
        JSONObject nova = receitas.getJSONObject(receitas.length() - 1);
        assertEquals("Pizza de Sorvete", nova.getString("titulo"));
        assertEquals(4, nova.getInt("tipo"));
        assertEquals("45", nova.getString("tempo_preparo"));
        assertEquals(activity.getString(R.string.vegana), nova.getString("massa"));
    }

    @Test
    public void pedeLoginFotoECamposEAvisaFalhaDeConexao() throws Exception {
        // Checks run in the order the app enforces: login, then image, then empty fields, then
        // network.
        MainActivity activity = abrir(R.id.nav_enviar_receita);
        clicar(activity.findViewById(R.id.ripple_enviar));
        // Asserted right after the click, so the not-logged-in toast is synchronous.
        assertEquals("Para enviar receita é necessário estar logado no aplicativo.", ShadowToast.getTextOfLatestToast());

        DetalheReceitaTest.logar();
        clicar(activity.findViewById(R.id.ripple_enviar));
        assertEquals("É necessário inserir uma imagem.", ShadowToast.getTextOfLatestToast());

        // permissão já dada: a câmera grava no arquivo que o EasyImage indicou
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        clicar(activity.findViewById(R.id.ripple_foto_evento));
        // peek leaves the chooser request queued, so responderEscolha can still consume it
        // afterwards; the first initial intent is the camera intent, whose EXTRA_OUTPUT names the
        // file to write.
        Intent escolha = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Intent camera = (Intent) escolha.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri arquivo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the PNG to the file named in EXTRA_OUTPUT, as a camera would.
        Files.write(Paths.get(arquivo.getPath()), PNG);
        // A null data intent answers the chooser as a camera result, so the app reads the file it
        // named.
        responderEscolha(activity, null);
        esperarPicasso(() -> activity.findViewById(R.id.ll_adicionar_foto).getVisibility() == View.GONE);

        preencher(activity, "Pizza de Atum", "");
        clicar(activity.findViewById(R.id.ripple_enviar));
        // Only the empty time field gets the error; the filled name field stays without one.
        assertEquals("Este campo não pode ser vazio", ((EditText) activity.findViewById(R.id.tempo_pizza)).getError());
        assertNull(((EditText) activity.findViewById(R.id.nome_receita)).getError());

        ((EditText) activity.findViewById(R.id.tempo_pizza)).setText("20");
        // Stopping the server makes the next send fail.
        servidor.parar();
        clicar(activity.findViewById(R.id.ripple_enviar));
        Espera.ate(() -> "Verifique sua conexão!".equals(ShadowToast.getTextOfLatestToast()));
        // The server still reports its 5 recipes, so the failed send added nothing.
        assertEquals(5, servidor.receitas().length());
    }

    @Test
    public void informativoMostraOBanner() throws Exception {
        MainActivity activity = abrir(R.id.nav_informativo);
        assertEquals(activity.getString(R.string.drawer_informativo),
                ((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle().toString());
        ImageView banner = (ImageView) activity.findViewById(R.id.imagem_informativo_produto);
        // Waits until the banner's drawable is Picasso's PicassoDrawable type.
        esperarPicasso(() -> banner.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    /** O Picasso junta as respostas em lotes de 200 ms do relógio (falso) do Robolectric: avança-o. */
    static void esperarPicasso(Callable<Boolean> condicao) throws Exception {
        // Each poll advances the fake clock by 250 ms, longer than the 200 ms batch, so at least
        // one batch is delivered before the condition is checked.
        Espera.ate(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condicao.call();
        });
    }

    /**
     * Builds a fresh MainActivity and selects the drawer item; idling the looper lets the
     * resulting fragment transaction run before the caller looks up views.
     */
    static MainActivity abrir(int item) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** MaterialRippleLayout passa o clique ao seu filho. */
    static void clicar(View ripple) {
        ((ViewGroup) ripple).getChildAt(0).performClick();
        // Idles after each click so posted work, such as fragment changes, is done before
        // assertions. Unlike LoginComentarioTest's clicar, this one always takes child 0, so the
        // view passed must be a ViewGroup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started-for-result request and answers it with RESULT_OK and the given data,
     * which may be null.
     */
    private static void responderEscolha(MainActivity activity, Intent resposta) {
        ShadowActivity.IntentForResult escolha = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a support fragment
        // carries the fragment's index in the upper bits; for example, fragment index 0 with code
        // 7 gives 0x10007, which masks back to 7.
        assertEquals(EasyImage.REQ_SOURCE_CHOOSER, escolha.requestCode & 0xffff);
        shadowOf(activity).receiveResult(escolha.intent, android.app.Activity.RESULT_OK, resposta);
    }

    /**
     * Fills the four text fields; ingredients and method are fixed, while name and time vary so a
     * test can leave one empty.
     */
    private static void preencher(MainActivity activity, String nome, String tempo) {
        ((EditText) activity.findViewById(R.id.nome_receita)).setText(nome);
        ((EditText) activity.findViewById(R.id.ingredientes)).setText("massa, sorvete");
        ((EditText) activity.findViewById(R.id.modo_preparo)).setText("Assar e cobrir.");
        ((EditText) activity.findViewById(R.id.tempo_pizza)).setText(tempo);
    }
}
