/*
 * Checks that a student's video tile opens the player with a link to an MP4 on the server's
 * content path, carrying the token kept in local storage, and that this link serves real video.
 */
package zwhy.com.xiaoyunyun.ShareModule;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JiecaoplayerTest extends AppTest {

    @Test
    public void theVideoPlaysFromTheHospitalsServer() throws Exception {
        MainFragmentActivity home = home("student1");
        click(home, R.id.stu_video);
        jiecaoplayer player = next(home, jiecaoplayer.class);
        String url = ((JCVideoPlayerStandard) player.findViewById(R.id.videoplayer)).url;
        assertEquals(server.base() + "/witwin-ctts-web/files/content/witwin/videogular_1494229216671.mp4?CTTS-Token="
                + CommonTools.loadDataFromLocalXML(player, "CTTS-Token"), url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("video/mp4", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            byte[] head = new byte[8];
            assertEquals(8, in.read(head));
            // An MP4 file starts with a box whose type, at bytes 4 to 7, is ftyp; ISO-8859-1 maps
            // each byte to one character, so this check proves the body is a video.
            assertTrue(new String(head, "ISO-8859-1").endsWith("ftyp"));
        }
    }
}
