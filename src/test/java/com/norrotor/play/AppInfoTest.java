package com.norrotor.play;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.info.AppInfoManager;
import app.locale.LocaleConfig;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "fr-rFR")
public class AppInfoTest {

    @Test
    public void startReportsTheDeviceLocale() {
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        AppRunner.run(500);

        assertEquals("frfr_FRFR", AppInfoManager.getLocaleInfo());
        LocaleConfig language = AppRunner.onMain(() -> AppInfoManager.getInstance().getSession());
        assertEquals("fr", language.getLanguage());
        assertEquals("FR", language.getCountry());
    }
}
