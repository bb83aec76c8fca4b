package com.ixvavel.sixninexiu.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signature rules of the common parameters: what ncode is computed over, with and without a login. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Before
    public void setUp() {
        NsApp.applicationContext = RuntimeEnvironment.getApplication();
        NsApp.IMEIcode = "imei-1";
        NsApp.verifyId = "";
        NsApp.mUserBase = null;
    }

    @Test
    public void aGuestSignsImeiOsAndTimeAndAUserAddsTheToken() {
        NSRequestParams guest = NetUtils.makeCommonPrams(null);
        assertNull(guest.getValue("token"));
        assertEquals(Utils.getAuthValue("imei-1" + "1" + guest.getValue("reqtime")), guest.getValue("ncode"));

        NsApp.mUserBase = new UserBase(7, "u");
        NsApp.mUserBase.setToken("tok");
        NSRequestParams own = new NSRequestParams();
        own.put("os", 2);
        NSRequestParams signed = NetUtils.makeCommonPrams(own);
        assertEquals("2", signed.getValue("os"));
        assertEquals(Utils.getAuthValue("tok" + "imei-1" + "2" + signed.getValue("reqtime")), signed.getValue("ncode"));
    }

    @Test
    public void aPostUrlCarriesTheSameSignatureInItsQuery() {
        NsApp.mUserBase = new UserBase(7, "u");
        NsApp.mUserBase.setToken("tok");
        Uri url = Uri.parse(NetUtils.makePostURL("https://api.liveshow.example/oAuth/thirdLogin"));
        assertEquals("/oAuth/thirdLogin", url.getPath());
        assertEquals("1", url.getQueryParameter("os"));
        assertEquals("tok", url.getQueryParameter("token"));
        assertEquals(Utils.getAuthValue("tok" + "imei-1" + "1" + url.getQueryParameter("reqtime")),
                url.getQueryParameter("ncode"));
        NsApp.mUserBase = null;
        assertTrue(NetUtils.makePostURL("http://h.example/p").matches(
                "http://h\\.example/p\\?os=1&imei=imei-1&reqtime=\\d+&ncode=[0-9a-f]{32}"));
    }
}
