/*
 * Empty open supertype letting courier and Nova Poshta delivery models be handled together.
 */
package com.brisavel.sabotage.model.delivery

open class BaseDeliveryModel
