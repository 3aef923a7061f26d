/*
 * Lists the recipes the user saved as favorites in the local SQLite database through
 * BancoLocalDAO. onResume does the loading and adapter setup, so each return to this screen
 * rereads the table and shows changes made elsewhere. An empty table shows the no_favoritos panel.
 * Tapping a recipe opens DetalheReceitaFragment with the recipe, a placeholder category and
 * comments switched off.
 */
package com.galrozo.receitaspizza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.adapters.ReceitasFavoritasAdapter;
import com.galrozo.receitaspizza.dao.BancoLocalDAO;
import com.galrozo.receitaspizza.entidades.Categoria;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;

import java.util.List;

public class FavoritosFragment extends Fragment implements RecyclerViewOnClickListenerHack {

    private RecyclerView mRecyclerView;
    List<Receita> mList;
    private ReceitasFavoritasAdapter mAdapter;
    private boolean mToogleClickRecycler;
    private RelativeLayout mNoFavoritos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favoritos, container, false);

        this.mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_receitas_favoritas);
        this.mNoFavoritos = (RelativeLayout) v.findViewById(R.id.no_favoritos);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the favorites title and hides the brand label, which CategoriasFragment shows again
        // in its own onResume.
        Toolbar mToolbarMain = (Toolbar) getActivity().findViewById(R.id.toolbar_main);
        mToolbarMain.setVisibility(View.VISIBLE);
        mToolbarMain.setTitle(getString(R.string.drawer_favoritos));

        RelativeLayout rlToolbar = (RelativeLayout) getActivity().findViewById(R.id.rl_toolbar);
        rlToolbar.setVisibility(View.VISIBLE);

        TextView textView = (TextView) getActivity().findViewById(R.id.label_marca_club_gourmet);
        textView.setVisibility(View.GONE);

        mToogleClickRecycler = false;

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        BancoLocalDAO bancoLocalDAO = new BancoLocalDAO(getActivity());
        // getReceitasFavoritas always builds a new ArrayList and never returns null, so size() can
        // be called directly. It reads every row on the calling thread.
        mList = bancoLocalDAO.getReceitasFavoritas();

        if(mList.size() == 0){
            this.mNoFavoritos.setVisibility(View.VISIBLE);
        }else{
            this.mNoFavoritos.setVisibility(View.GONE);
        }

        mAdapter = new ReceitasFavoritasAdapter(getActivity(), mList);
        this.mAdapter.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClickListener(View view, int position) {

        Receita receita = mAdapter.getItemList(position);

        Bundle b = new Bundle();
        b.putSerializable("RECEITA", receita);
        // Category id 0 matches none of the ids 1 to 4 from Categoria.getCategorias.
        Categoria categoria = new Categoria();
        categoria.setId(0);
        b.putSerializable("CATEGORIA", categoria);
        // The String "OFF" is stored through putSerializable under COMENTARIOS.
        b.putSerializable("COMENTARIOS", "OFF");

        Fragment fragment = new DetalheReceitaFragment();
        fragment.setArguments(b);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The new screen enters from the right; the reverse pair runs when the back stack is
        // popped.
        ft.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, fragment);
        ft.commitAllowingStateLoss();
    }

}
