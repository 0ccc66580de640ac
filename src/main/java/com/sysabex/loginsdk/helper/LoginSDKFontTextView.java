/*
 * Text view that takes the SDK font and the page text color from LoginSDKSession when it is built.
 * The shorter constructors route to the three-argument one, with lsdkTextViewStyle as the default
 * style. In the layout editor it returns right after super, so no session is read. setTypeface
 * picks the session's typeface path first, then the font from attributes or style, then the
 * bundled default font, moving on only when the previous source gives null.
 */
package com.sysabex.loginsdk.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.pojo.LoginSDKSession;

public class LoginSDKFontTextView extends AppCompatTextView {
    public LoginSDKFontTextView(Context context) {
        this(context, null);
    }

    public LoginSDKFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.lsdkTextViewStyle);
    }

    public LoginSDKFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) return;

        setTypeface(context, attrs, defStyle);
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

        // This resolves to TextView's one-argument setTypeface, not this overload.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
