package com.evtetec.useractions;

/**
 * Callbacks for login and logout, each receiving an account type string.
 */
public interface OnUserActionLogin extends MoroActionCallback {

  /**
   * Called after a user has logged in
   */
  public void onUserLoginSuccessfully(String type);

  /**
   * Called after a user has logged out
   */
  public void onUserLogoutSuccessfully(String type);

}
