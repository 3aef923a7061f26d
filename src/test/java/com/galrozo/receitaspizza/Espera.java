package com.galrozo.receitaspizza;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Espera as respostas do servidor (threads do OkHttp) rodando a fila da thread principal. */
public class Espera {

    /**
     * Polls for up to 10 s, every 20 ms. Each round drains the main queue so callbacks posted from
     * background threads run.
     */
    public static void ate(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("condição não atingida em 10 s");
            }
            Thread.sleep(20);
        }
    }
}
