/*
 * Exposes one permission name as a compile-time String constant under a nested permission class.
 */
package com.renlarix;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "kids.spinthebottle.truthordare.permission.C2D_MESSAGE";
  }
}
