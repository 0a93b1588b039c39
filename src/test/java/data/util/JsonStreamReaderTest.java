/*
 * Checks that JsonStreamReader.readObject reads a number in exponent form, 1e3, as the double
 * 1000.0.
 */
package data.util;

import static org.junit.Assert.assertEquals;

import android.util.JsonReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class JsonStreamReaderTest {

    @Test
    public void aNumberInExponentFormIsRead() throws Exception {
        JSONObject object = JsonStreamReader.readObject(new JsonReader(new StringReader("{\"d\":1e3}")));
        // A delta of 0 demands an exact match, which works because 1000.0 is exactly
        // representable.
        assertEquals(1000.0, object.getDouble("d"), 0);
    }
}
