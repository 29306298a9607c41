package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiError;
import unnamed.ApiRequest;
import unnamed.CatalogItem;
import unnamed.CatalogResponse;
import unnamed.MusicItem;
import unnamed.MusicRequest;
import unnamed.MusicResponse;
import unnamed.RequestQueueHolder;
import unnamed.ResponseWrapper;
import unnamed.SubCategoryRef;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private static final String API = "https://api.server.example/api/public/api/";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("app.server.url");
        server.stop();
    }

    private Object send(String api, Object body, Class<?> type, String token) throws InterruptedException {
        final Object[] answer = new Object[1];
        Map<String, String> headers = null;
        if (token != null) {
            headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
        }
        String json = body instanceof String ? (String) body : new Gson().toJson(body);
        ApiRequest<?> request = new ApiRequest<>(API + api, json, type, headers, r -> answer[0] = r, e -> answer[0] = e);
        request.setShouldCache(false);
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    @Test
    public void guestLoginCatalogPageAndStaleToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String token = ((ResponseWrapper) send("doLoginForGuest", "{}", ResponseWrapper.class, null)).getResponse().getSessionToken();
        assertEquals(32, token.length());

        SubCategoryRef ref = new SubCategoryRef();
        ref.setSubCategoryId(context.getString(R.string.audio_sub_cat_id));
        ArrayList<CatalogItem> catalogs = ((CatalogResponse) send("getCatalogBySubCategoryId", ref, CatalogResponse.class, token))
                .getResponse().getCatelogList();
        assertEquals(2, catalogs.size());
        assertEquals("Calm", catalogs.get(0).name);

        MusicRequest page = new MusicRequest();
        page.setPage(1);
        page.setCatalogId(catalogs.get(0).catalogId);
        page.setItemCount(2);
        MusicResponse.MusicListData first = ((MusicResponse) send("getAudioByCatalogId", page, MusicResponse.class, token)).getResponse();
        assertEquals(2, first.getMusicArrayList().size());
        assertTrue(first.getIsNextPage());
        page.setPage(2);
        MusicResponse.MusicListData second = ((MusicResponse) send("getAudioByCatalogId", page, MusicResponse.class, token)).getResponse();
        assertEquals(1, second.getMusicArrayList().size());
        assertFalse(second.getIsNextPage());
        MusicItem track = second.getMusicArrayList().get(0);
        assertEquals("00:00:01", track.getDuration());

        HttpURLConnection file = (HttpURLConnection) new URL(ApiRequest.toServerUrl(track.getAudioFile())).openConnection();
        try (InputStream in = file.getInputStream()) {
            byte[] riff = new byte[4];
            assertEquals(4, in.read(riff));
            assertEquals("RIFF", new String(riff, "US-ASCII"));
        }

        ApiError error = (ApiError) send("getAudioByCatalogId", page, MusicResponse.class, "stale" + token);
        assertEquals(401, error.getCode());
        String fresh = error.getErrCause();
        assertNotEquals(token, fresh);
        assertEquals(1, ((MusicResponse) send("getAudioByCatalogId", page, MusicResponse.class, fresh)).getResponse().getMusicArrayList().size());
    }
}
