/*
 * Empty public class with no fields, methods or constructors.
 */
package com.tallanor.pay;

public class DataBindingTriggerClass {}
