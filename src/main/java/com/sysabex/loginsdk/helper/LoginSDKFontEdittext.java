/*
 * Edit text that takes the SDK font, the page text color and the input background drawable from
 * LoginSDKSession when it is built. The shorter constructors route to the three-argument one, with
 * lsdkEditTextStyle as the default style. In the layout editor it returns right after super, so
 * the session is not touched. setTypeface falls through three sources in order: the session's
 * typeface path, the font from attributes or style, then the bundled default font, using the first
 * that is not null.
 */
package com.sysabex.loginsdk.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.pojo.LoginSDKSession;

public class LoginSDKFontEdittext extends AppCompatEditText {

    public LoginSDKFontEdittext(Context context) {
        this(context, null);
    }

    public LoginSDKFontEdittext(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.lsdkEditTextStyle);
    }

    public LoginSDKFontEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) return;

        setTypeface(context, attrs, defStyle);
        setUserValues();
    }

    private void setUserValues() {
        LoginSDKSession session = LoginSDKSession.getSession();
        setTextColor(session.getPageTextColor());
        // Replaces any background set in XML or by the style with the session's input drawable.
        setBackgroundDrawable(session.getInputBackgroundColorDrawable());
    }

    public void setTypeface(Context context, AttributeSet attrs, int defStyle) {
        String userTypefacePath = LoginSDKSession.getSession().getTypefacePath();
        Typeface typeface = null;

        if (!TextUtils.isEmpty(userTypefacePath)) {
            typeface = TypefaceUtil.getTypeface(context, userTypefacePath, true);
        }

        if (typeface == null) {
            typeface = TypefaceUtil.getTypeFace(context, attrs, defStyle);
        }

        if (typeface == null) {
            typeface = TypefaceUtil.getTypeface(context, context.getString(R.string.lsdk_font_sysabex_satura_medium), false);
        }
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
