/*
 * Shows the recipes of one category passed in the launching intent under "CATEGORIA", loaded from
 * the REST API whose base URL comes from remote config. requisitarReceitas clears mList, starts
 * the request, parses the body with obterReceitas, and then switches on the UI thread between the
 * list, a "no recipes" panel and a retry panel. The search box filters the downloaded list by
 * title on every keystroke by swapping in a new adapter, so mAdapter always holds whatever list is
 * on screen. Tapping a row opens the recipe in DetalheReceitaFragment, and an interstitial ad is
 * preloaded and reloaded after each close.
 */
package com.galrozo.receitaspizza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrozo.receitaspizza.adapters.ReceitasAdapter;
import com.galrozo.receitaspizza.entidades.Categoria;
import com.galrozo.receitaspizza.entidades.Comentario;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.fragments.DetalheReceitaFragment;
import com.galrozo.receitaspizza.utils.AdministradorRest;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.galrozo.receitaspizza.utils.Utilities;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceitasCategoriaActivity extends AppCompatActivity implements RecyclerViewOnClickListenerHack, ObservableScrollViewCallbacks, SearchView.OnQueryTextListener {

  private RecyclerView mRecyclerView;
  private ReceitasAdapter mAdapter;
  private ObservableScrollView mScrollView;
  private LinearLayout mPbar;
  private ImageView mImagem;
  private LinearLayout mTentarNovamente;
  private LinearLayout mNoReceitas;
  private Button mBtnTentarNovamente;
  private boolean onBusca;
  /**
   * Full list from the last request: null while a request is pending or after it failed, otherwise
   * the parsed recipes, possibly empty.
   */
  List<Receita> mList;
  private boolean mToogleClickRecycler;
  private InterstitialAd mInterstitialAd;
  private Receita mReceitaClicada;
  /**
   * Set to true when the search action view collapses.
   */
  private boolean mFechandoComQuery;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    setContentView(R.layout.activity_receitas_categoria);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    //Pegamos o objeto categoria vindo da activity anterior
    Categoria categoria = (Categoria) getIntent().getExtras().get("CATEGORIA");
    getSupportActionBar().setTitle(categoria.getTitulo());


    mPbar = (LinearLayout) findViewById(R.id.pb_listas);
    // The progress bar stays visible until the request's end callback picks one of the three
    // result states.
    mPbar.setVisibility(View.VISIBLE);

    mTentarNovamente = (LinearLayout) findViewById(R.id.tentar_novamente);
    mBtnTentarNovamente = (Button) findViewById(R.id.btn_tentar_novamente);

    mNoReceitas = (LinearLayout) findViewById(R.id.no_receitas_categoria);

    mRecyclerView = (RecyclerView) findViewById(R.id.rv_avisos);
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mList = new ArrayList<>();

    mAdapter = new ReceitasAdapter(this, mList);
    mAdapter.setRecyclerViewOnClickListenerHack(this);
    mRecyclerView.setAdapter(mAdapter);

    //ADS
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

    // When the ad is closed, the next ad is requested before the detail screen opens with
    // mReceitaClicada, so a later show has one ready.
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        requestNewInterstitial();
        startActivity(new Intent(getApplicationContext(), DetalheReceitaActivity.class).putExtra("RECEITA", mReceitaClicada));
      }
    });

    requestNewInterstitial();


    // Copied into a final local so the retry listener below can send the same category id again.
    final String idCategoria = categoria.getId().toString();

    mBtnTentarNovamente.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hides both result panels and shows the progress bar again, because the end callback only
        // shows panels and never hides the retry one on success.
        mNoReceitas.setVisibility(View.GONE);
        mTentarNovamente.setVisibility(View.GONE);
        mPbar.setVisibility(View.VISIBLE);
        requisitarReceitas(idCategoria);
      }
    });

    requisitarReceitas(categoria.getId().toString());

    mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
    mScrollView.setScrollViewCallbacks(this);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.menu_receitas_categoria, menu);

    final MenuItem item = menu.findItem(R.id.action_search);

    // Recupera o SearchView do item de busca
    final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

    searchView.setOnQueryTextListener(this);


    searchView.setQueryHint("Buscar...");
    // Puts back whatever adapter mAdapter holds now, which can be a filtered one left by an
    // earlier search.
    mRecyclerView.setAdapter(mAdapter);
    onBusca = false;

    MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        searchView.clearAnimation();
        mRecyclerView.setAdapter(mAdapter);
        onBusca = false;
        System.out.println("Diaparou A");
        System.out.println("AEOH");
        mFechandoComQuery = true;
        return true;
      }

      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        // Do something when expanded
        System.out.println("Diaparou B");
        mRecyclerView.setAdapter(mAdapter);
        onBusca = true;
        return true;
      }
    });
    return true;
  }

  @Override
  public boolean onQueryTextChange(String query) {

    // When mList is null (request pending or failed), the empty list is shown, so searching then
    // clears the screen.
    List<Receita> filteredModelList = new ArrayList<>();
    // Caso ele receba algo via caracter, ele filtrará na lista e emitirá um output do que constatar na lista
    if (mList != null) {

      filteredModelList = filter(mList, query);

    }
    // A new adapter for each keystroke replaces mAdapter, so row taps resolve positions against
    // the filtered list.
    mAdapter = new ReceitasAdapter(this, filteredModelList);
    mAdapter.setRecyclerViewOnClickListenerHack(this);
    mRecyclerView.setAdapter(mAdapter);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false leaves submit handling to SearchView's default behaviour; filtering already
    // happened in onQueryTextChange.
    return false;
  }

  /**
   * Matching is a case-insensitive substring test on the title, keeping the original order. For
   * example, "MAR" becomes "mar" and matches "Margherita". An empty query matches every recipe.
   */
  public static List<Receita> filter(List<Receita> models, String query) {

    query = query.toLowerCase();

    final List<Receita> filteredModelList = new ArrayList<>();
    for (Receita model : models) {
      final String text = model.getTitulo().toLowerCase();
      if (text.contains(query)) {
        filteredModelList.add(model);
      }
    }
    return filteredModelList;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean ret;

    // The action-bar home arrow goes through onBackPressed so the reverse slide animation runs
    // too.
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      ret = true;
    } else {
      ret = super.onOptionsItemSelected(item);
    }

    return ret;
  }

  public void requisitarReceitas(String categoria) {

    // Resetting to null first means a request that fails, or whose body cannot be parsed, ends
    // with mList null and so shows the retry panel.
    mList = null;

    Log.d("Receitas", "Criando thread para requisitar Receitas");

    // The category id goes into the "tipo" query parameter after the "api_pizza" base URL taken
    // from remote config.
    AdministradorRest.get(FirebaseRemoteConfig.getInstance().getString("api_pizza") + "receitas/?tipo=" + categoria, new AdministradorRest.RespostaRequisicao() {

      @Override
      public void respostaSucesso(String body) {
        super.respostaSucesso(body);
        System.out.println(body);
        // Stores the parsed result, or null if parsing failed; the views are only touched later in
        // fimDaThread.
        mList = obterReceitas(body);
      }


      @Override
      public void fimDaThread() {
        super.fimDaThread();
        // Views may only be changed on the main thread, so the outcome is applied inside a posted
        // Runnable.
        Utilities.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Three outcomes: a non-empty list replaces the adapter; an empty list, for example
            // body "[]", shows the "no recipes" panel; null shows the retry button.
            if (mList != null && mList.size() != 0) {
              mPbar.setVisibility(View.GONE);
              mAdapter = new ReceitasAdapter(getApplicationContext(), mList);
              mAdapter.setRecyclerViewOnClickListenerHack(ReceitasCategoriaActivity.this);
              mRecyclerView.setAdapter(mAdapter);

            } else if (mList != null && mList.size() == 0) {
                mNoReceitas.setVisibility(View.VISIBLE);
                mPbar.setVisibility(View.GONE);
                mTentarNovamente.setVisibility(View.GONE);
            }else {
              mPbar.setVisibility(View.GONE);
              mTentarNovamente.setVisibility(View.VISIBLE);
            }
          }
        });
      }

    });

  }

  /**
   * Expects a JSON array of recipe objects, each with every listed key and a "comment_set" array.
   * Any missing key, wrong type or malformed body throws JSONException, and the whole result
   * becomes null rather than a partial list.
   */
  public static List<Receita> obterReceitas(String body) {

    List<Receita> receitasList = new ArrayList<>();
    try {
      //Array JSON principal
      JSONArray receitas = new JSONArray(body);
      //Percorremos as receitas
      for (int i = 0; i < receitas.length(); i++) {
        JSONObject rec = receitas.getJSONObject(i);
        Receita r = new Receita();
        r.setId_api(rec.getString("id"));
        r.setTitulo(rec.getString("titulo"));
        r.setPreparo(rec.getString("preparo"));
        r.setIngredientes(rec.getString("ingredientes"));
        r.setTempo_preparo(rec.getString("tempo_preparo"));
        r.setUrlImage(rec.getString("imagen"));
        r.setInformacoes(rec.getString("informacoes"));
        r.setRendimento(rec.getString("rendimento"));
        r.setDicas(rec.getString("dicas"));
        r.setCount_favorite(rec.getInt("count_favorite"));
        r.setCount_comment(rec.getInt("count_comment"));
        System.out.println("Id: " + r.getId_api());
        System.out.println("Imagem: " + r.getUrlImage());

        //COMENTÁRIOS
        r.setComentarios(new ArrayList<Comentario>());
        JSONArray arrayComments = rec.getJSONArray("comment_set");
        for (int j = 0; j < arrayComments.length(); j++) {
          JSONObject comment = arrayComments.getJSONObject(j);
          Comentario comentario = new Comentario();
          comentario.setId(comment.getInt("id"));
          comentario.setUser(comment.getString("user"));
          comentario.setFirst_name(comment.getString("first_name"));
          comentario.setLast_name(comment.getString("last_name"));
          comentario.setUser_image(comment.getString("user_image"));
          comentario.setTexto(comment.getString("text"));
          // The API timestamp string is converted by Utilities.formatDataApi before storing.
          comentario.setTimestamp(Utilities.formatDataApi(comment.getString("timestamp")));
          System.out.println("TIMESTAP: " + comentario.getTimestamp());
          r.getComentarios().add(comentario);
        }
        receitasList.add(r);

      }


    } catch (JSONException e) {
      e.printStackTrace();
      receitasList = null;
    }

    return receitasList;
  }


  @Override
  public void onClickListener(View view, int position) {
    // Position refers to the adapter currently attached, which is the filtered one during a
    // search.
    Receita receita = mAdapter.getItemList(position);
    Bundle b = new Bundle();
    b.putSerializable("RECEITA", receita);
    // The category is passed on from this screen's own intent so the detail fragment gets both the
    // recipe and its category.
    b.putSerializable("CATEGORIA", getIntent().getExtras().getSerializable("CATEGORIA"));
    b.putString("COMENTARIOS", "ON");

    //Repassa par um fragmento
    Fragment fragment = new DetalheReceitaFragment();
    fragment.setArguments(b);

    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.fragment_container, fragment);
    // commitAllowingStateLoss lets the transaction go through even after the activity has saved
    // its state, at the cost of it being dropped if that state is later restored.
    ft.commitAllowingStateLoss();
  }

  @Override
  public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {



  }

  @Override
  public void onDownMotionEvent() {

  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {

  }

  private void requestNewInterstitial() {
    AdRequest adRequest = new AdRequest.Builder()
            .build();
    mInterstitialAd.loadAd(adRequest);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called after super so the reverse slide replaces the default exit animation.
    overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
  }
}
