package com.qualavex.roadtriplookout;

/**
 * Holds the package-qualified C2D_MESSAGE permission name as a constant.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.qualavex.roadtriplookout.permission.C2D_MESSAGE";
  }
}
