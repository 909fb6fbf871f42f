/*
 * Checks the network layer without screens. ApiService calls go through the ComposeEntityData
 * transformer, which turns the response envelope into a value or an ErrorThrowable.
 * ResponseHandler's error mapping is fed an HTTP 401 by hand. A last test stores objects through
 * PreferencesHelper and reads them back.
 */
package com.jaltazo;

import android.content.Context;
import android.net.ConnectivityManager;

import com.beltelix.networksdk.compose.ComposeEntityData;
import com.beltelix.networksdk.exception.ErrorThrowable;
import com.beltelix.networksdk.handler.ResponseHandler;
import com.jaltazo.activity.api.ApiClient;
import com.jaltazo.activity.api.ApiService;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network layer, the envelope rules and the preferences that every screen rests on. */
public class CoreTest extends AppTestBase {

    private final ApiService api = ApiClient.getInstance().getApiService();

    /**
     * Subscribes at once, then pumps the looper and real time until the call ends either way, so
     * callers can read values or errors.
     */
    private static <T> TestObserver<T> run(Observable<com.beltelix.networksdk.model.Response<T>> call) {
        TestObserver<T> observer = new ComposeEntityData<T>().apply(call).test();
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        return observer;
    }

    /**
     * Takes the first error as an ErrorThrowable; any other failure shows up here as a cast or
     * index exception.
     */
    private static int code(TestObserver<?> observer) {
        return ((ErrorThrowable) observer.errors().get(0)).code;
    }

    @Test
    public void loginGivesTokenAndShops() {
        LoginVo vo = run(api.login("13900000002", "abc123", "", "2")).values().get(0);
        assertFalse(vo.getToken().isEmpty());
        // This phone account has two shops and needSelected set to 1, the same account
        // LoginJobsTest sends through the shop chooser.
        assertEquals(2, vo.getShopList().size());
        assertEquals(1, vo.getNeedSelected());
    }

    @Test
    public void refusalsBecomeErrorThrowables() {
        TestObserver<LoginVo> wrong = run(api.login("13800000001", "wrong1", "", "2"));
        ErrorThrowable e = (ErrorThrowable) wrong.errors().get(0);
        assertEquals("账号或密码错误", e.message);
        // A refused login keeps the server's own code, which is neither success (200) nor 302. A
        // call with an unknown token is what yields 302.
        assertTrue(e.code != 200 && e.code != 302);
        assertEquals(302, code(run(api.getShopInfoExtend("S1", "stale-token", "13800000001", 2))));
    }

    @Test
    public void responseHandlerMapsHttp401AndNoNetwork() throws Exception {
        HttpException unauthorized = new HttpException(retrofit2.Response.error(401,
                ResponseBody.create(MediaType.parse("text/plain"), "")));
        TestObserver<?> http = ResponseHandler.errorResumeFunction().apply(unauthorized).test();
        // An HTTP 401 maps to the same 302 code as a refused token inside the envelope.
        assertEquals(302, ((ErrorThrowable) http.errors().get(0)).code);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login call ends with code 65793.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(65793, code(run(api.login("13800000001", "abc123", "", "2"))));
    }

    @Test
    public void preferencesGiveBackStoredObjects() {
        LoginVo vo = run(api.login("880001", "shop123", "", "3")).values().get(0);
        PreferencesHelper prefs = PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        prefs.setValueObject("shop", vo.getShopList().get(0));
        LoginVo.ShopListBean shop = (LoginVo.ShopListBean) prefs.getValueObject("shop");
        assertEquals(vo.getShopList().get(0).getShopId(), shop.getShopId());
        // A missing key reads back as an empty string, not null; an object stored as null reads
        // back as null.
        assertEquals("", prefs.getValue("no-such-key"));
        prefs.setValueObject("shop", null);
        assertEquals(null, prefs.getValueObject("shop"));
    }
}
