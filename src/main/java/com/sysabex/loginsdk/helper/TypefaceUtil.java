/*
 * Loads typefaces from the app's assets and keeps them in a lazily created, process-wide cache.
 * Fonts can be given either as a full asset path or as a file name looked up under "fonts/". The
 * font name can also be read from a view's lsdkCustomFont style attribute.
 */
package com.sysabex.loginsdk.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.sysabex.loginsdk.R;

import java.util.HashMap;

public final class TypefaceUtil {
    private static TypefaceUtil instance;

    private TypefaceUtil() {
    }

    /**
     * The cache key is the font string exactly as given, so each distinct string loads its asset
     * at most once after a successful load.
     */
    private HashMap<String, Typeface> fontMap = new HashMap<>();

    private static TypefaceUtil getInstance() {
        if (instance == null) {
            instance = new TypefaceUtil();
        }
        return instance;
    }

    public static Typeface getTypeface(Context context, String font, boolean fontIsPath) {
        // A null or empty name returns null before the cache or the assets are touched.
        if (TextUtils.isEmpty(font)) {
            return null;
        }

        return TypefaceUtil.getInstance().getFont(context, font, fontIsPath);
    }

    public static Typeface getTypeFace(Context context, AttributeSet attrs, int defStyle) {
        Typeface tf = null;
        // The attribute is resolved from the XML attributes first and then from the defStyle theme
        // attribute. The array is recycled in finally even if reading it throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.lSdkFonts, defStyle, 0);
        try {
            String font = typedArray.getString(R.styleable.lSdkFonts_lsdkCustomFont);

            if ( font != null) {
                tf = TypefaceUtil.getTypeface(context, font, false);
            }

        } finally {
            typedArray.recycle();
        }
        return tf;
    }

    private Typeface getFont(Context context, String font, boolean fontIsPath) {
        Typeface typeface = fontMap.get(font);
        if (typeface == null) {

            try {

                if (fontIsPath) {
                    typeface = Typeface.createFromAsset(context.getResources().getAssets(), font);
                } else {
                    // A plain name such as "a.ttf" is loaded from the asset path "fonts/a.ttf".
                    typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/" + font);
                }

                fontMap.put(font, typeface);
            } catch (Exception e) {
                if (fontIsPath) {
                    Log.e("TypefaceUtil", "Font not found in path : " + font);
                } else {
                    Log.e("TypefaceUtil", "Fonts must be stored under assets/fonts and full file name must be provided : " + font);
                }
                // A failed load is not cached, so every later call with the same string tries the
                // asset again and logs again.
                return null;
            }
        }
        return typeface;
    }
}
