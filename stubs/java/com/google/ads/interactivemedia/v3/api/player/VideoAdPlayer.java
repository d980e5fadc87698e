// Stands in for the Google IMA SDK (interactivemedia v3) VideoAdPlayer: the type of a custom ad player given to
// AdDisplayContainer.setPlayer (the app only ever passes null).
package com.google.ads.interactivemedia.v3.api.player;

/**
 * Empty here, unlike IMA's, which declares the methods a custom ad player implements.
 */
public interface VideoAdPlayer {
}
