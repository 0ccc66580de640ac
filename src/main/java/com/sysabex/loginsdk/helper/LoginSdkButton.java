/*
 * Provides a button whose typeface and text color come from the shared LoginSDKSession. It falls
 * back through the session font path, a themed font attribute and a bundled default font, and
 * skips all of this in the layout editor.
 */
package com.sysabex.loginsdk.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.pojo.LoginSDKSession;

public class LoginSdkButton extends AppCompatButton {

    public LoginSdkButton(Context context)
    {
        this(context, null);
    }

    public LoginSdkButton(Context context, AttributeSet attrs)
    {
        // Using R.attr.lsdkButtonStyle as the default style lets a theme style every SDK button
        // through one attribute.
        this(context, attrs, R.attr.lsdkButtonStyle);
    }

    public LoginSdkButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Returning early in edit mode keeps the layout preview from reading the session or
        // loading asset fonts.
        if(this.isInEditMode())
        {
            return;
        }

        setTypeface(context, attrs, defStyle);
        // This runs after super, so the session's page text color overrides any textColor set in
        // XML.
        setUserValues();
    }

    private void setUserValues(){
        LoginSDKSession session = LoginSDKSession.getSession();
        setTextColor(session.getPageTextColor());
    }

    /**
     * The first non-null result wins: the session's asset path as given, then the lsdkCustomFont
     * attribute under fonts/, then the bundled default name under fonts/. If all three fail, the
     * button keeps its current typeface.
     */
    public void setTypeface(Context context, AttributeSet attrs, int defStyle){
        Typeface typeface = null;
        String userTypefacePath = LoginSDKSession.getSession().getTypefacePath();
        if (!TextUtils.isEmpty(userTypefacePath)) {
            typeface = TypefaceUtil.getTypeface(context, userTypefacePath, true);
        }

        if (typeface == null) {
            typeface = TypefaceUtil.getTypeFace(context, attrs, defStyle);
        }

        if(typeface == null) {
            typeface = TypefaceUtil.getTypeface(context, context.getString(R.string.lsdk_font_sysabex_satura_demi), false);
        }

        if(typeface != null){
            setTypeface(typeface);
        }
    }
}
