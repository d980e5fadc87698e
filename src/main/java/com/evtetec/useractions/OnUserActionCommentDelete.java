/*
 * A callback that is notified when a comment has been deleted successfully.
 */
package com.evtetec.useractions;

public interface OnUserActionCommentDelete extends MoroActionCallback {

  public void onCommentDeletedSuccessfully();

}
