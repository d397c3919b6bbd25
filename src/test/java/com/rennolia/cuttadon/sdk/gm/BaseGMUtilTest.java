/*
 * Checks, in one Robolectric test on a 360×3000 dp screen, two things about BaseGMUtil.
 * removeAdView must empty a launcher slot that already has an ad and reset the saved time kept
 * under the util's stochasticKey. getPermissionsContent must render a map as text, giving an empty
 * string for null.
 */
package com.rennolia.cuttadon.sdk.gm;

import static com.rennolia.cuttadon.sdk.AdSlotsAccess.launcherSlot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * F-32: the ad helpers' base clears a filled book-city slot and its save time, and lists an app's
 * permissions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class BaseGMUtilTest {

    @Test
    public void removeAdViewAndPermissions() {
        // The assertion below guards the precondition that the slot is filled. Without it, an
        // empty slot would pass the removal check vacuously.
        AdFrameLayout slot = launcherSlot("book_city_1_self_2");
        assertTrue(slot.getChildCount() > 0);
        // A save time is set first, so the zero read after removal shows that removal reset it.
        AdTimeUtils.setSaveTime("book_city_1_self_2");
        // LinkedHashMap keeps insertion order, and the expected text depends on it: the first
        // entry's line comes first.
        Map<String, String> permissions = new LinkedHashMap<>();
        permissions.put("相机", "拍照");
        permissions.put("定位", "附近");
        BaseGMUtil util = new BaseGMUtil();
        // removeAdView clears the save time under this field's key, so the field must match the
        // key used by setSaveTime.
        util.stochasticKey = "book_city_1_self_2";

        util.removeAdView(slot);
        assertEquals(0, slot.getChildCount());
        assertEquals(0, AdTimeUtils.getSaveTime("book_city_1_self_2"));
        // Each entry is rendered as key, " : ", value, a trailing space and a newline.
        assertEquals("相机 : 拍照 \n定位 : 附近 \n", util.getPermissionsContent(permissions));
        assertEquals("", util.getPermissionsContent(null));
    }
}
