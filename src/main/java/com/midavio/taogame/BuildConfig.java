package com.midavio.taogame;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
