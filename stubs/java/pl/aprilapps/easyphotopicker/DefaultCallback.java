// Stand-in for EasyImage's DefaultCallback (com.github.jkwiecien:EasyImage 1.x), which can't be had here.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback implements EasyImage.Callbacks {

  @Override
  public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
  }

  @Override
  public void onCanceled(EasyImage.ImageSource source, int type) {
  }
}
