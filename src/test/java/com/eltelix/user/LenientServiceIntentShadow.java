package com.eltelix.user;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** The host as Android is below target 21: implicit service intents are accepted (Robolectric refuses them always). */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class LenientServiceIntentShadow extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
            super.validateServiceIntent(service);
        }
    }
}
