/*
 * Defines the cloud messaging permission name as a string constant.
 */
package com.brivotro.free;

public final class Manifest {
  public static final class permission {
    /**
     * Permission for cloud messaging.
     */
    public static final java.lang.String C2D_MESSAGE="com.brivotro.free.permission.C2D_MESSAGE";
  }
}
