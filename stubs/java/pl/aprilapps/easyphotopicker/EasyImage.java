// Stand-in for EasyImage (com.github.jkwiecien:EasyImage 1.x, pl.aprilapps.easyphotopicker), which can't be had
// here. The chooser offers the gallery (ACTION_PICK, image/*) and the camera (ACTION_IMAGE_CAPTURE writing to a
// file Uri in EXTRA_OUTPUT); both are other apps. Its request code is REQ_SOURCE_CHOOSER.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class EasyImage {

  /** Request code of the chooser started by openChooserWithGallery. */
  public static final int REQ_SOURCE_CHOOSER = 0x2e11;

  private static final String TAG = "EasyImage";
  private static final String PREFERENCES = "pl.aprilapps.easyphotopicker";
  private static final String KEY_FOLDER_NAME = "pl.aprilapps.easyphotopicker.folder_name";
  private static final String KEY_ROOT_PICTURES = "pl.aprilapps.easyphotopicker.root_pictures";
  private static final String KEY_LAST_CAMERA_PHOTO = "pl.aprilapps.easyphotopicker.last_photo";
  private static final String KEY_TYPE = "pl.aprilapps.easyphotopicker.type";
  private static final String DEFAULT_FOLDER_NAME = "EasyImage";

  public enum ImageSource {
    GALLERY, DOCUMENTS, CAMERA
  }

  public interface Callbacks {
    void onImagePickerError(Exception e, ImageSource source, int type);

    void onImagePicked(File imageFile, ImageSource source, int type);

    void onCanceled(ImageSource source, int type);
  }

  public static class Configuration {

    private final Context context;

    private Configuration(Context context) {
      this.context = context;
    }

    public Configuration setImagesFolderName(String folderName) {
      preferences(context).edit().putString(KEY_FOLDER_NAME, folderName).commit();
      return this;
    }

    /** Camera photos go in the app's external Pictures dir (under the folder) instead of its cache dir. */
    public Configuration saveInRootPicturesDirectory() {
      preferences(context).edit().putBoolean(KEY_ROOT_PICTURES, true).commit();
      return this;
    }
  }

  public static Configuration configuration(Context context) {
    return new Configuration(context);
  }

  public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
    Context context = fragment.getActivity();
    try {
      File photoFile = newCameraFile(context);
      preferences(context).edit()
          .putString(KEY_LAST_CAMERA_PHOTO, photoFile.getAbsolutePath())
          .putInt(KEY_TYPE, type)
          .commit();

      Uri photoUri = Uri.fromFile(photoFile);
      Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      // Given here, the ClipData keeps the platform from turning the file Uri into a MediaStore one on start
      // (Intent.migrateExtraStreamToClipData, apps targeting < 30), so the camera writes to photoFile.
      cameraIntent.setClipData(ClipData.newRawUri("", photoUri));
      cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Intent galleryIntent = new Intent(Intent.ACTION_PICK);
      galleryIntent.setType("image/*");
      Intent chooser = Intent.createChooser(galleryIntent, chooserTitle);
      chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {cameraIntent});
      fragment.startActivityForResult(chooser, REQ_SOURCE_CHOOSER);
    } catch (IOException e) {
      Log.e(TAG, "Could not create the camera photo file", e);
    }
  }

  public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
      Callbacks callbacks) {
    if (requestCode != REQ_SOURCE_CHOOSER) {
      return;
    }
    SharedPreferences preferences = preferences(activity);
    int type = preferences.getInt(KEY_TYPE, 0);
    String cameraPath = preferences.getString(KEY_LAST_CAMERA_PHOTO, null);
    File cameraFile = cameraPath != null ? new File(cameraPath) : null;
    Uri uri = data != null ? data.getData() : null;
    boolean fromCamera = uri == null
        || (cameraFile != null && "file".equals(uri.getScheme()) && cameraFile.getAbsolutePath().equals(uri.getPath()));
    ImageSource source = fromCamera ? ImageSource.CAMERA : ImageSource.GALLERY;

    if (resultCode != Activity.RESULT_OK) {
      // The camera file stays findable through lastlyTakenButCanceledPhoto.
      callbacks.onCanceled(data == null ? ImageSource.CAMERA : ImageSource.GALLERY, type);
      return;
    }
    try {
      File picked;
      if (fromCamera) {
        if (cameraFile == null || cameraFile.length() == 0) {
          throw new IOException("The camera wrote no photo to " + cameraPath);
        }
        picked = cameraFile;
        preferences.edit().remove(KEY_LAST_CAMERA_PHOTO).commit();
      } else {
        if ("file".equals(uri.getScheme())) {
          picked = new File(uri.getPath());
        } else {
          picked = copyToFile(activity, uri);
        }
        if (cameraFile != null && cameraFile.length() == 0 && cameraFile.delete()) {
          preferences.edit().remove(KEY_LAST_CAMERA_PHOTO).commit();
        }
      }
      callbacks.onImagePicked(picked, source, type);
    } catch (IOException e) {
      callbacks.onImagePickerError(e, source, type);
    }
  }

  /** The camera photo file of the last chooser if it still exists (e.g. after a cancel), else null. */
  public static File lastlyTakenButCanceledPhoto(Context context) {
    String path = preferences(context).getString(KEY_LAST_CAMERA_PHOTO, null);
    if (path == null) {
      return null;
    }
    File file = new File(path);
    return file.exists() ? file : null;
  }

  private static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  private static File imagesDirectory(Context context, boolean forCamera) throws IOException {
    SharedPreferences preferences = preferences(context);
    File root = null;
    if (forCamera && preferences.getBoolean(KEY_ROOT_PICTURES, false)) {
      root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
    if (root == null) {
      root = context.getCacheDir();
    }
    File dir = new File(root, preferences.getString(KEY_FOLDER_NAME, DEFAULT_FOLDER_NAME));
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("Could not create the directory " + dir);
    }
    return dir;
  }

  private static File newCameraFile(Context context) throws IOException {
    return File.createTempFile(UUID.randomUUID().toString(), ".jpg", imagesDirectory(context, true));
  }

  private static File copyToFile(Context context, Uri uri) throws IOException {
    File file = new File(imagesDirectory(context, false), UUID.randomUUID().toString() + ".jpg");
    InputStream in = context.getContentResolver().openInputStream(uri);
    if (in == null) {
      throw new IOException("Could not open " + uri);
    }
    try {
      OutputStream out = new FileOutputStream(file);
      try {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
    return file;
  }
}
