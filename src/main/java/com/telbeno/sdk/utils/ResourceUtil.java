/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the calling
 * context's own package. It then uses those ids to inflate layouts, find views and read strings.
 * getAttr reads one attribute from a raw AttributeSet and converts it to a String, Boolean,
 * Drawable or inflated View. R2CUSTOMATTRS maps custom attribute names to fixed index numbers for
 * getCustomAttrsId. A lookup by name returns 0 when the name is not found, and the inflate and
 * string helpers pass that 0 on to the framework.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {
    /**
     * Filled once in the static block and only read after that.
     */
    private static Map<String, Integer> R2CUSTOMATTRS = new HashMap<>();

    static {
        R2CUSTOMATTRS.put("image", 0);
        R2CUSTOMATTRS.put("inputType", 1);
        R2CUSTOMATTRS.put("hint", 2);
        R2CUSTOMATTRS.put("warning", 3);
        R2CUSTOMATTRS.put("imagevisibility", 4);
        R2CUSTOMATTRS.put("buttonvisibility", 5);

        R2CUSTOMATTRS.put("backvisibility", 6);
        R2CUSTOMATTRS.put("closevisibility", 7);
        R2CUSTOMATTRS.put("pay_icon", 8);
        R2CUSTOMATTRS.put("pay_icon_desc", 9);
        R2CUSTOMATTRS.put("title_logo_layout", 10);
    }

    /**
     * getIdentifier returns 0 when the package has no resource of that name and type.
     */
    private static int getResourceId(Context context, String resourceName, String resourceType) {
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    public static int getLayoutIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "layout");
    }

    public static int getIdIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "id");
    }

    public static int getDrawableIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "drawable");
    }

    public static int getMipmapIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "mipmap");

    }

    public static int getStyleIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "style");

    }

    public static int getStringIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "string");

    }

    public static int getAttrIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "attr");
    }

    public static int getDimenIdentifier(Context context, String resourceName) {
        return getResourceId(context, resourceName, "dimen");

    }
    /**
     * Builds the ids in the order listed. Each name is prefixed with the package, e.g. 'pkg:hint',
     * a qualified form that getIdentifier accepts. A missing attr leaves 0 in its slot.
     */
    public static int[] getCustomEditAttrIdentifiers(Context context) {
        String packageName = context.getPackageName();
        int[] attrIds = {

                getAttrIdentifier(context, packageName+ ":" + "image"),
                getAttrIdentifier(context, packageName+ ":" + "inputType"),
                getAttrIdentifier(context, packageName+ ":" + "hint"),
                getAttrIdentifier(context, packageName+ ":" + "warning"),
                getAttrIdentifier(context, packageName+ ":" + "titlecontent"),
                getAttrIdentifier(context, packageName+ ":" + "buttonvisibility"),
                getAttrIdentifier(context, packageName+ ":" + "hideviewvisibility"),
                getAttrIdentifier(context, packageName+ ":" + "imagevisibility"),
                getAttrIdentifier(context, packageName+ ":" + "buttonvisibility"),
                getAttrIdentifier(context, packageName+ ":" + "backvisibility"),
                getAttrIdentifier(context, packageName+ ":" + "closevisibility"),
                getAttrIdentifier(context, packageName+ ":" + "pay_icon"),
                getAttrIdentifier(context, packageName+ ":" + "pay_icon_desc"),
                getAttrIdentifier(context, packageName+ ":" + "title_logo_layout")

        };
        return attrIds;
    }

    /**
     * Matches attributes by plain name, so the first attribute named attr wins regardless of
     * namespace. If nothing matches, or type is none of the four handled classes, defaultValue is
     * returned unchanged.
     */
    public static <T> T getAttr(Context context, AttributeSet attrs, String attr, Class<T> type, T defaultValue) {
        int attrCount = attrs.getAttributeCount();
        for (int i = 0; i < attrCount; ++i) {
            String attrName = attrs.getAttributeName(i);
            if (attrName.equals(attr)) {
                String value = attrs.getAttributeValue(i);
                if (type.equals(String.class)) {
                    // A String value starting with '@' is treated as a resource reference, e.g.
                    // '@123' is read as id 123 and replaced by that string resource.
                    if (value.startsWith("@")) {
                        value = value.replace("@", "");
                        int id = Integer.valueOf(value);
                        defaultValue = (T) context.getResources().getString(id);
                    } else {
                        defaultValue = (T) value;
                    }
                } else if (type.equals(Boolean.class)) {

                    // Boolean.valueOf gives true only for 'true' in any letter case. Anything
                    // else, including an '@' reference, gives false.
                    defaultValue = (T) Boolean.valueOf(value);
                } else if (type.equals(Drawable.class)) {
                    // Drawable and View values are read as '@' followed by a decimal id. A
                    // non-numeric value throws NumberFormatException out of this method.
                    value = value.replace("@", "");
                    int id = Integer.valueOf(value);
                    defaultValue = (T) context.getResources().getDrawable(id);
                } else if (type.equals(View.class)) {
                    value = value.replace("@", "");
                    int id = Integer.valueOf(value);
                    // The layout is inflated with no parent, so the layout params on its root
                    // element are not applied.
                    View inflate = LayoutInflater.from(context).inflate(id, null);
                    defaultValue = (T) inflate;
                }
                break;
            }
        }
        return defaultValue;
    }

    /**
     * For example, 'hint' gives 2, and a name not in the map gives -1.
     */
    public static int getCustomAttrsId(String layoutType) {
        if (R2CUSTOMATTRS.containsKey(layoutType)) {
            return R2CUSTOMATTRS.get(layoutType);
        } else {
            return -1;
        }
    }

    public static int getIdResource(Context context, String name) {
        return getResource(context, "id", name);
    }

    public static int getStringResource(Context context, String name) {
        return getResource(context, "string", name);
    }

    public static int getColorResource(Context context, String name) {
        return getResource(context, "color", name);
    }

    public static int getLayoutResource(Context context, String name) {
        return getResource(context, "layout", name);
    }

    /**
     * Does the same lookup as getResourceId, with type and name passed in the other order.
     */
    private static int getResource(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static <T extends View> T inflateLayoutByName(Context context, String name) {
        return inflateById(context, getLayoutResource(context, name));
    }

    /**
     * The cast is unchecked, so the caller's T has to match the layout's root view type or a
     * ClassCastException occurs at the call site. A resourceId of 0 makes inflate throw
     * Resources.NotFoundException.
     */
    public static <T extends View> T inflateById(Context context, int resourceId) {
        return (T) ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(resourceId, null);
    }

    public static <T extends View> T findViewByName(View view, String name) {
        return view.findViewById(getIdResource(view.getContext(), name));
    }

    public static String findStringByName(Context context, String key) {
        int stringId = getStringResource(context, key);
        // An unknown key gives id 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(stringId);
    }


}
