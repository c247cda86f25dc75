/*
 * Looks up resource IDs by name in the context's own package, one method per resource type, so
 * library code can reach app resources without the generated R class.
 */
package com.telvotec.x3dgame.lib;

import android.content.Context;

public class ResourceIds {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must treat
     * 0 as not found.
     */
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
