package com.galrozo.receitaspizza;

import com.galrozo.receitaspizza.servidor.ServidorReceitas;

import org.junit.After;
import org.junit.Before;

/** Testes que rodam com o servidor de receitas substituto (o app o alcanca como proxy HTTP). */
public abstract class ComServidor {

    protected ServidorReceitas servidor;

    @Before
    public void iniciarServidor() throws Exception {
        // Each test starts a new server and stops it afterwards.
        servidor = ServidorReceitas.iniciar();
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    /** Para o servidor e deixa o proxy na sua porta, agora fechada: o servidor fica inalcancavel. */
    protected void derrubarServidor() {
        // The proxy still points at the now closed port, so requests fail instead of going
        // elsewhere.
        servidor.parar();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getPorta()));
    }
}
