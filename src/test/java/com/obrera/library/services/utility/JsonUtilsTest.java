/*
 * Checks that JsonUtils.getBoolean reads a flag from several JSON forms and returns a boxed
 * Boolean: true as true, the number 0 as false and 2 as true, the text true as true and the text
 * no as false, and null for a JSON null or a missing key.
 */
package com.obrera.library.services.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until the app's Application is in the build
public class JsonUtilsTest {

    @Test
    public void aFlagReadsFromBooleansNumbersAndText() throws Exception {
        final JSONObject json = new JSONObject("{\"a\":true,\"b\":0,\"c\":2,\"d\":\"true\",\"e\":\"no\",\"f\":null}");

        assertEquals(true, JsonUtils.getBoolean(json, "a"));
        assertEquals(false, JsonUtils.getBoolean(json, "b"));
        assertEquals(true, JsonUtils.getBoolean(json, "c"));
        assertEquals(true, JsonUtils.getBoolean(json, "d"));
        assertEquals(false, JsonUtils.getBoolean(json, "e"));
        assertNull(JsonUtils.getBoolean(json, "f"));
        assertNull(JsonUtils.getBoolean(json, "missing"));
    }
}
