/*
 * Shows the list of pizza categories. The four local categories appear at once, and a server
 * request then fills in only their descriptions. onCreateView builds the views and calls
 * requisitarCategorias, which sends the request through AdministradorRest. When the request ends,
 * its callback either copies the descriptions into the adapter by position or shows the retry
 * panel. Tapping a category replaces fragment_container with a ReceitasCategoriaFragment that gets
 * the chosen Categoria.
 */
package com.galrozo.receitaspizza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.adapters.CategoriasAdapter;
import com.galrozo.receitaspizza.entidades.Categoria;
import com.galrozo.receitaspizza.utils.AdministradorRest;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.galrozo.receitaspizza.utils.Utilities;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriasFragment extends Fragment implements RecyclerViewOnClickListenerHack{

    private LinearLayout mPbar;
    /**
     * Set while a click is being handled. It is cleared after the commit and again in onResume.
     */
    private boolean mToogleClickRecycler;
    private RecyclerView mRecyclerView;
    private CategoriasAdapter mAdapter;
    /**
     * Reassigned several times: first the local list, then an empty list, then the parsed server
     * response. fimDaThread reads it after the request.
     */
    List<Categoria> mList;
    private LinearLayout mTentarNovamente;
    private Button mBtnTentarNovamente;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categorias, container, false);
        mToogleClickRecycler = false;

        // The "api_pizza" remote config value is only logged here. It is not passed on to the
        // request.
        String link = FirebaseRemoteConfig.getInstance().getString("api_pizza");
        System.out.println("LINK DO FIREBASE: " + link);

        this.mPbar = (LinearLayout) v.findViewById(R.id.pb_listas);
        this.mPbar.setVisibility(View.VISIBLE);
        this.mTentarNovamente = (LinearLayout) v.findViewById(R.id.tentar_novamente);
        this.mBtnTentarNovamente = (Button) v.findViewById(R.id.btn_tentar_novamente);

        this.mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_avisos);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        this.mList = new ArrayList<>();
        // Starts with an empty adapter so the RecyclerView has one before requisitarCategorias
        // swaps in the filled adapter.
        this.mAdapter = new CategoriasAdapter(getActivity(), mList);
        this.mAdapter.setRecyclerViewOnClickListenerHack(this);
        this.mRecyclerView.setAdapter(this.mAdapter);

        // The retry button hides the retry panel, shows the progress bar and repeats the whole
        // request. requisitarCategorias hides the progress bar again right away, once the local
        // list is shown.
        this.mBtnTentarNovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTentarNovamente.setVisibility(View.GONE);
                mPbar.setVisibility(View.VISIBLE);
                requisitarCategorias();
            }
        });
        requisitarCategorias();
        return v;
    }


    @Override
    public void onClickListener(View view, int position) {
        if(mToogleClickRecycler == false){
            mToogleClickRecycler = true;

            Categoria categoriaSelecionada = mAdapter.getItemList(position);

            Bundle b = new Bundle();
            b.putSerializable("CATEGORIA", categoriaSelecionada);

            Fragment fragment = new ReceitasCategoriaFragment();
            fragment.setArguments(b);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.commitAllowingStateLoss();

            mToogleClickRecycler = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mToogleClickRecycler = false;

        Toolbar mToolbarMain = (Toolbar) getActivity().findViewById(R.id.toolbar_main);
        mToolbarMain.setTitle("");
        mToolbarMain.setVisibility(View.VISIBLE);

        RelativeLayout rlToolbar = (RelativeLayout) getActivity().findViewById(R.id.rl_toolbar);
        rlToolbar.setVisibility(View.VISIBLE);

        TextView labelToolbar = (TextView) getActivity().findViewById(R.id.label_marca_club_gourmet);
        labelToolbar.setVisibility(View.VISIBLE);
    }

    public void requisitarCategorias(){
        // The local categories are shown before any network reply, so the screen is never blank
        // while waiting.
        this.mList = new Categoria().getCategorias(getActivity());
        this.mAdapter = new CategoriasAdapter(getActivity(), mList);
        this.mAdapter.setRecyclerViewOnClickListenerHack(this);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mList = new ArrayList<>(); // so a resposta do servidor a preenche: sem ela, aparece o tentar novamente
        mPbar.setVisibility(View.GONE);

        Log.d("Receitas","Criando thread para requisitar Categorias");

        // AdministradorRest calls respostaSucesso with the body on success and then fimDaThread.
        // The UI work is handed to Utilities.runOnUiThread because it touches views.
        AdministradorRest.get(AdministradorRest.CATEGORIAS, new AdministradorRest.RespostaRequisicao() {
            @Override
            public void respostaSucesso(String response) {
                super.respostaSucesso(response);
                System.out.println(response);
                // If the request fails, this is skipped and mList stays the empty list set above.
                // A JSON error also yields an empty or partial list.
                mList = obterCategorias(response);
            }
            @Override
            public void fimDaThread() {
                super.fimDaThread();
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        System.out.println("mList size: "+mList.size());
                        if (mList != null && mList.size() != 0) {
                            mPbar.setVisibility(View.GONE);

                            // Matches by position, so server item i gives its description to
                            // adapter item i. mList needs at least getItemCount() entries (four).
                            // For example, a reply whose first element has "count_tipo":"12" puts
                            // "12" on the first card.
                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                mAdapter.getItemList(i).setDescricao(mList.get(i).getDescricao());
                                mAdapter.notifyItemChanged(i);
                            }
                        } else {
                            mPbar.setVisibility(View.GONE);
                            mTentarNovamente.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects a JSON array of objects with an int "id" and the strings "tipo" and "count_tipo".
     * count_tipo becomes the description. On a JSONException, the objects read before the error
     * are still returned.
     */
    public List<Categoria> obterCategorias(String jsonStr) {
        List<Categoria> categoriasList = new ArrayList<>();

        try {
            JSONArray categorias = new JSONArray(jsonStr);

            for (int i = 0; i < categorias.length(); i++) {
                JSONObject cat = categorias.getJSONObject(i);

                Categoria c = new Categoria();
                c.setId(cat.getInt("id"));
                c.setTitulo(cat.getString("tipo"));
                c.setDescricao(cat.getString("count_tipo"));
                System.out.println("Imagem: "+c.getUrlImage());
                categoriasList.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoriasList;
    }
}
