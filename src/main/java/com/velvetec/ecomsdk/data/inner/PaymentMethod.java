package com.velvetec.ecomsdk.data.inner;

/**
 * Represents the methods available for processes within the application.
 * This enum is used to define how a specific payment-related operation can be performed.
 */
public enum PaymentMethod {
   /**
    * Order matters only if ordinal() or values() is used elsewhere, so append new constants at the
    * end.
    */
   Card,
   GPay,
   Token,
   SaveCard
}
