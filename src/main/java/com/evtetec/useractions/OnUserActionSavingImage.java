/*
 * A callback that receives the file path of an image once it is saved.
 */
package com.evtetec.useractions;

public interface OnUserActionSavingImage extends MoroActionCallback {
  public void onImageSaved(String imagePath);
}
