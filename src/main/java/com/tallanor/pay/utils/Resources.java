/*
 * Each method returns the given resource ID unchanged, without any lookup.
 */
package com.tallanor.pay.utils;

public class Resources
{
    public static int getStyleResourceID(int resID)
    {
        return resID;
    }

    public static int getAnimResourceID(int resID)
    {
        return resID; 
    }

    public static int getLayoutResourceID(int resID)
    {
        return resID;
    }
}
