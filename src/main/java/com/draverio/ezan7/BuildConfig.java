package com.draverio.ezan7;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
