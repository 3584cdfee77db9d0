/*
 * Integer ids of the data-binding variables, in step with DataBinderMapperImpl's name table.
 */
package com.tallanor.pay;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int vm = 2;
}
