/*
 * Shows the recipes of one category inside the main activity's fragment container. onCreateView
 * reads the Categoria from the arguments, shows a progress panel and starts requisitarReceitas.
 * When that request ends, its callback replaces the progress panel with a retry panel, an empty
 * panel or a filled adapter. mList holds the loaded recipes and is shared by that callback and the
 * search box, which rebuilds the adapter from a filtered copy on every keystroke. Tapping a row
 * replaces the container with DetalheReceitaFragment and passes the recipe taken from whichever
 * adapter is current.
 */
package com.galrozo.receitaspizza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.ReceitasCategoriaActivity;
import com.galrozo.receitaspizza.adapters.ReceitasAdapter;
import com.galrozo.receitaspizza.entidades.Categoria;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.utils.AdministradorRest;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.galrozo.receitaspizza.utils.Utilities;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

/** Receitas de uma categoria (o mesmo trabalho da ReceitasCategoriaActivity, dentro da MainActivity). */
public class ReceitasCategoriaFragment extends Fragment implements RecyclerViewOnClickListenerHack, SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;
    private ReceitasAdapter mAdapter;
    private LinearLayout mPbar;
    private LinearLayout mTentarNovamente;
    private LinearLayout mNoReceitas;
    private Categoria mCategoria;
    private MenuItem mBusca;
    /**
     * Stays null until a response parses, and is set back to null while a new request is in
     * flight; the end callback reads null as a failure.
     */
    List<Receita> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_receitas_categoria, container, false);
        // Without this flag onCreateOptionsMenu is never called, so the search item and mBusca
        // would not exist.
        setHasOptionsMenu(true);
        // The arguments must carry the Categoria under "CATEGORIA"; its id builds the request URL
        // and its title becomes the toolbar title in onResume.
        mCategoria = (Categoria) getArguments().getSerializable("CATEGORIA");

        mPbar = (LinearLayout) v.findViewById(R.id.pb_listas);
        mPbar.setVisibility(View.VISIBLE);
        mTentarNovamente = (LinearLayout) v.findViewById(R.id.tentar_novamente);
        mNoReceitas = (LinearLayout) v.findViewById(R.id.no_receitas_categoria);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_avisos);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An empty adapter is attached at once so the list has one before any data arrives; it is
        // replaced once the response is in.
        mAdapter = new ReceitasAdapter(getActivity(), new ArrayList<Receita>());
        mAdapter.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(mAdapter);

        Button btnTentarNovamente = (Button) v.findViewById(R.id.btn_tentar_novamente);
        btnTentarNovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both result panels before requesting again, so a second failure or empty
                // answer shows only one panel.
                mNoReceitas.setVisibility(View.GONE);
                mTentarNovamente.setVisibility(View.GONE);
                mPbar.setVisibility(View.VISIBLE);
                requisitarReceitas();
            }
        });
        requisitarReceitas();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the host activity, so it is made visible and retitled each time
        // this fragment resumes, for example on coming back from the detail screen.
        Toolbar mToolbarMain = (Toolbar) getActivity().findViewById(R.id.toolbar_main);
        mToolbarMain.setVisibility(View.VISIBLE);
        mToolbarMain.setTitle(mCategoria.getTitulo());
        getActivity().findViewById(R.id.rl_toolbar).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.label_marca_club_gourmet).setVisibility(View.GONE);
    }

    /** Com a busca aberta a Toolbar tira o rl_toolbar da tela, e a proxima tela o procura: fecha a busca ao sair. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBusca != null) {
            MenuItemCompat.collapseActionView(mBusca);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_receitas_categoria, menu);
        // Kept so onDestroyView can collapse the search before the view goes away.
        mBusca = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mBusca);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Buscar...");
    }

    @Override
    public boolean onQueryTextChange(String query) {
        List<Receita> filteredModelList = new ArrayList<>();
        // Before the first successful load mList is null and the search shows an empty list.
        if (mList != null) {
            filteredModelList = ReceitasCategoriaActivity.filter(mList, query);
        }
        // The adapter field itself is replaced, so positions passed to onClickListener index the
        // filtered list, not the full one.
        mAdapter = new ReceitasAdapter(getActivity(), filteredModelList);
        mAdapter.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(mAdapter);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happened as the text changed.
        return false;
    }

    public void requisitarReceitas() {
        mList = null;
        // Example: with a Categoria whose id is 3, the request goes to the "api_pizza" base
        // followed by "receitas/?tipo=3".
        AdministradorRest.get(FirebaseRemoteConfig.getInstance().getString("api_pizza") + "receitas/?tipo=" + mCategoria.getId(), new AdministradorRest.RespostaRequisicao() {
            @Override
            public void respostaSucesso(String body) {
                super.respostaSucesso(body);
                mList = ReceitasCategoriaActivity.obterReceitas(body);
            }

            @Override
            public void fimDaThread() {
                super.fimDaThread();
                // View changes are handed to Utilities.runOnUiThread, and the fragment may be
                // detached by the time they run, hence the getActivity check that skips them.
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        mPbar.setVisibility(View.GONE);
                        // Null means no parsed response, an empty list means the category has no
                        // recipes, and anything else fills the list.
                        if (mList == null) {
                            mTentarNovamente.setVisibility(View.VISIBLE);
                        } else if (mList.size() == 0) {
                            mNoReceitas.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter = new ReceitasAdapter(getActivity(), mList);
                            mAdapter.setRecyclerViewOnClickListenerHack(ReceitasCategoriaFragment.this);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClickListener(View view, int position) {
        Bundle b = new Bundle();
        // Reads from the current adapter, which after a search is the filtered one.
        b.putSerializable("RECEITA", mAdapter.getItemList(position));
        b.putSerializable("CATEGORIA", mCategoria);
        // "ON" asks the detail screen to show its comments section.
        b.putString("COMENTARIOS", "ON");

        Fragment fragment = new DetalheReceitaFragment();
        fragment.setArguments(b);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit: the detail slides in from
        // the right and back out to the right.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, fragment);
        // Allowing state loss avoids the exception a plain commit throws once the activity state
        // has been saved.
        ft.commitAllowingStateLoss();
    }
}
