package com.galrozo.receitaspizza;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void abreComAsQuatroCategorias() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = (RecyclerView) activity.findViewById(R.id.rv_avisos);
        assertEquals(4, lista.getAdapter().getItemCount());
        String[] titulos = {"Salgadas", "Doces", "Veganas", "Geladas"};
        for (int i = 0; i < 4; i++) {
            TextView titulo = (TextView) lista.getChildAt(i).findViewById(R.id.titulo_categoria);
            assertEquals(titulos[i], titulo.getText().toString());
        }
    }
}
