/*
 * Collects a pizza recipe (title, ingredients, preparation, tips, information and a photo) and
 * posts it as a multipart form to a server. A dialog lets the user take a camera picture or pick
 * one from the gallery. onActivityResult routes the result by request code to a handler, which
 * stores the file path in mPathFotoReceita and shows a preview. The send button requires every
 * text field and the path to be non-empty, shows the overlay and uploads on a background thread.
 * Back on the UI thread, mEnvioBemSucedido chooses which dialog hides the overlay and reports the
 * outcome.
 */
package com.galrozo.receitaspizza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrozo.receitaspizza.utils.MultipartUtility;
import com.galrozo.receitaspizza.utils.Utilities;
import com.balysv.materialripple.MaterialRippleLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EnviarReceitaActivity extends AppCompatActivity {

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult, so a
     * camera result can be told apart from a gallery result.
     */
    private static final int CAPTURAR_IMAGEM = 0;
    private static final int SELECT_FILE = 1;
    private ImageView mAnexarImagem;
    private ImageView mImagemAnexada;
    private EditText mTitulo;
    private EditText mIngredientes;
    private EditText mModoPreparo;
    private EditText mDicas;
    private EditText mInformacoes;
    private MaterialRippleLayout mEnviarReceita;
    /**
     * Local path of the image to upload. The empty string means no photo yet, which blocks
     * sending. Both result handlers set it.
     */
    private String mPathFotoReceita;
    /**
     * Overlay shown while the upload runs and hidden again by whichever result dialog appears.
     */
    private RelativeLayout mShadowOuvidoria;
    /**
     * Set to true only by the upload thread, when the server's first response line is "sucesso".
     * The UI thread reads it afterwards to pick the dialog. Only onCreate sets it back to false.
     */
    private boolean mEnvioBemSucedido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_receita);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mPathFotoReceita = "";
        mEnvioBemSucedido = false;
        mTitulo = (EditText) findViewById(R.id.titulo_enviar_receita);
        mIngredientes = (EditText) findViewById(R.id.ingredientes_enviar_receita);
        mModoPreparo = (EditText) findViewById(R.id.mododepreparo_enviar_receita);
        mInformacoes = (EditText) findViewById(R.id.informacoes_enviar_receita);
        mDicas = (EditText) findViewById(R.id.dicas_enviar_receita);
        mShadowOuvidoria = (RelativeLayout) findViewById(R.id.shadow_ouvidoria);
        mAnexarImagem = (ImageView) findViewById(R.id.anexar_foto_receita);
        mAnexarImagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        mImagemAnexada = (ImageView) findViewById(R.id.foto_anexada_receita);

        mEnviarReceita = (MaterialRippleLayout) findViewById(R.id.ripple_enviar_receita);
        mEnviarReceita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are compared with the exact empty string, so text made only of spaces
                // still passes this check.
                if(!mTitulo.getText().toString().equals("") &&
                        !mPathFotoReceita.equals("") &&
                        !mIngredientes.getText().toString().equals("") &&
                        !mInformacoes.getText().toString().equals("") &&
                        !mDicas.getText().toString().equals("") &&
                        !mModoPreparo.getText().toString().equals("")){

                    mShadowOuvidoria.setVisibility(View.VISIBLE);
                    MultipartFileUploader();
                }

                else{
                    Toast.makeText(getApplicationContext(), "Todos os campos devem estar preenchidos!", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Shows the preview and hides the attach icon. The icon is the only view that opens the
     * picker, so no other picture can be chosen afterwards.
     */
    public void setImageFoto(Bitmap bm){
        System.out.println("Entrou aqui setImage");
        mImagemAnexada.setImageBitmap(bm);
        mImagemAnexada.setVisibility(View.VISIBLE);
        mAnexarImagem.setVisibility(View.GONE);
    }

    private void selectImage() {
        final CharSequence[] items = {"Tire uma foto", "Escolha na galeria",
                "Cancelar"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecionar foto");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // The choice is matched by its label text, so these strings must stay identical to
                // the ones in the items array.
                if (items[item].equals("Tire uma foto")) {
                    Intent intent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CAPTURAR_IMAGEM);
                } else if (items[item].equals("Escolha na galeria")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent,
                            "Escolha na galeria"), SELECT_FILE);
                } else if (items[item].equals("Cancelar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("Result code: "+resultCode+"/"+requestCode);
        // Cancelled or failed results are ignored, which leaves any earlier photo and path in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
                mostrarMensagem("Imagem selecionada");
            } else if (requestCode == CAPTURAR_IMAGEM) {
                onCaptureImageResult(data);
                mostrarMensagem("Imagem capturada");
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // The capture intent sets no output Uri, so the result carries only a small bitmap under
        // the "data" extra. That bitmap is what gets saved and uploaded.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG at quality 100 in memory. It is then written into the
        // app's private files directory under a millisecond-timestamp name, so successive captures
        // get different names.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File destination = new File(getFilesDir(), System.currentTimeMillis()+".jpg");

        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is set even if the write threw. The upload thread then finds no file and sends
        // the form without an image part.
        mPathFotoReceita = destination.getPath();
        setImageFoto(thumbnail);
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Uri selectedImageUri = data.getData();

        String[] projection = { MediaStore.Images.Media.DATA };
        // Resolves the picked content Uri to a filesystem path through the MediaStore DATA column,
        // reading the first row.
        Cursor cursor = managedQuery(selectedImageUri, projection, null, null,
                null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String selectedImagePath = cursor.getString(column_index);
        Bitmap bm;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);

        final int REQUIRED_SIZE = 200;
        int scale = 1;
        // Doubles the scale while one more halving keeps both sides at least 200. Example for
        // 1600x1200: at scale 1 the test gives 800/600, so scale becomes 2. At scale 2 it gives
        // 400/300, so scale becomes 4. At scale 4 it gives 200/150, which fails, so the image
        // decodes at about 400x300.
        while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                && options.outHeight / scale / 2 >= REQUIRED_SIZE)
            scale *= 2;
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(selectedImagePath, options);
        // The upload uses the original file at this path. The downsampled bitmap only serves as
        // the preview.
        mPathFotoReceita = selectedImagePath;
        setImageFoto(bm);

    }

    private void mostrarMensagem(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_enviar_receita, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        // The up arrow enabled in onCreate behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            status = true;
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    public void MultipartFileUploader(){

        // Built on the UI thread from the path stored at click time, before the worker thread
        // starts.
        final File uploadFinalFile = new File(mPathFotoReceita);



        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MultipartUtility multipart = new MultipartUtility("http://upload.example/api/form/", "UTF-8");
                    // Calls run in this order: the header, then the text fields, then the optional
                    // file part, then finish(), which returns the response as a list of lines.
                    multipart.addHeaderField("Content-Type", "multipart/form-data;");
                    multipart.addFormField("titulo", mTitulo.getText().toString());
                    multipart.addFormField("informacoes", mInformacoes.getText().toString());
                    multipart.addFormField("ingredientes", mIngredientes.getText().toString());
                    multipart.addFormField("preparo", mModoPreparo.getText().toString());
                    multipart.addFormField("dicas", mDicas.getText().toString());

                    if(uploadFinalFile.exists()) {
                        System.out.println("File existe");
                        // The image goes under the part name "imagen", and only when the file is
                        // present on disk.
                        multipart.addFilePart("imagen", uploadFinalFile);
                    }
                    List<String> response = multipart.finish();
                    // Only an exact "sucesso" as the first line counts as success. Any other
                    // reply, or an IOException, leaves the flag false.
                    if(response.get(0).equals("sucesso")){
                        mEnvioBemSucedido = true;
                    }

                } catch (IOException ex) {
                    System.err.println(ex);
                }
                finally {
                    System.out.println("FIM DA THREAD");
                    // The finally block posts to the UI thread on both the success path and the
                    // IOException path, so one of the two dialogs always hides the overlay.
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mEnvioBemSucedido){
                                showDialogSucesso();
                            }
                            else{
                                showDialogInsucesso();
                            }
                        }
                    });

                }
            }});
        t.start();
    }
    /**
     * On success the overlay is hidden, and pressing Ok closes the activity.
     */
    public void showDialogSucesso() {

        mShadowOuvidoria.setVisibility(View.GONE);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Aviso");
        dialogBuilder.setMessage("Receita enviada com sucesso!");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        // Remember, create doesn't show the dialog
        AlertDialog alertDialogObject = dialogBuilder.create();
        alertDialogObject.show();
    }

    /**
     * On failure the overlay is hidden, and pressing Ok only dismisses the dialog, so the filled
     * form stays for another attempt.
     */
    public void showDialogInsucesso() {
        mShadowOuvidoria.setVisibility(View.GONE);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Aviso");
        dialogBuilder.setMessage("Receita não enviada, verifique conexão com a internet");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        // Remember, create doesn't show the dialog
        AlertDialog alertDialogObject = dialogBuilder.create();
        alertDialogObject.show();
    }
}
