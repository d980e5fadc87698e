package com.evtetec.useractions;

/**
 * The common type of the OnUserAction* callbacks.
 */
public interface MoroActionCallback {
}
