/*
 * Declares an empty class with no fields or methods.
 */
package com.tallanor.pays.paybase.base;

public class CarHttpRequest {
}
