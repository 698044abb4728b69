package app.ads.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.adjoe.sdk.Adjoe;
import io.adjoe.sdk.AdjoeInitialisationListener;

@RunWith(RobolectricTestRunner.class)
public class AdjoeRewardAdTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void foregroundReturnsPayOnlyTheGrowthOfTheRewardTotal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> paid = new CopyOnWriteArrayList<>();
        AdjoeRewardAd ad = new AdjoeRewardAd(context, "wall", (placement, amount) -> paid.add(amount));

        // before the SDK is started a request ends in AdjoeNotInitializedException and pays nothing
        ad.onStateChanged(false);
        Thread.sleep(200);
        assertTrue(paid.isEmpty());

        // the test's own calls: the SDK is started and the user has 100, later 150
        Adjoe.init(context, "token", new Adjoe.Options(), new AdjoeInitialisationListener() {
            @Override public void onInitialisationFinished() { }
            @Override public void onInitialisationError(Exception e) { }
        });
        Adjoe.setRewardTotal(100);
        ad.onStateChanged(true);
        for (int i = 0; i < 30; i++) {
            ad.onStateChanged(false);
        }
        waitFor(() -> ad.lastReward.get() == 100);
        assertEquals(100, ad.lastReward.get());
        assertTrue(paid.isEmpty());

        Adjoe.setRewardTotal(150);
        for (int i = 0; i < 30; i++) {
            ad.onStateChanged(false);
        }
        waitFor(() -> !paid.isEmpty());
        // a new request comes only every 30th return to the foreground; the same total is not paid twice
        for (int i = 0; i < 30; i++) {
            ad.onStateChanged(false);
        }
        Thread.sleep(300);
        assertEquals(java.util.Collections.singletonList(50), paid);
    }
}
