package com.velvetec.ecomsdk.util;

/**
 * Idle means nothing is loading. At most one of the two options shows as loading at a time.
 */
public enum LoadingState {
    Idle,
    Option1Loading,
    Option2Loading;
}
