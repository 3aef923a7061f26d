/*
 * Builds the form for submitting a new pizza recipe: the user attaches a photo from the camera or
 * gallery, fills four required text fields and two spinners, then taps send. Sending first checks
 * for a non-empty login token and an attached image, then runs Saripaar validation. On success, a
 * background thread Base64-encodes the image as JPEG, assembles a JSON body and posts it through
 * AdministradorRest. The request's fimDaThread callback hides the loading overlay on the UI thread
 * and either swaps in CategoriasFragment or shows a connection message. mImagemFile, set by the
 * picker callback, links the photo flow to the send flow.
 */
package com.galrozo.receitaspizza.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.ReceitasPizzas;
import com.galrozo.receitaspizza.utils.AdministradorRest;
import com.galrozo.receitaspizza.utils.Utilities;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The fragment is its own scroll callback, which drives the parallax image, and its own validation
 * listener, so validation results arrive in onValidationSucceeded or onValidationFailed.
 */
public class NovaReceitaFirstFragment extends Fragment implements ObservableScrollViewCallbacks,
        Validator.ValidationListener {

    private ObservableScrollView mScrollView;
    private LinearLayout ll_anexar_imagem;
    private MaterialRippleLayout mAdicionarFotoEvento;
    private MaterialRippleLayout mContinuarEvento;
    private MaterialRippleLayout mEnviar;
    private ImageView mImagem;
    private RelativeLayout mRlImagem;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only when this
     * value comes back.
     */
    private final int MY_PERMISSIONS = 53465;
    /**
     * Set to "cam" just before the camera permission is requested and checked again when the
     * permission result arrives.
     */
    private String mReq;
    private LinearLayout mLlAdicionarFoto;
    /**
     * Photo picked by the user; it stays null until a pick succeeds, and the send click refuses to
     * continue while it is null.
     */
    private File mImagemFile;

    @NotEmpty(message = "Este campo não pode ser vazio")
    private EditText mNomePizza;

    @NotEmpty(message = "Este campo não pode ser vazio")
    private EditText mModoPreparo;

    @NotEmpty(message = "Este campo não pode ser vazio")
    private EditText mIngredientes;

    @NotEmpty(message = "Este campo não pode ser vazio")
    private EditText mTempoPizza;

    private MaterialSpinner mSpinnerCategorias;
    private MaterialSpinner mSpinnerMassas;

    private Validator mValidator;

    /**
     * Reset to null before each post and set to a non-null value only when the response body
     * parses as JSON; fimDaThread reads it to decide between success and failure.
     */
    private String mRespotaNovaReceita;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nova_receita_first, container, false);

        // The validator inspects this fragment's annotated fields, so it must exist before the
        // first send click.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        // Loading overlay views used by showLoad and hideLoad; their fields are declared further
        // down the class.
        mLoad = (RelativeLayout) v.findViewById(R.id.all_load);
        mItemLoad = (RelativeLayout) v.findViewById(R.id.rl_item_load);

        // EasyImage must be configured with its pictures folder before any chooser is opened.
        EasyImage.configuration(getActivity())
                .setImagesFolderName("Receitas Pizzas").saveInRootPicturesDirectory();

        mRlImagem = (RelativeLayout) v.findViewById(R.id.rl_imagem);
        LinearLayout.LayoutParams paramsImagemTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mAdicionarFotoEvento = (MaterialRippleLayout) v.findViewById(R.id.ripple_foto_evento);
        mLlAdicionarFoto = (LinearLayout) v.findViewById(R.id.ll_adicionar_foto);

        ll_anexar_imagem = (LinearLayout) v.findViewById(R.id.ll_anexar_imagem);

        mNomePizza = (EditText) v.findViewById(R.id.nome_receita);
        mNomePizza.setText("");

        mModoPreparo = (EditText) v.findViewById(R.id.modo_preparo);
        mModoPreparo.setText("");

        mIngredientes = (EditText) v.findViewById(R.id.ingredientes);
        mIngredientes.setText("");

        mTempoPizza = (EditText) v.findViewById(R.id.tempo_pizza);
        mTempoPizza.setText("");

        mSpinnerCategorias  = (MaterialSpinner) v.findViewById(R.id.spinner_categorias);
        // The selected index of this spinner is later sent as the recipe's "tipo".
        mSpinnerCategorias.setItems(ReceitasPizzas.getCategorias(getActivity()));

        mSpinnerMassas  = (MaterialSpinner) v.findViewById(R.id.spinner_tipo_massa);
        mSpinnerMassas.setItems(ReceitasPizzas.getMassas(getActivity()));



        // Image area takes a fixed fraction of the screen height
        paramsImagemTop.height = (int) (Utilities.heightPhone(getActivity()) / 3.5) ;
        // Example: a screen height of 1400 gives 1400 / 3.5 = 400 pixels; the int cast drops any
        // fraction.
        ll_anexar_imagem.setLayoutParams(paramsImagemTop);

        mImagem = (ImageView) v.findViewById(R.id.imagem);

        mAdicionarFotoEvento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the picker directly or asks for the camera permission first.
                verificarPermissaoCamera();

            }
        });

        mScrollView = (ObservableScrollView) v.findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);


        mEnviar = (MaterialRippleLayout) v.findViewById(R.id.ripple_enviar);
        mEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The overlay goes up before any check, so each early exit below has to call
                // hideLoad to remove it.
                showLoad();

                // A null or empty token means the user is not logged in, and nothing is validated
                // or sent.
                if(ReceitasPizzas.getToken() != null && !ReceitasPizzas.getToken().equals("")) {
                    if (mImagemFile == null) {

                        if(getActivity() != null) {
                            hideLoad();
                            Toast.makeText(getActivity(), "É necessário inserir uma imagem.", Toast.LENGTH_LONG).show();

                        }

                    } else {
                        // The outcome arrives through onValidationSucceeded or onValidationFailed;
                        // the overlay stays visible until one of those paths hides it.
                        mValidator.validate();
                    }


                } else {
                    hideLoad();
                    Toast.makeText(getActivity(), "Para enviar receita é necessário estar logado no aplicativo.", Toast.LENGTH_LONG).show();
                }

            }
        });

        return v;
    }

    /**
     * Opens the camera/gallery chooser at once if CAMERA is granted. Otherwise it requests the
     * permission and leaves opening the chooser to onRequestPermissionsResult after a grant.
     */
    public void verificarPermissaoCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mReq = "cam";
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS);

        } else {
            // The chooser's result comes back through onActivityResult.
            EasyImage.openChooserWithGallery(this, "Selecionar foto", 7459);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS: {

                // An empty result array shows the toast. A non-empty result opens the chooser only
                // for a single granted camera result, so an explicit denial does nothing.
                if (grantResults.length > 0) {
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mReq == "cam") {
                        EasyImage.openChooserWithGallery(this, "Selecionar foto", 7459);
                    }

                } else {

                    Toast.makeText(getActivity(), "Permissões são necessárias para registrar a foto", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Stores the file for sending and loads it into the preview. The add-photo prompt is hidden
     * only when Picasso's load succeeds; after a failed load the prompt stays visible even though
     * mImagemFile is already set.
     */
    public void setImage(File image) {

        System.out.println("Passou set image");
        mImagemFile = image;
        Picasso.with(mImagem.getContext()).load(image).into(mImagem, new Callback() {
            @Override
            public void onSuccess() {
                mLlAdicionarFoto.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("ON ACTIITY RESULT");
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage interprets the result and calls back with a picked file, an error or a
        // cancellation.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                System.out.println("ERRO NA IMAGEM");
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                System.out.println("IMAGEM CAPTURADA");
                setImage(imageFile);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // When a camera shot is cancelled, the file EasyImage reserved for it is deleted
                // if one exists, so empty photos don't remain in the pictures folder.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * The image area moves at half the scroll speed through integer division. Example: at scrollY
     * 301 it is translated down 150 pixels, so on screen it rises only 151.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        // Parallax: image area scrolls at half speed
        ll_anexar_imagem.setTranslationY(scrollY / 2);

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    public void postCriarEvento() {

    }

    /**
     * On every resume this retitles the host activity's toolbar and toggles two views. The host
     * layout must therefore contain toolbar_main, rl_toolbar and label_marca_club_gourmet.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((Toolbar)getActivity().findViewById(R.id.toolbar_main)).setTitle("Enviar receita");
        getActivity().findViewById(R.id.rl_toolbar).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.label_marca_club_gourmet).setVisibility(View.GONE);

    }

    /**
     * Decodes the file to a bitmap, re-encodes it as JPEG at quality 50 and Base64-encodes those
     * bytes. Base64.DEFAULT inserts line breaks into the output, and the text is about a third
     * larger than the JPEG.
     */
    public String montarImagemBase64(File file) {

        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        byte[] bytesEncoded = Base64.encode(byteArrayImage , Base64.DEFAULT);
        String encodedImage = new String(bytesEncoded);

        return encodedImage;

    }

    /**
     * Encoding and posting run on a new thread because decoding and compressing a photo can be
     * slow; the form values are read from that thread when it starts.
     */
    public void processamentoBase64() {

        Thread threadProcessamentoBase64 = new Thread(new Runnable() {
            @Override
            public void run() {

                String stringImagemBase64 = "";
                if(mImagemFile != null) {
                    stringImagemBase64 = montarImagemBase64(mImagemFile);
                }

                // "massa" is sent as the text at the selected index of a freshly fetched getMassas
                // list, while the category is passed as its raw index.
                String json = montarJsonNovaReceita(mNomePizza.getText().toString(), stringImagemBase64, mSpinnerCategorias.getSelectedIndex(), ReceitasPizzas.getMassas(getActivity()).get(mSpinnerMassas.getSelectedIndex()), mModoPreparo.getText().toString(), mIngredientes.getText().toString(), mTempoPizza.getText().toString());
                postNovaReceita(json);

            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();

                System.out.println("FIM DA THREAD");
            }
        });

        threadProcessamentoBase64.start();

    }

    private String montarJsonNovaReceita(String nome, String imagem64, Integer categoria, String massa, String modo_preparo, String ingredientes, String tempo_pizza) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("titulo", nome);
            jsonObject.put("imagen", imagem64);
            jsonObject.put("preparo", modo_preparo);
            jsonObject.put("ingredientes", ingredientes);
            jsonObject.put("tempo_preparo", tempo_pizza);
            jsonObject.put("massa", massa);
            // "tipo" is 1-based: choosing the first category (index 0) sends 1.
            jsonObject.put("tipo", categoria + 1);


        } catch (JSONException e) {
            // A failing put is only printed, so the returned JSON may lack the keys after it.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Hides the keyboard and fades the overlay in over one second, raising it above the form so it
     * covers the inputs while work is in progress.
     */
    public void showLoad() {

        AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(1000);
        fadeImage.setFillAfter(true);

        Utilities.hideSoftKeyboard(getActivity());

        mLoad.setVisibility(View.VISIBLE);
        mItemLoad.setVisibility(View.VISIBLE);

        mLoad.bringToFront();
        mItemLoad.bringToFront();

        mLoad.startAnimation(fadeImage);

    }

    /**
     * Removes the spinner item immediately and starts a one-second fade-out on the overlay before
     * setting it GONE.
     */
    public void hideLoad() {

        mItemLoad.setVisibility(View.GONE);

        AlphaAnimation fadeImage = new AlphaAnimation(1, 0);
        fadeImage.setDuration(1000);
        fadeImage.setFillAfter(true);

        mLoad.startAnimation(fadeImage);

        mLoad.setVisibility(View.GONE);

    }

    private RelativeLayout mLoad;
    private RelativeLayout mItemLoad;

    /**
     * Clears the previous result, then posts the JSON with the login token. respostaSucesso
     * records whether the body parsed, and fimDaThread shows the outcome.
     */
    public void postNovaReceita(String json) {

        mRespotaNovaReceita = null;

        Log.d("ReceitasPizzas", "Criando thread para requisitar POST NOVA RECEITA");

        AdministradorRest.post(json, ReceitasPizzas.getToken(), AdministradorRest.NOVA_RECEITA, new AdministradorRest.RespostaRequisicao() {
            @Override
            public void respostaSucesso(String body) {
                // The body counts as a success only if it parses as a JSON object; see
                // montarNovaReceita.
                super.respostaSucesso(body);
                System.out.println("RESPOSTA CONVERT TOKEN: " + body);

                //TODO montar json de retorno.
                mRespotaNovaReceita = montarNovaReceita(body);

            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                System.out.println("BODY: " + response.body());

                System.out.println("MESSAGE: " + response.message());

                System.out.println("HEADERS: " + response.headers());


            }

            @Override
            public void fimDaThread() {
                super.fimDaThread();

                // Toasts, views and fragment transactions are touched here, so the work is posted
                // to the main thread.
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideLoad();
                        // The fragment may be detached by the time the request ends; in that case
                        // only the overlay is hidden.
                        if(getActivity() != null) {

                            // Still null if the request failed or the body wasn't JSON, which
                            // leads to the connection message.
                            if(mRespotaNovaReceita != null) {
                                Toast.makeText(getActivity(), "Receita envida com sucesso!", Toast.LENGTH_LONG).show();

                                // Replaces this form with CategoriasFragment in
                                // fragment_container; no addToBackStack call is made.
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.fragment_container, new CategoriasFragment());
                                ft.commit();

                            } else {
                                Toast.makeText(getActivity(), "Verifique sua conexão!", Toast.LENGTH_SHORT).show();
                            }


                        }

                    }
                });

            }

        });

    }

    /**
     * Returns an empty string when the body parses as a JSON object and null when it throws
     * JSONException; the parsed object itself is discarded.
     */
    private String montarNovaReceita(String body) {

        String retorno = "";
        try {
            new JSONObject(body);

        } catch (JSONException e) {
            e.printStackTrace();
            retorno = null;
        }

        return retorno;

    }



    /**
     * Reached only after the token and image checks in the send click have passed; the overlay
     * stays up until the post finishes.
     */
    @Override
    public void onValidationSucceeded() {
        processamentoBase64();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        hideLoad();

        // Each failing EditText gets its collated message as an inline error; failures on any
        // other view type fall back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }


    }

}
