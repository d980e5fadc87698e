/*
 * A callback that receives the body of a comment once it has been posted.
 */
package com.evtetec.useractions;

public interface OnUserActionCommentPost extends MoroActionCallback {
  
  public void onCommentPostedSuccessfully(String body);

}
