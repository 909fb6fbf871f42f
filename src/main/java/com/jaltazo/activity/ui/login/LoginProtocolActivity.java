/*
 * A plain Android Activity whose onCreate only calls the superclass, so it sets no layout or
 * content.
 */
package com.jaltazo.activity.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class LoginProtocolActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
