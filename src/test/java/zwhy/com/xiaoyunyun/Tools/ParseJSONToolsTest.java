/*
 * Pins how ParseJSONTools.fromJsonToJava fills a plain object from a JSONObject. Keys that match
 * public field names are copied when the JSON value fits the field's type. A value that does not
 * fit leaves the field at its initial value, and keys with no matching field are ignored.
 */
package zwhy.com.xiaoyunyun.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParseJSONToolsTest {

    /**
     * The initial values (kept, 7, 1.5) are markers that show when a field was left untouched.
     */
    public static class Item {
        public String userNo;
        public String leaveTimeStart = "kept";
        public String leaveRecords;
        public String phone;
        public long time;
        public int roomId = 7;
        public Long longTimeEnd;
        public double panelistJoinUrl = 1.5;
        public boolean required;
        public JSONObject file;
    }

    @Test
    public void sameNamedKeysAreCopiedAndMismatchesLeaveTheField() throws Exception {
        JSONObject json = new JSONObject("{\"userNo\":\"S001\",\"leaveTimeStart\":1530000000000,"
                + "\"leaveRecords\":[{\"itemName\":\"a\"}],\"phone\":null,\"time\":5,"
                + "\"roomId\":3000000000,\"longTimeEnd\":12,\"panelistJoinUrl\":\"http://x\","
                + "\"required\":true,\"file\":{\"fileUrl\":\"/f\"},\"unknown\":1}");
        Item item = ParseJSONTools.getInstance().fromJsonToJava(json, Item.class);
        assertEquals("S001", item.userNo);
        assertEquals(5L, item.time);
        assertEquals(Long.valueOf(12), item.longTimeEnd);
        assertTrue(item.required);
        assertEquals("/f", item.file.optString("fileUrl"));
        // A JSON null put into a String field arrives as the text null, not as Java null.
        assertEquals("null", item.phone);
        // number into String, array into String, out-of-range into int, text into double: unchanged
        assertEquals("kept", item.leaveTimeStart);
        // leaveRecords has no initializer, so null here means the array was not copied.
        assertNull(item.leaveRecords);
        // 3000000000 exceeds int's maximum of 2147483647, so roomId keeps its 7.
        assertEquals(7, item.roomId);
        assertEquals(1.5, item.panelistJoinUrl, 0);
    }
}
