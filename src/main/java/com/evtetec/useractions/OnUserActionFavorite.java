/*
 * A callback that receives the id of a favorite once it succeeds.
 */
package com.evtetec.useractions;

public interface OnUserActionFavorite extends MoroActionCallback {

  public void onFavoriteSuccess(String favoriteId);

}
