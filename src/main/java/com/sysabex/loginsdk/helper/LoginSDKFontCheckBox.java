/*
 * Check box that takes the SDK font and the page text color from LoginSDKSession when it is built.
 * The one- and two-argument constructors route to the three-argument one, with lsdkCheckBoxStyle
 * as the default style attribute. In the layout editor it stops right after super, so no session
 * is read. setTypeface tries the session's typeface path, then the font given by attributes or
 * style, then the bundled default font named in resources, moving on only when the previous source
 * gives null.
 */
package com.sysabex.loginsdk.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.pojo.LoginSDKSession;

public class LoginSDKFontCheckBox extends AppCompatCheckBox {
    public LoginSDKFontCheckBox(Context context) {
        this(context, null);
    }

    public LoginSDKFontCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.lsdkCheckBoxStyle);
    }

    public LoginSDKFontCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) return;

        setTypeface(context, attrs, defStyleAttr);
        setUserValues();
    }

    private void setUserValues() {
        LoginSDKSession session = LoginSDKSession.getSession();
        setTextColor(session.getPageTextColor());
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
            // Calls TextView's one-argument setTypeface, not this method, so there is no
            // recursion.
            setTypeface(typeface);
        }
    }
}
