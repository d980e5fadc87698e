/*
 * A callback that receives the type of a like once it succeeds.
 */
package com.evtetec.useractions;

public interface OnUserActionLiked extends MoroActionCallback {

  public void onLikedSuccess(String type);

}
