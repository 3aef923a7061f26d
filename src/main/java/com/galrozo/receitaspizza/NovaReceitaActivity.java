/*
 * Starts the new-recipe flow by placing NovaReceitaFirstFragment in the activity's container. The
 * commit tolerates state loss, so it still goes through if the activity state was already saved.
 */
package com.galrozo.receitaspizza;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galrozo.receitaspizza.fragments.NovaReceitaFirstFragment;

public class NovaReceitaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nova_receita);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_nova_receita, new NovaReceitaFirstFragment());
        ft.commitAllowingStateLoss();
    }
}
