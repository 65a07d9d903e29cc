package com.velvatro.dotodo.essentials.interfaces;

/**
 * Marker of every network task callback.
 */
public interface NetworkResponseListener {
}
