/*
 * Plain JUnit with no Android runtime. Slider progress from 0 to 100 maps linearly onto a range:
 * 50 on 0 to 360 gives 180, and 0 and 100 give the ends 0.1 and 2. valueToProgress reverses the
 * map, so 25 on 2 to 20 comes back as 25. clamp limits 30 to the top of 0.2 to 1, giving 1.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetworkUtilTest {

    @Test
    public void sliderPositionsMapLinearlyOntoRangesAndBack() {
        assertEquals(180f, NetworkUtil.progressToValue(50, 0, 360), 1e-4f);
        assertEquals(0.1f, NetworkUtil.progressToValue(0, 0.1f, 2), 1e-4f);
        assertEquals(2f, NetworkUtil.progressToValue(100, 0.1f, 2), 1e-4f);
        assertEquals(25f, NetworkUtil.valueToProgress(NetworkUtil.progressToValue(25, 2, 20), 2, 20), 1e-3f);
        assertEquals(1f, NetworkUtil.clamp(30, 0.2f, 1), 0f);
    }
}
