package me.jessyan.art.http.imageloader.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.MkMainActivity;
import com.rennolia.cuttadon.api.AppApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.jessyan.art.base.convert.ApiException;
import me.jessyan.art.encrypt.MkAES;

/**
 * The framework pieces (F-09 … F-11) as the app uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtFrameworkTest {

    /** F-09: book-city covers go through the app's ImageLoader into Glide's generated requests and decode as pictures. */
    @Test
    public void coversLoadThroughTheGlideModule() throws Exception {
        MkMainActivity activity = Robolectric.buildActivity(MkMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.book_city_list);
        InOneJvm.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(GlideArt.with(activity) instanceof GlideRequests);
        ImageView cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_bookImg);
        Request request = (Request) cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The cover decodes as the stand-in's 16:9 picture, not the square a lenient decoder makes of other bytes.
        InOneJvm.waitFor(request::isComplete);
        assertEquals(16 / 9.0, (double) cover.getDrawable().getIntrinsicWidth() / cover.getDrawable().getIntrinsicHeight(), 0.02);
        assertEquals("/x.jpg", new CommonGlideUrl("http://a/x.jpg?t=1").getCacheKey());
    }

    /** F-10: strings round-trip through the AES helper; bad input decrypts to "". */
    @Test
    public void aesRoundTrip() {
        MkAES aes = MkAES.getInstance();
        assertEquals("abc", aes.decrypt(aes.encrypt("abc".getBytes())));
        assertEquals("", aes.decrypt("not base64 at all"));
    }

    /** F-11: an app API answer other than 200 comes back as an ApiException with code and URL. */
    @Test
    public void apiErrorsCarryCodeAndUrl() throws Exception {
        Robolectric.buildActivity(MkMainActivity.class).setup();
        try {
            AppApi.get("/no/such/path");
            fail("no ApiException");
        } catch (ApiException e) {
            assertEquals(404, e.getErrorCode());
            assertTrue(e.getRequestUrl().endsWith("/no/such/path"));
        }
    }
}
