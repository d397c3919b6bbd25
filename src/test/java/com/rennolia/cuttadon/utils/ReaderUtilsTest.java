/*
 * Exercises the reader app's utilities under Robolectric. The tests cover the config loaded at
 * start-up, decryption of comic payloads built here by hand, a download from a local JDK
 * HttpServer that sends no length, shelf grouping, and small conversion, cache, input-filter and
 * bitmap helpers. The comic test uses the private hex helper to derive the AES key the same way
 * the decoder does. Tests that start MkMainActivity depend on the app start to load config or to
 * host the install intent.
 */
package com.rennolia.cuttadon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.SpannableString;

import com.open.hule.library.utils.Md5Util;
import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.activity.MkMainActivity;
import com.rennolia.cuttadon.api.entity.comic.Base64Bean;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.api.entity.other.MkUser;
import com.rennolia.cuttadon.api.entity.other.ShelfCategory;
import com.rennolia.cuttadon.sdk.utils.ArtForceUtil;
import com.rennolia.cuttadon.utils.comic.ComicsUtils;
import com.rennolia.cuttadon.utils.comic.LruCacheManager;
import com.rennolia.cuttadon.utils.download.MkAsyncTaskDownload;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.ArtConfigUtils;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.utils.otherutils.EditInputMoneyFilter;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.rennolia.cuttadon.utils.otherutils.MkBitmapUtil;
import com.rennolia.cuttadon.utils.otherutils.MkBookUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reader app's utilities (F-33, F-34, F-37 … F-39) and the slips mended in them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderUtilsTest {

    /**
     * F-33: the app config loaded at the start gives the force switches (a number only raises the
     * default), the platforms whose videos play with sound and the image domain.
     */
    @Test
    public void f33_appConfigOfTheStartGivesTheSwitches() throws Exception {
        // Setting up the main activity runs the app start that loads config. That load completes
        // after setup returns, so waitFor polls until the switch reads 1 before anything is
        // checked.
        Robolectric.buildActivity(MkMainActivity.class).setup();
        InOneJvm.waitFor(() -> ArtForceUtil.isJumpA() == 1);
        assertEquals(1, ArtForceUtil.isJumpA());
        // Passing 5 as the default and getting 5 back shows that this switch's configured value
        // does not lower the default.
        assertEquals(5, ArtForceUtil.getForceIntValue("pay_tips_switch", 5));
        assertTrue(ArtConfigUtils.getVideoSoundEnable("ks"));
        // The image domain for key 1 points at the loopback address, so it came from the local
        // test server's config.
        assertTrue(ArtAppUtils.getResDominVersion(1).startsWith("http://127.0.0.1:"));
    }

    /** F-34: a payload [key seed | AES-CBC cipher | iv seed], base64 with line breaks, decrypts. */
    @Test
    public void comicPayloadDecrypts() throws Exception {
        String json = "{\"user_id\":7}";
        byte[] seed = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        String ivSeed = "fedcba9876543210";
        // hex() writes the 32-byte digest as 64 hex characters and parses them back into the same
        // 32 bytes. The key is therefore the raw SHA-256 of the seed, making this AES-256.
        byte[] key = hex(MessageDigest.getInstance("SHA-256").digest(seed));
        // Byte i of the iv is the bitwise NOT of (iv-seed byte i XOR MD5-text byte i). Only the
        // first 16 characters of the MD5 text are read.
        byte[] md5 = Md5Util.encode(ivSeed).getBytes();
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) ~(ivSeed.getBytes()[i] ^ md5[i]);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        // The payload is 16 seed bytes, then the body, then 16 iv-seed bytes. The 13-character
        // json pads to one 16-byte block, so the payload is 48 bytes.
        byte[] payload = new byte[32 + body.length];
        System.arraycopy(seed, 0, payload, 0, 16);
        System.arraycopy(body, 0, payload, 16, body.length);
        System.arraycopy(ivSeed.getBytes(), 0, payload, 16 + body.length, 16);
        // The MIME encoder breaks lines every 16 characters with a bare newline, so the decoder
        // must ignore line breaks. Here 48 bytes give 64 characters on four lines.
        String b64 = Base64.getMimeEncoder(16, "\n".getBytes()).encodeToString(payload);

        // With type 1 the decoder returns the original json, and convertByJsonToClass parses that
        // same text into an MkUser.
        assertEquals(json, ComicsUtils.deconderContent(new Base64Bean(1, b64)));
        assertEquals(7, ComicsUtils.convertByJsonToClass(new Base64Bean(1, b64), MkUser.class).getUser_id());
        // The same payload with type 2 decodes to null, so the type field decides whether
        // decryption happens.
        assertNull(ComicsUtils.deconderContent(new Base64Bean(2, b64)));
    }

    /** key = the bytes of the digest's hex text read back as hex, as the decoder does. */
    private static byte[] hex(byte[] digest) {
        // Each byte becomes two lowercase hex digits, so out has the digest's length.
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        byte[] out = new byte[sb.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Casting the parsed pair to byte restores values above 127 as negatives: "ff" becomes
            // -1.
            out[i] = (byte) Integer.parseInt(sb.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * F-37 (and S4): a download whose server sends no length lands at the path and reports done;
     * a downloaded apk goes to the installer through the FileProvider.
     */
    @Test
    public void downloadWithoutContentLengthCompletes() throws Exception {
        byte[] data = new byte[5000];
        // Port 0 lets the OS choose a free port, which is read back when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.txt", exchange -> {
            // A response length of 0 makes the JDK server use chunked encoding, so no
            // Content-Length header is sent. That missing length is the case under test.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        try {
            MkMainActivity activity = Robolectric.buildActivity(MkMainActivity.class).setup().get();
            // The .apk name makes the finished file go on to the install intent that is checked at
            // the end.
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
            AtomicBoolean done = new AtomicBoolean();
            new MkAsyncTaskDownload(activity, target.getPath(), () -> done.set(true))
                    .execute("http://127.0.0.1:" + server.getAddress().getPort() + "/book.txt");
            // The loop polls at most 500 times at 40 ms, about 20 s. Each pass runs the main
            // looper so that the completion callback posted there can fire.
            for (int i = 0; i < 500 && !done.get(); i++) {
                Thread.sleep(40);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(done.get());
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
            // A content scheme, rather than file, shows the apk was handed over as a FileProvider
            // uri.
            assertEquals("content", Shadows.shadowOf(activity).getNextStartedActivity().getData().getScheme());
        } finally {
            // Stopping in finally frees the port and server thread even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * F-38: shelf grouping always has an unnamed group, which a book without a category joins;
     * clean-up groups are sorted by name.
     */
    @Test
    public void f38_shelfGrouping() {
        // Even with no books, grouping yields one group: the unnamed one, whose name is empty.
        List<ShelfCategory> none = MkBookUtils.groupBySynsetId(Collections.<MkBook>emptyList());
        assertEquals(1, none.size());
        assertEquals("", none.get(0).getCategoryName());

        List<MkBook> books = new ArrayList<>();
        // The books have categories B, A, B, plus one book with none. Grouping gives B, A and the
        // unnamed group, three in all.
        for (String category : new String[]{"B", "A", "B"}) {
            books.add(GsonConvert.fromJson("{\"book_id\":1,\"book_shelf_category\":\"" + category + "\"}", MkBook.class));
        }
        books.add(GsonConvert.fromJson("{\"book_id\":2}", MkBook.class));
        List<ShelfCategory> grouped = MkBookUtils.groupBySynsetId(books);
        assertEquals(3, grouped.size());
        // Clean-up puts the unnamed group first with its one book, then A, then B with its two
        // books.
        List<ShelfCategory> cleanup = MkBookUtils.getCleanupData(books);
        assertEquals("", cleanup.get(0).getCategoryName());
        assertEquals(1, cleanup.get(0).getCategoryCount());
        assertEquals("A", cleanup.get(1).getCategoryName());
        assertEquals(2, cleanup.get(2).getCategoryCount());
    }

    /**
     * F-39: unit and script conversion, the byte cache that keeps its first entry; S1: the money
     * filter keeps two decimals and refuses a leading dot, and lets whole numbers grow; a bitmap
     * that can't be saved is an error.
     */
    @Test
    public void smallHelpers() {
        // The simplified-to-traditional and traditional-to-simplified conversions round-trip this
        // pair.
        assertEquals("漢字", ConvertUtils.s2t("汉字"));
        assertEquals("汉字", ConvertUtils.t2s("漢字"));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // dp2px rounds to nearest by adding 0.5 before truncating. At density 1.5, 20 dp gives
        // 30.5, which truncates to 30 px.
        assertEquals((int) (20 * density + 0.5f), ConvertUtils.dp2px(RuntimeEnvironment.getApplication(), 20));
        LruCacheManager cache = new LruCacheManager(1);
        byte[] first = {1};
        // putCache returns the value already stored under the key: null on the first put, then the
        // first array on the second put.
        assertNull(cache.putCache("k", first));
        assertArrayEquals(first, cache.putCache("k", new byte[]{2}));

        EditInputMoneyFilter filter = new EditInputMoneyFilter();
        // The returned text is what gets inserted, and empty text means the keystroke is refused.
        // A digit after a whole number is accepted.
        assertEquals("4", filter.filter("4", 0, 1, new SpannableString("123"), 3, 3).toString());
        // Appending a digit to 1.23 would make a third decimal, so it is refused.
        assertEquals("", filter.filter("4", 0, 1, new SpannableString("1.23"), 4, 4).toString());
        // A dot typed into empty text is refused.
        assertEquals("", filter.filter(".", 0, 1, new SpannableString(""), 0, 0).toString());
        // 1.2 has one decimal, so a second decimal digit is still accepted.
        assertEquals("5", filter.filter("5", 0, 1, new SpannableString("1.2"), 3, 3).toString());
        // The target directory does not exist, so saving the 1×1 bitmap must throw IOException.
        assertThrows(IOException.class, () -> MkBitmapUtil.saveBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "/no/such/dir", "a.png"));
    }
}
