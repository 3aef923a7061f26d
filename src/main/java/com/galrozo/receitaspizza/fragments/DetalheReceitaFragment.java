/*
 * Shows one pizza recipe passed in the arguments: a parallax header, favorite toggling, sharing, a
 * comment list and a cooking countdown, and it signs the user in through Facebook or Google when
 * an action needs an account. The recipe comes from the RECEITA argument and is replaced by its
 * local database copy when it is already a favorite; favoriting writes to that database and then
 * posts to the server. Scrolling drives the toolbar colour, the sticky title and the
 * activity-owned timer controls, whose running state is shared through
 * ReceitasPizzas.mCronometroOn. Login runs dialog, provider sign-in, server token conversion, then
 * a profile request, storing each result in ReceitasPizzas.mEditorPreferences; a missing token
 * reply or profile logs out. Network callbacks park results in fields and touch views only inside
 * Utilities.runOnUiThread.
 */
package com.galrozo.receitaspizza.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.ReceitasPizzas;
import com.galrozo.receitaspizza.adapters.ComentariosAdapter;
import com.galrozo.receitaspizza.dao.BancoLocalDAO;
import com.galrozo.receitaspizza.entidades.Categoria;
import com.galrozo.receitaspizza.entidades.Comentario;
import com.galrozo.receitaspizza.entidades.Me;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.utils.AdministradorRest;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.galrozo.receitaspizza.utils.Utilities;
import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.clans.fab.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the scroll callback for its own ObservableScrollView, as the item listener type for
 * the comment list and as the connection-failure listener the Google API client interface
 * requires; state lives in the fields below and is shared by click handlers, network callbacks and
 * the scroll callback.
 */
public class DetalheReceitaFragment extends Fragment implements ObservableScrollViewCallbacks,
        RecyclerViewOnClickListenerHack, GoogleApiClient.OnConnectionFailedListener {

    private ObservableScrollView mScrollView;
    /**
     * Public so Facebook login results reaching onActivityResult can be forwarded to it; it is
     * created near the end of onCreateView.
     */
    public CallbackManager callbackManager;
    private ComentariosAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private ImageView mImageReceita;
    private ImageView mFavoritar;
    private ImageView mComentar;
    private ImageView mCompartilhar;
    private TextView mTitulo;
    private TextView mTempoPreparo;
    private TextView mRendimento;
    /**
     * Category the user came from; the back arrow uses it to pick where to return, id 0 meaning
     * the favorites list.
     */
    private Categoria mCategoria;
    /**
     * Recipe on screen: the RECEITA argument, or its local database copy when already favorited;
     * its id_api is what the favorite and comment posts send.
     */
    private Receita mReceita;
    private TextView mIngredientes;
    private TextView mPreparo;
    private TextView mInformacoes;
    private TextView mDicas;
    private ImageView mHeartFavorito;
    /**
     * True while the recipe is stored as a local favorite; it chooses the icon, the heart, the
     * menu variant and whether a logged-out user may still toggle (only to remove).
     */
    private boolean mFavoritada;
    /**
     * Guard that drops a clickFavoritar call made while another one is still running.
     */
    private boolean mToogleFavoritar;
    private List<Comentario> mList;
    private ImageView mBackDetalhe;
    private RelativeLayout mRlStickyTitle;
    private RelativeLayout mRlTitle;
    private RelativeLayout mRlImagem;
    private LinearLayout mPbar;
    private LinearLayout mTentarNovamente;
    private Button mBtnTentarNovamente;
    private LinearLayout mLlNoComments;
    private TextView mTitleSticky;
    private EditText mEditComentar;
    private MaterialRippleLayout mEnviarComentario;
    private LinearLayout ll_comentario;
    /**
     * Time of the previous tap on the header image, used to spot a second tap within 500 ms.
     */
    private long lastPressTime = 0;
    /**
     * Set before postComentar and cleared once its reply has been handled, so tapping send again
     * during a request posts nothing.
     */
    private boolean mComentando;
    private Comentario mComentarioPostado;
    private ImageView mIconEnviarComentario;
    private String mToken;
    private ProgressBar mPbComentario;
    /**
     * True while the comment box has focus; while set, scrolling does not bring the timer controls
     * back.
     */
    private boolean mComentFocus;
    /**
     * Latch for the scroll logic: true while the bottom control is hidden, false once it has been
     * slid in, so each show or hide animation starts only when the threshold is crossed.
     */
    private boolean mCronoOn = true;
    private FloatingActionButton mFabPause;
    private FloatingActionButton mFabCancel;
    private RelativeLayout mBottomControl;
    private Animation animHide;
    private Animation animShow;
    private FloatingActionButton mFabTimer;
    /**
     * Countdown length in minutes; onCreateView replaces it with the recipe's tempo_preparo, or 0
     * when there is none, and 0 also keeps the timer controls from appearing on scroll.
     */
    private Integer minutos = 3;
    private CountDownTimer mCountDownTimer;
    private CardView mCardTimer;
    private TextView mTextTimer;
    /**
     * Ticks elapsed in the current countdown, fed to the timer button's progress, whose maximum is
     * minutes times 60.
     */
    private int count;
    private LinearLayout mButtonsLogin;
    /**
     * Overlay views inside the login dialog; showLoad and hideLoad read them, so they are set only
     * after exibirDialogLoginInApp has built a dialog.
     */
    private RelativeLayout mLoad;
    private RelativeLayout mItemLoad;
    private Me mMe;
    private Dialog mDialogLoginInApp;
    private RelativeLayout mrlComentarios;
    private boolean mRespostaComentario;
    private RelativeLayout mRlModoPreparo;
    private MaterialRippleLayout mFacebook;
    /**
     * Facebook button whose click is triggered from the login dialog; it carries the email
     * permission and the result callback.
     */
    public LoginButton loginFacebookButton;
    /**
     * Request code that marks Google sign-in results, from signIn and from a recoverable auth
     * error alike, so onActivityResult sends them to handleSignInResult instead of the Facebook
     * manager.
     */
    static final Integer RC_SIGN_IN = 0x3bd;

    /**
     * Builds the whole screen in one pass and needs the CATEGORIA, RECEITA and COMENTARIOS
     * arguments; COMENTARIOS must be non-null and only the value ON shows comments. It also
     * reaches into the host activity for the bottom timer controls, so the activity layout must
     * contain them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_detalhe_receita, container, false);
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar_detalhe_receita);
        // The toolbar starts fully transparent over the header image; onScrollChanged fades the
        // primary colour in.
        mToolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mToolbar.setTitle("");

        mFavoritada = false;
        mToogleFavoritar = false;
        mComentando = false;
        mComentFocus = false;
        mCategoria = (Categoria) getArguments().getSerializable("CATEGORIA");
        mRlStickyTitle = (RelativeLayout) v.findViewById(R.id.rl_sticky_title);
        mRlTitle = (RelativeLayout) v.findViewById(R.id.rl_title);
        mTitleSticky = (TextView) v.findViewById(R.id.titulo_receita_detalhe_sticky);
        mFavoritar = (ImageView) v.findViewById(R.id.toolbar_favoritar);
        mComentar = (ImageView) v.findViewById(R.id.toolbar_comentar);
        mCompartilhar = (ImageView) v.findViewById(R.id.toolbar_compartilhar);
        mBackDetalhe = (ImageView) v.findViewById(R.id.back_detalhe);
        mEditComentar = (EditText) v.findViewById(R.id.edit_comentar);
        mEnviarComentario = (MaterialRippleLayout) v.findViewById(R.id.enviar_comentario);
        ll_comentario = (LinearLayout) v.findViewById(R.id.ll_comentario);
        // Focusing the comment box hides the shared timer controls at once and sets mComentFocus
        // so scrolling will not bring them back while typing.
        mEditComentar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    mBottomControl.setVisibility(View.GONE);
                    mComentFocus = true;
                }
                else{
                    mComentFocus = false;
                }
            }
        });
        mPbComentario = (ProgressBar) v.findViewById(R.id.pb_comentario);
        mIconEnviarComentario = (ImageView) v.findViewById(R.id.icon_enviar);
        mEnviarComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs a non-null, non-empty token and non-empty text; without a token
                // the login dialog opens, and an empty box only shows a toast.
                if(ReceitasPizzas.getToken() != null){
                    if(!ReceitasPizzas.getToken().equals("")){
                        if(!mEditComentar.getText().toString().equals("")){
                            // mComentando is set here, before the request, and cleared in
                            // postComentar's UI callback.
                            if(!mComentando){
                                mComentando = true;
                                postComentar(mEditComentar.getText().toString());
                            }
                        }
                        else{
                            if(getActivity() != null){
                                Toast.makeText(getActivity(),getString(R.string.escreva_algum_texto),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else{
                        exibirDialogLoginInApp(getString(R.string.login_para_comentar));
                    }
                }
                else{
                    exibirDialogLoginInApp(getString(R.string.login_para_comentar));
                }
            }
        });
        mBackDetalhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timer controls slide away on leaving unless a countdown is running, in which
                // case they stay visible for the next screen.
                if(!ReceitasPizzas.mCronometroOn){
                    mBottomControl.startAnimation(animHide);
                }
                // Category id 0 returns to the favorites list; any other id rebuilds that
                // category's list with the same category argument.
                if (mCategoria.getId() == 0) {
                    Fragment fragment = new FavoritosFragment();

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.fragment_container, fragment);
                    ft.commit();
                }
                else{
                    Fragment fragment = new ReceitasCategoriaFragment();

                    Bundle b = new Bundle();
                    b.putSerializable("CATEGORIA", mCategoria);
                    fragment.setArguments(b);

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.fragment_container, fragment);
                    ft.commit();
                }
            }
        });

        mFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users toggle freely; without a token only un-favoriting is allowed,
                // while adding a favorite opens the login dialog.
                if((ReceitasPizzas.getToken() != null) && (!ReceitasPizzas.getToken().equals(""))){
                    clickFavoritar();
                }
                else{
                    if(mFavoritada){
                        clickFavoritar();
                    }
                    else{
                        exibirDialogLoginInApp(getString(R.string.favoritar_login_app));
                    }

                }
            }
        });

        mComentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the stored user name rather than the token, then scrolls to the top of
                // the comment section.
                if((ReceitasPizzas.getName() != null) && (!ReceitasPizzas.getName().equals(""))){
                    System.out.println("Comentar ok");
                    mScrollView.smoothScrollTo(0,mrlComentarios.getTop());
                }
                else{
                    exibirDialogLoginInApp(getString(R.string.comentar_login_app));
                }
            }
        });

        mCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReceita();
            }
        });

        // Fills container_tipo_massa with StartFragment through the activity's fragment manager;
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_tipo_massa, new StartFragment());
        ft.commitAllowingStateLoss();

        mReceita = (Receita) getArguments().getSerializable("RECEITA");

        BancoLocalDAO bancoLocalDAO = new BancoLocalDAO(getActivity());

        // Looks the recipe up in the local database; a non-null result means it is already a
        // favorite.
        Receita receitaBanco = bancoLocalDAO.verificarFavoritado(mReceita);

        mrlComentarios = (RelativeLayout) v.findViewById(R.id.rl_comentarios);

        String comentarios_param = getArguments().getString("COMENTARIOS");

        // The COMENTARIOS argument toggles both the comment section and the toolbar's comment
        // icon.
        if(comentarios_param.equals("ON")){
            mrlComentarios.setVisibility(View.VISIBLE);
            mComentar.setVisibility(View.VISIBLE);
        }
        else{
            mrlComentarios.setVisibility(View.GONE);
            mComentar.setVisibility(View.GONE);
        }


        // The stored copy replaces the argument recipe, but comments arrive only with the
        // argument, so a non-empty comment list is moved across first; otherwise the stored copy's
        // own comments would be shown.
        if (receitaBanco != null) {
            List<Comentario> comentarios = mReceita.getComentarios();
            if((comentarios != null) && (comentarios.size() > 0)){
                receitaBanco.setComentarios(comentarios);
            }
            mReceita = receitaBanco;
            mFavoritada = true;
            mFavoritar.setImageResource(R.drawable.icon_favoritos_fill_ok);
        }

        mTitleSticky.setText(mReceita.getTitulo());
        Utilities.applyFontBold(getActivity(), mTitleSticky);

        RelativeLayout lineSticky = (RelativeLayout) v.findViewById(R.id.line_sticky);
        lineSticky.setAlpha(0.2f);

        mTitulo = (TextView) v.findViewById(R.id.titulo_receita_detalhe);
        mTitulo.setText(mReceita.getTitulo());
        mTempoPreparo = (TextView) v.findViewById(R.id.preparo_detalhe);
        // A missing or empty time shows a dash; otherwise the value is shown as minutes, e.g. 30
        // becomes "30 min".
        if((mReceita.getTempo_preparo() == null) || mReceita.getTempo_preparo().equals("")){
            mTempoPreparo.setText("-");
        }
        else{
            mTempoPreparo.setText(mReceita.getTempo_preparo() + " min");
        }
        mRendimento = (TextView) v.findViewById(R.id.rendimento);
        if((mReceita.getRendimento() == null) || mReceita.getRendimento().equals("")){
            mRendimento.setText("-");
        }
        else{
            mRendimento.setText(mReceita.getRendimento());
        }
        Utilities.applyFontBold(getActivity(), mTitulo);
        mImageReceita = (ImageView) v.findViewById(R.id.imagem_receitas_categoria);
        mHeartFavorito = (ImageView) v.findViewById(R.id.heart_favorito);
        if (mFavoritada) {
            mHeartFavorito.setVisibility(View.VISIBLE);
        }


        mIngredientes = (TextView) v.findViewById(R.id.ingredientes_receita);
        mPreparo = (TextView) v.findViewById(R.id.preparo_receita);
        mInformacoes = (TextView) v.findViewById(R.id.informacoes_receita);
        mDicas = (TextView) v.findViewById(R.id.dicas_receita);

        mIngredientes.setText(mReceita.getIngredientes());
        mPreparo.setText(mReceita.getPreparo());
        mInformacoes.setText(mReceita.getInformacoes());
        mDicas.setText(mReceita.getDicas());


        mScrollView = (ObservableScrollView) v.findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);

        mRlImagem = (RelativeLayout) v.findViewById(R.id.awesome_card);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The header takes 1/2.5 of the screen height, e.g. 1920 px gives 768 px; Picasso then
        // resizes with width 0 and this height, which keeps the image's aspect ratio.
        layoutParams.height = (int) (Utilities.heightPhone(getActivity()) / (2.5));
        mRlImagem.setLayoutParams(layoutParams);

        Picasso.with(mImageReceita.getContext())
                .load(mReceita.getUrlImage())
                .resize(0, layoutParams.height)
                .placeholder(R.drawable.placeholder)
                .into(mImageReceita);

        // Dois toques seguidos (em ate 500 ms) na imagem favoritam a receita
        mImageReceita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("last: " + lastPressTime + " === Now: " + System.currentTimeMillis());
                // Example: taps at 10000 and 10300 ms. The first only records its time; for the
                // second, 10000 is not below 9800, so it toggles the favorite under the same login
                // rule as the toolbar icon. A gap over 500 ms just restarts the window.
                if (lastPressTime < (System.currentTimeMillis() - 500)) {
                    lastPressTime = System.currentTimeMillis();
                }
                else{
                    lastPressTime = System.currentTimeMillis();
                    if((ReceitasPizzas.getToken() != null) && (!ReceitasPizzas.getToken().equals(""))){
                        clickFavoritar();
                    }
                    else{
                        if(mFavoritada){
                            clickFavoritar();
                        }
                        else{
                            exibirDialogLoginInApp(getString(R.string.favoritar_login_app));
                        }

                    }

                }
            }
        });

        mLlNoComments = (LinearLayout) v.findViewById(R.id.ll_no_comments);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_comentarios_receita);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts on an empty list; requisitarComentarios swaps in a new adapter when
        // the recipe carries comments.
        mList = new ArrayList<Comentario>();

        mAdapter = new ComentariosAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mAdapter);
        mPbar = (LinearLayout) v.findViewById(R.id.pb_listas);
        mPbar.setVisibility(View.VISIBLE);
        mTentarNovamente = (LinearLayout) v.findViewById(R.id.tentar_novamente);
        mBtnTentarNovamente = (Button) v.findViewById(R.id.btn_tentar_novamente);
        // Retry hides the error view, shows the progress bar and loads the comments again.
        mBtnTentarNovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTentarNovamente.setVisibility(View.GONE);
                mPbar.setVisibility(View.VISIBLE);
                requisitarComentarios();
            }
        });

        // Comments come from the recipe object, so this call finishes at once and hides the
        // progress bar just shown.
        requisitarComentarios();

        RelativeLayout line1 = (RelativeLayout) v.findViewById(R.id.line1);
        line1.setAlpha(0.2f);
        RelativeLayout line2 = (RelativeLayout) v.findViewById(R.id.line2);
        line2.setAlpha(0.2f);
        RelativeLayout line3 = (RelativeLayout) v.findViewById(R.id.line3);
        line3.setAlpha(0.2f);

        mRlModoPreparo = (RelativeLayout) v.findViewById(R.id.rl_modo_preparo);

        // The bottom control, timer buttons and timer card belong to the activity layout, not to
        // this fragment's view, so their state outlives this screen.
        mBottomControl = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom_control);

        animShow = AnimationUtils.loadAnimation(getActivity(),
                R.anim.show_from_bottom);
        // setFillAfter keeps the control at each animation's end position; animShow makes it
        // visible as it starts, while animHide leaves visibility as is and only slides it away.
        animShow.setFillAfter(true);
        animShow.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                mBottomControl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animHide = AnimationUtils.loadAnimation(getActivity(),
                R.anim.hide_to_bottom);
        animHide.setFillAfter(true);


        // tempo_preparo must be a plain integer string of minutes here, since Integer.valueOf
        // throws on anything else; a missing or empty value gives 0.
        if((mReceita.getTempo_preparo() != null) && (!mReceita.getTempo_preparo().equals(""))){
            minutos = Integer.valueOf(mReceita.getTempo_preparo());
        }
        else{
            minutos = 0;
        }

        mFabCancel = (FloatingActionButton) getActivity().findViewById(R.id.fab_cancel);
        mFabCancel.setButtonSize(FloatingActionButton.SIZE_MINI);
        mFabCancel.setImageDrawable(Utilities.scaleImage(getActivity(), R.drawable.icon_cancel, 24, 24));
        // Cancel slides the controls away, hides the card and itself, stops the countdown, resets
        // progress and clears the shared running flag. In this code the cancel button is made
        // visible only by the timer button's click while a countdown runs, and mCountDownTimer is
        // set only by timer.
        mFabCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomControl.startAnimation(animHide);
                mCardTimer.setVisibility(View.GONE);
                mFabCancel.setVisibility(View.GONE);
                mCountDownTimer.cancel();
                count = 1;
                mFabTimer.setProgress(0, false);
                ReceitasPizzas.mCronometroOn = false;
            }
        });

        mFabTimer = (FloatingActionButton) getActivity().findViewById(R.id.fab_timer);
        mFabTimer.setImageDrawable(Utilities.scaleImage(getActivity(), R.drawable.preparo_branco, 36, 36));
        mFabTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no countdown running, a tap slides the timer card in and counts down
                // minutos; while one runs, a tap only reveals the cancel button.
                if(!ReceitasPizzas.mCronometroOn){

                    Animation show_from_bottom = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.show_from_bottom);
                    show_from_bottom.setFillAfter(true);
                    show_from_bottom.setAnimationListener(new Animation.AnimationListener(){

                        @Override
                        public void onAnimationStart(Animation animation) {
                            mCardTimer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mCardTimer.startAnimation(show_from_bottom);

                    timer(minutos);

                }
                else{
                    System.out.println("Entrou mostrar pause");
                    mFabCancel.setVisibility(View.VISIBLE);
                }

            }
        });

        mCardTimer = (CardView) getActivity().findViewById(R.id.card_timer);
        mTextTimer = (TextView) getActivity().findViewById(R.id.text_timer);

        // Asks Facebook for the email permission and binds the button to this fragment so its
        // login result returns through this fragment's onActivityResult.
        loginFacebookButton = (LoginButton) v.findViewById(R.id.login_button);
        List<String> permissionsFace = new ArrayList<String>();
        permissionsFace.add("email");
        loginFacebookButton.setReadPermissions(permissionsFace);
        loginFacebookButton.setFragment(this);
        callbackManager = CallbackManager.Factory.create();
        loginFacebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("LOGIN SUCESSO");
                System.out.println("ACCESS TOKEN RECEBIDO");
                // Continues the login with the current Facebook access token, which the server
                // exchanges for its own token.
                postConvertToken(AccessToken.getCurrentAccessToken().getToken(), "facebook");
            }

            @Override
            public void onCancel() {
                System.out.println("LOGIN CANCEL");
            }

            @Override
            public void onError(FacebookException exception) {
                // A Facebook error shows a connection toast and logs out, which clears the stored
                // login preferences.
                if(getActivity() != null){
                    Toast.makeText(getActivity(),getString(R.string.verifique_conexao),Toast.LENGTH_SHORT).show();
                }
                System.out.println("LOGIN ERRO");
                logout("facebook");

            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success the account email goes to RetrieveTokenTask, which fetches an OAuth token off the
     * main thread; on failure only the status and account are logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("GOOGLE LOGIN PIZZAS", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            System.out.println(acct);
            System.out.println("ID TOKEN GOOGLE RECEBIDO: "+(acct.getIdToken() != null));
            System.out.println("SERVER AUTH CODE GOOGLE RECEBIDO: "+(acct.getServerAuthCode() != null));
            new RetrieveTokenTask().execute(acct.getEmail());
        }
        else {
            System.out.println("RESULT: "+result.getStatus());
            System.out.println("RESULT: "+result.getSignInAccount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Toolbar mToolbarMain = (Toolbar) getActivity().findViewById(R.id.toolbar_main);
        mToolbarMain.setVisibility(View.GONE);
        RelativeLayout rlToolbar = (RelativeLayout) getActivity().findViewById(R.id.rl_toolbar);
        rlToolbar.setVisibility(View.GONE);
        TextView textMarca = (TextView) getActivity().findViewById(R.id.label_marca_club_gourmet);
        textMarca.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a countdown of min minutes with one tick per second, marks it running in
     * ReceitasPizzas.mCronometroOn and sets the progress maximum to min times 60. mCountDownTimer
     * keeps the instance so the cancel button can stop it.
     */
    public void timer(Integer min) {
        ReceitasPizzas.mCronometroOn = true;
        mFabTimer.setMax(min * 60);
        count = 1;
        mCountDownTimer = new CountDownTimer(min*1000*60, 1000) {
            // A contagem tem seus minutos e segundos: os da receita ficam intactos para a proxima.
            private Integer minutos = min, segundos = 0;

            public void onTick(long millisUntilFinished) {
                mFabTimer.setProgress(count, true);
                count++;
                String sMinutos;
                String sSegundos;
                // At 0 seconds a minute is borrowed: for min 3 the first tick turns minutos 3,
                // segundos 0 into 2 and 59, shown as 02:59; later ticks only count seconds down,
                // 02:58 and so on, each part padded to two digits.
                if(segundos == 0){
                    minutos--;
                    segundos = 59;
                    if(minutos < 10){
                        sMinutos = "0" + minutos.toString();
                    }
                    else{
                        sMinutos = minutos.toString();
                    }
                    if(segundos < 10){
                        sSegundos = "0" + segundos.toString();
                    }
                    else{
                        sSegundos = segundos.toString();
                    }
                }
                else{

                    if(minutos < 10){
                        sMinutos = "0" + minutos.toString();
                    }
                    else{
                        sMinutos = minutos.toString();
                    }
                    segundos--;
                    if(segundos < 10){
                        sSegundos = "0" + segundos.toString();
                    }
                    else{
                        sSegundos = segundos.toString();
                    }
                }

                mTextTimer.setText(sMinutos+":"+sSegundos);
            }

            // At the end a notification with the recipe title is raised, the card shows the ready
            // text and the shared flag is cleared so the timer button can start a new countdown.
            public void onFinish() {
                Utilities.notificarTimer(getActivity(), mReceita.getTitulo());
                mFabTimer.setProgress(count, true);
                mTextTimer.setText(getString(R.string.pronto));
                ReceitasPizzas.mCronometroOn = false;
            }
        }.start();
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Recomputes each visual effect from the absolute scroll offset, so apart from the mCronoOn
     * latch it does not depend on earlier calls.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.primary);
        // Toolbar opacity grows linearly until the header has scrolled away: with a 768 px header,
        // scrollY 384 gives alpha 0.5 and anything past 768 caps at 1. The image moves at half the
        // scroll speed for a parallax effect.
        float alpha = Math.min(1, (float) scrollY / mRlImagem.getHeight());
        mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        mImageReceita.setTranslationY(scrollY / 2);

        // Scroll offset at which the preparation section reaches the header's bottom; passing it
        // shows the timer controls.
        Integer limiteMostrar = mRlModoPreparo.getTop() - mRlImagem.getBottom();

        // The header title gives way to the sticky title once the header, less the toolbar height,
        // has scrolled off.
        if(scrollY > (mRlImagem.getBottom() - (mToolbar.getHeight()))){
            mRlTitle.setVisibility(View.INVISIBLE);
            mRlStickyTitle.setVisibility(View.VISIBLE);
        }
        else{
            mRlStickyTitle.setVisibility(View.INVISIBLE);
            mRlTitle.setVisibility(View.VISIBLE);
        }

        // Timer controls follow the scroll only while the comment box is unfocused, the recipe has
        // a time and no countdown runs; while one runs they stay where they are.
        if((!mComentFocus)&&(minutos != 0)&&(!ReceitasPizzas.mCronometroOn)){
            if(scrollY > limiteMostrar){
                if(mCronoOn){
                    mCronoOn = false;
                    mBottomControl.startAnimation(animShow);

                }
            }
            else{
                if(!mCronoOn){
                    mCronoOn = true;
                    mBottomControl.startAnimation(animHide);
                }
            }
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Favorite request body: favor is 1 to add and 0 to remove, and receita is the server id
     * (id_api), not the local database id.
     */
    public String montarJsonFavoritar(int fav) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("favor", fav);
            jsonObject.put("receita", mReceita.getId_api());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Pegar o menu personalizado
        if (mFavoritada) {
            inflater.inflate(R.menu.menu_detalhe_receita_favoritada, menu);
        } else {
            inflater.inflate(R.menu.menu_detalhe_receita, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean tratado;
        int id = item.getItemId();

        // Home is reported as handled with no action here; other items run their action and still
        // return the superclass result. The comment item opens the login dialog whatever the login
        // state.
        if (id == android.R.id.home) {
            tratado = true;
        } else {

            if (id == R.id.action_share) {
                shareReceita();
            } else if (id == R.id.action_like) {
                clickFavoritar();
            } else if (id == R.id.action_comentar) {
                exibirDialogLoginInApp(getString(R.string.comentar_login_app));
            }
            tratado = super.onOptionsItemSelected(item);
        }
        return tratado;
    }

    /**
     * Toggles the favorite locally first and then tells the server, so the local state changes
     * even if the post fails. Adding stores the recipe, keeps the returned row id as its id, fills
     * the icon and plays the heart animation; removing deletes the row and hides the heart only
     * when its fade-out ends.
     */
    public void clickFavoritar() {
        // Everything inside runs synchronously and the flag is cleared before returning, so it
        // only stops a call nested inside this one.
        if (!mToogleFavoritar) {
            mToogleFavoritar = true;
            if (!mFavoritada) {
                BancoLocalDAO bancoLocalDAO = new BancoLocalDAO(getActivity());
                // The row id comes back as a long and is narrowed to int for the recipe id.
                int idBanco = (int) bancoLocalDAO.salvarReceitaFavorita(mReceita);
                mReceita.setId(idBanco);
                mFavoritada = true;
                mFavoritar.setImageResource(R.drawable.icon_favoritos_fill_ok);
                mHeartFavorito.setVisibility(View.VISIBLE);
                mHeartFavorito.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.favoritar));
                postFavoritar(1);
            } else {
                BancoLocalDAO bancoLocalDAO = new BancoLocalDAO(getActivity());
                bancoLocalDAO.deletaReceitaFavorita(mReceita);
                mFavoritada = false;
                mFavoritar.setImageResource(R.drawable.icon_favoritos);
                Animation sumirHeart = AnimationUtils.loadAnimation(getActivity(), R.anim.desfavoritar);
                sumirHeart.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHeartFavorito.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mHeartFavorito.startAnimation(sumirHeart);
                postFavoritar(0);
            }
            mToogleFavoritar = false;
        }
    }
    //Metodo para compartilhar  receita
    public void shareReceita() {
        // Sends the promotional text to any app that handles plain-text ACTION_SEND, through a
        // chooser titled Compartilhar.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textoCompartilharPropaganda());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Compartilhar"));
    }
    public String textoCompartilharPropaganda(){
        // Joins two translated fragments around the recipe title, then the app name and the store
        // listing link, into one share sentence.
        return getString(R.string.text_compartilhar1) + " " + mReceita.getTitulo() + getString(R.string.text_compartilhar2) + " "
                + getResources().getString(R.string.app_name) + " " + getString(R.string.em) +
                " https://play.google.com/store/apps/details?id=com.galrozo.receitasbolodemilho&hl=pt_BR";
    }

    //Montar receita para compartilhar
    public String montarTextoCompartilharReceita() {
        // Plain-text version of the recipe: title, then ingredients, preparation and information
        // under headings, each block separated by a blank line; tips are left out.
        String texto = mReceita.getTitulo();
        texto += "\n\n";
        texto += "=Ingredientes=\n";
        texto += mReceita.getIngredientes();
        texto += "\n\n";
        texto += "=Preparo=\n";
        texto += mReceita.getPreparo();
        texto += "\n\n";
        texto += "=Informcações=\n";
        texto += mReceita.getInformacoes();

        return texto;
    }

    /**
     * Required by RecyclerViewOnClickListenerHack; tapping a comment does nothing.
     */
    @Override
    public void onClickListener(View view, int position) {
    }

    //Metodo para pegar Comentários de receitas
    public void requisitarComentarios() {

        // Reads comments from the recipe instead of the network. With at least one, a new adapter
        // replaces the empty one and the no-comments view is hidden; in every case the progress
        // bar is hidden. mList becomes the recipe's list, which may be null.
        mList = mReceita.getComentarios();
        if((mList != null) && (mList.size() > 0)){
            mLlNoComments.setVisibility(View.GONE);
            mAdapter = new ComentariosAdapter(getActivity(), mList);
            mRecyclerView.setAdapter(mAdapter);
        }
        mPbar.setVisibility(View.GONE);
    }

    /**
     * Parses a JSON array of objects with id, user and text into comments. A malformed body or
     * missing key stops parsing there and returns the items read so far, possibly none.
     */
    public List<Comentario> montarComentarios(String body) {
        List<Comentario> retornoList = new ArrayList<Comentario>();
        try {

            JSONArray itens = new JSONArray(body);
            for (int i = 0; i < itens.length(); i++) {
                JSONObject itemJson = itens.getJSONObject(i);
                Comentario c = new Comentario();
                c.setId(itemJson.getInt("id"));
                c.setUser(itemJson.getString("user"));
                c.setTexto(itemJson.getString("text"));
                retornoList.add(c);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retornoList;
    }

    /**
     * Builds a new login dialog on each call and keeps it and its overlay views in fields that the
     * button handlers, showLoad and hideLoad read later; label says why login is needed.
     */
    private void exibirDialogLoginInApp(String label) {
        mDialogLoginInApp = new Dialog(getActivity());
        mDialogLoginInApp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogLoginInApp.setContentView(R.layout.dialog_login_app);
        mDialogLoginInApp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogLoginInApp.setCancelable(true);

        TextView text_dialog_login = (TextView) mDialogLoginInApp.findViewById(R.id.text_dialog_login);

        text_dialog_login.setText(label);

        mLoad = (RelativeLayout) mDialogLoginInApp.findViewById(R.id.all_load);
        mItemLoad = (RelativeLayout) mDialogLoginInApp.findViewById(R.id.rl_item_load);

        mButtonsLogin = (LinearLayout) mDialogLoginInApp.findViewById(R.id.buttons_login);

        mFacebook = (MaterialRippleLayout) mDialogLoginInApp.findViewById(R.id.entrar_com_face);

        mFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the Facebook button is clicked, so the provider's
                // login opens over the detail view.
                mDialogLoginInApp.dismiss();
                loginFacebookButton.callOnClick();
            }
        });

        MaterialRippleLayout mGoogle = (MaterialRippleLayout) mDialogLoginInApp.findViewById(R.id.entrar_com_google);

        mGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google sign-in goes through signIn, whose result returns to onActivityResult
                // with RC_SIGN_IN.
                mDialogLoginInApp.dismiss();
                signIn();
            }
        });

        Button cancel = (Button) mDialogLoginInApp.findViewById(R.id.cancelar);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogLoginInApp.dismiss();
            }
        });

        mDialogLoginInApp.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        mDialogLoginInApp.show();
    }

    public void showLoad() {
        // Fades the login buttons out over one second while the loading overlay fades in over the
        // next second, after a one-second delay; it reads views set by exibirDialogLoginInApp.
        AlphaAnimation animLoadIn = new AlphaAnimation(0, 1);
        animLoadIn.setDuration(1000);
        animLoadIn.setStartOffset(1000);
        animLoadIn.setFillAfter(true);

        AlphaAnimation animButtonsOut = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        animButtonsOut.setDuration(1000);
        animButtonsOut.setFillAfter(true);

        mLoad.setVisibility(View.VISIBLE);
        mItemLoad.setVisibility(View.VISIBLE);
        mLoad.bringToFront();
        mItemLoad.bringToFront();
        mButtonsLogin.startAnimation(animButtonsOut);
        mLoad.startAnimation(animLoadIn);
    }

    public void hideLoad(){

        // Hides the loading item at once and sets the overlay to GONE right after starting its
        // fade-out.
        mItemLoad.setVisibility(View.GONE);
        AlphaAnimation animLoadOut = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        animLoadOut.setDuration(1000);
        animLoadOut.setFillAfter(true);

        mLoad.startAnimation(animLoadOut);
        mLoad.setVisibility(View.GONE);
    }

    private String montarConvertToken(String token, String backend) {

        // Form-encoded body asking the server to exchange a provider token for its own, with the
        // client credentials and grant type convert_token; backend names the provider, facebook or
        // google-oauth2 in this file.
        return "backend="+backend+
                "&client_id=YOUR_CLIENT_ID"+
                "&client_secret=YOUR_CLIENT_SECRET"+
                "&grant_type=convert_token"+
                "&token="+token;
    }

    /**
     * Returns access_token from the JSON reply, or an empty string when the key is absent or the
     * body is not JSON; postConvertToken treats that empty string as refused credentials.
     */
    public String montarToken(String body){

        String token = "";


        try {
            JSONObject jsonObject = new JSONObject(body);

            if(jsonObject.has("access_token")){
                token = jsonObject.getString("access_token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }

    public String montarComentario(String comentario){
        // Comment post body: receita holds the recipe's server id and text the typed comment.
        JSONObject jsonComentario = new JSONObject();
        try {
            jsonComentario.put("receita", mReceita.getId_api());
            jsonComentario.put("text", comentario);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonComentario.toString();
    }

    /**
     * Reads the saved comment the server returns, converting its timestamp through
     * Utilities.convertTimeZone. It always returns an object: on bad JSON or a missing key, fields
     * read before the failure stay set and the rest keep their defaults.
     */
    public Comentario montarRespostaComentario(String body){
        Comentario comentario = new Comentario();
        try {
            JSONObject comment = new JSONObject(body);

            comentario.setId(comment.getInt("id"));
            comentario.setUser(comment.getString("user"));
            comentario.setFirst_name(comment.getString("first_name"));
            comentario.setLast_name(comment.getString("last_name"));
            comentario.setUser_image(comment.getString("user_image"));
            comentario.setTexto(comment.getString("text"));
            comentario.setTimestamp(Utilities.convertTimeZone(comment.getString("timestamp")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return comentario;
    }

    /**
     * Posts the favorite change with the current token; the callbacks only log, so a failed post
     * leaves the local favorite as it is and nothing is retried.
     */
    public void postFavoritar(int fav){
        String json = montarJsonFavoritar(fav);

        Log.d("Receitas Pizzas", "Criando thread para requisitar POST FAVORITAR");
        AdministradorRest.post(json, ReceitasPizzas.getToken(),AdministradorRest.FAVORITAR, new AdministradorRest.RespostaRequisicao() {
                    @Override
                    public void respostaSucesso(String body) {
                        super.respostaSucesso(body);
                        System.out.println("RESPOSTA FAVORITAR: " + body);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        super.onResponse(response);
                        System.out.println("MENSAGEM: " + response.message());
                        System.out.println("BODY: " + response.body());
                        System.out.println("HEADERS: " + response.headers());
                    }

                    @Override
                    public void fimDaThread() {
                        super.fimDaThread();
                    }

                }
        );
    }

    /**
     * Hides the keyboard, swaps the send icon for a spinner and posts the comment.
     * mComentarioPostado is reset first, so it is non-null in fimDaThread only when a success
     * reply was parsed; that decides between appending the comment and clearing the box, or a
     * connection toast.
     */
    public void postComentar(String comentario){

        Utilities.hideSoftKeyboard(getActivity());
        mIconEnviarComentario.setVisibility(View.GONE);
        mPbComentario.setVisibility(View.VISIBLE);
        mRespostaComentario = false;
        String json = montarComentario(comentario);
        mComentarioPostado = null;
        mComentFocus = false;
        Log.d("Receitas Pizzas", "Criando thread para requisitar POST COMENTAR");
        AdministradorRest.post(json, ReceitasPizzas.getToken(),AdministradorRest.COMENTAR, new AdministradorRest.RespostaRequisicao() {
                    @Override
                    public void respostaSucesso(String body) {
                        super.respostaSucesso(body);
                        System.out.println("RESPOSTA COMENTARIO: " + body);
                        mComentarioPostado = montarRespostaComentario(body);
                        mRespostaComentario = true;

                    }

                    @Override
                    public void fimDaThread() {
                        super.fimDaThread();

                        // View changes are posted through Utilities.runOnUiThread, and getActivity
                        // is checked first because the fragment may have been detached while the
                        // request ran.
                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() != null){
                                    if(mComentarioPostado != null){
                                        mAdapter.addItem(mComentarioPostado);
                                        mLlNoComments.setVisibility(View.GONE);
                                        mEditComentar.setText("");
                                        Toast.makeText(getActivity(), "Comentário enviado!", Toast.LENGTH_SHORT).show();
                                    }
                                    else{
                                        Toast.makeText(getActivity(), "Verifique sua conexão com a internet", Toast.LENGTH_SHORT).show();
                                    }
                                    mPbComentario.setVisibility(View.GONE);
                                    mIconEnviarComentario.setVisibility(View.VISIBLE);
                                }
                                // Cleared even when detached, so a later send is not blocked.
                                mComentando = false;
                            }
                        });
                    }

                }
        );
    }

    /**
     * Second login step for both providers: shows the loading overlay and sends the provider token
     * to the server. mToken is reset first, so without a success reply it stays null and the user
     * is logged out; an empty token only hides the overlay with a credentials toast; otherwise it
     * is saved under AUTH_LOGIN_TOKEN and getMe follows.
     */
    public void postConvertToken(String tokenFace, final String backend){
        showLoad();
        String json = montarConvertToken(tokenFace, backend);
        mToken = null;
        Log.d("Ouvidor", "Criando thread para requisitar POST CONVERT TOKEN");
        AdministradorRest.postAuth(json,AdministradorRest.CONVERT_TOKEN, new AdministradorRest.RespostaRequisicao() {
                    @Override
                    public void respostaSucesso(String body) {
                        super.respostaSucesso(body);
                        System.out.println("RESPOSTA CONVERT TOKEN RECEBIDA");
                        mToken = montarToken(body);
                    }

                    @Override
                    public void fimDaThread() {
                        super.fimDaThread();

                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() != null){
                                    if(mToken != null){
                                        if(mToken.equals("")){
                                            hideLoad();
                                            Toast.makeText(getActivity(),"Usuário ou senha incorretos",Toast.LENGTH_SHORT).show();
                                        }
                                        else{
                                            System.out.println("TOKEN RECEBIDO");
                                            // The token is written and applied before getMe sends
                                            // ReceitasPizzas.getToken().
                                            ReceitasPizzas.mEditorPreferences.putString("AUTH_LOGIN_TOKEN", mToken);
                                            ReceitasPizzas.mEditorPreferences.apply();
                                            getMe(backend);
                                        }
                                    }
                                    else{
                                        hideLoad();
                                        logout(backend);
                                        Toast.makeText(getActivity(), "Verifique sua conexão", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                }
        );
    }

    /**
     * Last login step: fetches the profile with the stored token and parses it with montarMe. mMe
     * is reset first; a null result hides the overlay, logs out and shows a connection toast,
     * while a profile saves each user field plus the login type backend in preferences.
     */
    public void getMe(final String backend){
        mMe = null;
        Log.d("Ouvidor", "Criando thread para requisitar GET ME");
        AdministradorRest.get(ReceitasPizzas.getToken(),AdministradorRest.ME, new AdministradorRest.RespostaRequisicao() {

                    @Override
                    public void respostaSucesso(String body) {
                        super.respostaSucesso(body);
                        System.out.println("BODY ME: " + body);
                        mMe = montarMe(body, backend);

                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        System.out.println("RESQUEST HEADERS: " + request.headers());
                        System.out.println("RESQUEST BODY: " + request.body());

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        super.onResponse(response);
                        System.out.println("RESPONSE HEADERS: " + response.headers());
                        System.out.println("RESPONSE MESSAGE: " + response.message());
                        System.out.println("RESPONSE BODY: " + response.body());
                    }

                    @Override
                    public void fimDaThread() {
                        super.fimDaThread();

                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() != null){
                                    if(mMe != null){
                                        ReceitasPizzas.mEditorPreferences.putString("USER_ID", mMe.getId());
                                        ReceitasPizzas.mEditorPreferences.putString("USER_NAME", mMe.getUsername());
                                        ReceitasPizzas.mEditorPreferences.putString("USER_FIRST_NAME", mMe.getUser_firstname());
                                        ReceitasPizzas.mEditorPreferences.putString("USER_LAST_NAME", mMe.getUser_lastname());
                                        ReceitasPizzas.mEditorPreferences.putString("USER_EMAIL", mMe.getEmail());
                                        ReceitasPizzas.mEditorPreferences.putString("USER_IMAGE", mMe.getUrl_foto());
                                        ReceitasPizzas.mEditorPreferences.putString("TIPO_LOGIN", backend);
                                        ReceitasPizzas.mEditorPreferences.apply();
                                        hideLoad();
                                        if(getActivity() != null){
                                            Toast.makeText(getActivity(),"Login realizado com sucesso!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    else{
                                        hideLoad();
                                        logout(backend);
                                        Toast.makeText(getActivity(), "Verifique sua conexão", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                }
        );
    }

    /**
     * Returns null unless the body is JSON containing id; otherwise fills id, username, email,
     * photo URL and names, and also returns null if any of those keys is missing.
     */
    public Me montarMe(String body, String tipoMe) {

        Me me = new Me();

        try {
            JSONObject jsonObject = new JSONObject(body);



            if(jsonObject.has("id")){
                me.setId(jsonObject.getString("id"));
                me.setUsername(jsonObject.getString("username"));
                me.setEmail(jsonObject.getString("email"));
                if(tipoMe == "facebook"){
                    me.setUrl_foto(jsonObject.getString("social_thumb"));
                }
                else{
                    me.setUrl_foto(jsonObject.getString("image"));
                }
                me.setUser_firstname(jsonObject.getString("first_name"));
                me.setUser_lastname(jsonObject.getString("last_name"));
                return me;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Signs out of Facebook when backend is facebook and of Google otherwise, then clears every
     * entry held through mEditorPreferences, which removes the stored token and profile.
     */
    public void logout(String backend){
        if(backend.equals("facebook")){
            LoginManager.getInstance().logOut();
        }
        else{
            Auth.GoogleSignInApi.signOut(ReceitasPizzas.mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            System.out.println("Status signout: "+status);
                        }
                    });
        }
        ReceitasPizzas.mEditorPreferences.clear();
        ReceitasPizzas.mEditorPreferences.apply();
    }

    /**
     * Fetches a Google OAuth token for the account email in the background, since
     * GoogleAuthUtil.getToken blocks, and hands it to postConvertToken on the main thread as
     * google-oauth2.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                // Network and auth errors leave token null; a recoverable error starts the consent
                // screen with RC_SIGN_IN and still returns null here.
                token = GoogleAuthUtil.getToken(getActivity(), accountName, scopes);
            } catch (IOException e) {
                Log.e("LOGIN GOOGLE", e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // Start the user recoverable action using the intent returned by
                // getIntent()
                startActivityForResult(e.getIntent(), RC_SIGN_IN);
            } catch (GoogleAuthException e) {
                Log.e("LOGIN GOOGLE", e.getMessage());
            }
            return token;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            postConvertToken(s,"google-oauth2");
        }
    }

    private void signIn() {
        // Opens Google's sign-in screen with the shared ReceitasPizzas.mGoogleApiClient; the
        // account comes back through onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(ReceitasPizzas.mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        System.out.println("Google connection failed");
    }


}
