/*
 * Resolves resource names to IDs of a given type (layout, string, drawable, style, id, color,
 * array) in the calling context's package, each through Resources.getIdentifier, which returns 0
 * when no resource of that name and type exists.
 */
package com.tallanor.pay.utils;

import android.content.Context;

public class ResourceUtil
{
    public static int getLayoutId(Context context, String layoutName)
    {
        return context.getResources()
            .getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String stringName)
    {
        return context.getResources()
            .getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String stringName)
    {
        return context.getResources()
            .getIdentifier(stringName, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String stringName)
    {
        return context.getResources()
            .getIdentifier(stringName, "style", context.getPackageName());
    }

    public static int getId(Context context, String stringName)
    {
        return context.getResources()
            .getIdentifier(stringName, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String stringName)
    {
        return context.getResources()
            .getIdentifier(stringName, "color", context.getPackageName());
    }

    public static int getArrayId(Context context, String stringName)
    {
        return context.getResources()
            .getIdentifier(stringName, "array", context.getPackageName());
    }

    /**
     * Looks up the "id" type, not an image type, so it returns the same value as getId for the
     * same name.
     */
    public static int getImg(Context context, String stringName)
    {
        return context.getResources()
            .getIdentifier(stringName, "id", context.getPackageName());
    }
}
