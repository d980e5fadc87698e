/*
 * A callback that is notified once an item has been shared.
 */
package com.evtetec.useractions;

public interface OnUserActionSharing extends MoroActionCallback {

  public void onItemShared();

}
