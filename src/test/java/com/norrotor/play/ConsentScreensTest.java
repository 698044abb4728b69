package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.component.registry.ComponentRegistry;
import app.config.AppConfig;
import app.ui.consent.VpnDialog;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ConsentScreensTest {

    @Test
    public void bootWaitsAtThePolicyUntilAgreedAndTheVpnScreenClosesTheApp() {
        // a stored answer other than the agreed one: no consent yet (the setting's name and values are hidden, "")
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "asked").commit();
        List<Integer> states = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> AppConfig.getInstance().addListener((state, event) -> states.add(state)));
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();

        assertTrue(AppRunner.runUntil(() -> ShownDialogs.showing() != null
                && ShownDialogs.showing().findViewById(R.id.btn_agree) != null, 8000));
        Dialog policy = AppRunner.onMain(ShownDialogs::showing);
        AppRunner.run(1000);
        assertEquals(Arrays.asList(0, 1, 2, 3), states);

        // agreeing closes the policy and moves the boot on
        ShownDialogs.click(policy, R.id.btn_agree);
        assertTrue(ShownDialogs.closed(policy));
        // the listeners hear each state on the main thread, after the boot has taken it
        assertTrue(AppRunner.runUntil(() -> AppConfig.getInstance().getVersion() == 8 && states.contains(8), 8000));
        assertEquals(Arrays.asList(0, 1, 2, 3, 5, 7, 8), states);

        // the component the boot waits for, unavailable for a VPN: the VPN screen closes the app
        ComponentRegistry.getInstance().setTitle(1, "vpn");
        SessionManager.getInstance().start();
        assertTrue(AppRunner.runUntil(() -> ShownDialogs.showing() != null
                && ShownDialogs.showing().findViewById(R.id.btn_ok) != null, 5000));
        Dialog vpn = AppRunner.onMain(ShownDialogs::showing);
        assertTrue(AppRunner.onMain(() -> vpn.findViewById(R.id.btn_ok).getParent().getParent() instanceof VpnDialog));
        assertFalse(activity.isFinishing());
        ShownDialogs.click(vpn, R.id.btn_ok);
        assertTrue(AppRunner.runUntil(activity::isFinishing, 3000));
    }
}
