package com.pelmetor.customer;

public final class Manifest {
   /**
    * Holds the permission names this package declares, as string constants.
    */
   public static final class permission {
     /// The name of the GCM permission.
      public static final java.lang.String C2D_MESSAGE="com.pelmetor.customer.permission.C2D_MESSAGE";
    }
}
