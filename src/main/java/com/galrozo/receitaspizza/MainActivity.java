/*
 * Sets up the toolbar, the side drawer and its toggle, then shows the categories screen on first
 * creation and swaps screens in fragment_container as drawer items are picked. It also builds a
 * Google sign-in client and stores it in the static ReceitasPizzas.mGoogleApiClient, which each
 * onCreate overwrites, including after a rotation. Permission results that reach the activity are
 * handed on to every attached fragment.
 */
package com.galrozo.receitaspizza;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galrozo.receitaspizza.fragments.CategoriasFragment;
import com.galrozo.receitaspizza.fragments.FavoritosFragment;
import com.galrozo.receitaspizza.fragments.InformativoProdutoFragment;
import com.galrozo.receitaspizza.fragments.NovaReceitaFirstFragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Tela inicial: hospeda os fragmentos em fragment_container e abre as telas pelo menu lateral. */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Kept as a field so onNavigationItemSelected can close the drawer after a choice.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        // Must run after the toggle is attached, so the toolbar icon matches the drawer's current
        // open or closed state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage passes this activity both as the lifecycle owner of the client and as
        // the listener whose onConnectionFailed receives unresolved failures.
        ReceitasPizzas.mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Only on first creation; after recreation the fragment manager restores the screen that
        // was showing, so a rotation does not jump back to the categories.
        if (savedInstanceState == null) {
            abrirFragment(new CategoriasFragment());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_favoritos) {
            abrirFragment(new FavoritosFragment());
        } else if (id == R.id.nav_enviar_receita) {
            abrirFragment(new NovaReceitaFirstFragment());
        } else if (id == R.id.nav_informativo) {
            abrirFragment(new InformativoProdutoFragment());
        } else {
            // Any id not matched above, the categories item included, falls back here; each pick
            // builds a new fragment even if that screen is already shown.
            abrirFragment(new CategoriasFragment());
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Returning true lets the NavigationView mark the item as selected.
        return true;
    }

    /**
     * replace drops whatever was in the container, and no back stack entry is added, so Back
     * leaves the activity instead of returning to the previous screen; commitAllowingStateLoss
     * lets the commit go through even after the state was saved.
     */
    private void abrirFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /** Os fragmentos pedem permissoes pela activity (ActivityCompat): a resposta e repassada a eles. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached fragment gets every result whatever the request code, so each fragment
        // must check its own code; the null check covers empty slots the support manager can list.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only written to standard output; no resolution is attempted.
        System.out.println("Google connection failed");
    }
}
