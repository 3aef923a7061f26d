/*
 * Starts ServidorReceitas itself and opens the main activity on a 360x640 dp xhdpi screen. It
 * waits until the rows have their subtitle and both images. It then prints the visible texts and
 * saves the screen as target/tela-inicial.png. Native graphics mode is what lets the view draw
 * real pixels into the bitmap.
 */
package com.galrozo.receitaspizza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrozo.receitaspizza.servidor.ServidorReceitas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** O comando de inicio do README: abre a activity de entrada, imprime os textos da tela e salva um PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        ServidorReceitas servidor = ServidorReceitas.iniciar();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // findViewById returns the first subtitle, so this waits for the first row's count.
            Espera.ate(() -> ((TextView) activity.findViewById(R.id.subtitulo_categoria)).getText().length() > 0);
            ViewGroup lista = (ViewGroup) activity.findViewById(R.id.rv_avisos);
            Espera.ate(() -> {
                // o Picasso entrega as imagens em lotes, depois de um atraso: o relogio anda
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Every laid-out row needs both the category image and the logo before the screen
                // counts as ready.
                for (int i = 0; i < lista.getChildCount(); i++) {
                    View item = lista.getChildAt(i);
                    if (((ImageView) item.findViewById(R.id.imagem_categoria)).getDrawable() == null
                            || ((ImageView) item.findViewById(R.id.logo_categoria)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // o fade-in das imagens
            View tela = activity.getWindow().getDecorView();
            System.out.println("=== Receitas Pizzas: textos na tela ===");
            imprimirTextos(tela);
            // Sized to the decor view, which at xhdpi (2 px per dp) on a 360x640 dp screen is
            // 720x1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
            tela.draw(new Canvas(bitmap));
            File png = new File("target/tela-inicial.png");
            try (FileOutputStream saida = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("Tela salva em " + png.getAbsolutePath());
        } finally {
            // Stopped in finally so a timeout in the waits doesn't leave the server running.
            servidor.parar();
        }
    }

    private static void imprimirTextos(View view) {
        // A view that isn't VISIBLE is skipped along with its whole subtree, so hidden panels
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
