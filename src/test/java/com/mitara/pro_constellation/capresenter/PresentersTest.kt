package com.mitara.pro_constellation.capresenter

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cabean.CaBlackBean
import com.mitara.pro_constellation.cabean.CaFollowBean
import com.mitara.pro_constellation.cabean.CaGiftBean
import com.mitara.pro_constellation.cabean.CaSendGiftBean
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.cabean.UserInfoBean
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.caenums.CaCallTypeEnum
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.cahttp.CaCustomHeadersInterceptor
import com.mitara.pro_constellation.camodel.CaLoginModel
import com.mitara.standin.backend.Backend
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.URL
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PresentersTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            System.setProperty("ca.host", "127.0.0.1:" + Backend.start())
        }
    }

    /** What a request answered, through either kind of callback the presenters take. */
    class Got<T> {
        var data: T? = null
        var error: ApiException? = null
        private var done = false
        val simple = object : SimpleCallBack<T>() {
            override fun onError(e: ApiException) = finish(null, e)
            override fun onSuccess(t: T) = finish(t, null)
        }
        val dialog = object : ProgressDialogCallBack<T>(null, false, false) {
            override fun onError(e: ApiException) = finish(null, e)
            override fun onSuccess(t: T) = finish(t, null)
        }

        private fun finish(t: T?, e: ApiException?) {
            data = t
            error = e
            done = true
        }

        fun await(): Got<T> {
            val end = System.currentTimeMillis() + 10_000
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            assertTrue("no answer", done)
            return this
        }
    }

    @Before
    fun easyHttp() {
        EasyHttp.init(RuntimeEnvironment.getApplication())
        EasyHttp.getInstance().setBaseUrl(CaBaseUrl.getBaseUrl()).addInterceptor(CaCustomHeadersInterceptor())
    }

    private fun login(phone: String, pwd: String): Got<CaLoginBean> {
        val model = CaLoginModel()
        model.a = phone
        model.b = 1
        model.d = pwd
        val got = Got<CaLoginBean>()
        LoginsPre().login(model, got.dialog)
        got.await().data?.let {
            SPUtils.getInstance().put("userId", it.userId!!)
            SPUtils.getInstance().put("session", it.session)
        }
        return got
    }

    @Test
    fun loginAnswersTheUserAndAWrongPasswordItsCode() {
        assertEquals(20006, login("13900000001", "wrong-password").error?.code)
        val user = login("13900000001", "password01").data!!
        assertEquals(20001L, user.userId)
        assertEquals(1, user.userType)
        assertTrue(user.session!!.isNotEmpty())
    }

    @Test
    fun aDroppedConnectionIsAnApiException() {
        val server = ServerSocket(0)
        thread { runCatching { while (true) server.accept().close() } }
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:${server.localPort}/")
        val got = Got<CaLoginBean>()
        LoginsPre().login(CaLoginModel(), got.dialog)
        assertEquals(ApiException.NETWORD_ERROR, got.await().error?.code)
        server.close()
    }

    @Test
    fun aBalanceThatFallsShortStopsCallsGiftsAndPaidMessages() {
        login("13900000003", "password03")
        val call = Got<CallOrderBean>()
        OrdersPre().create(10001L, CaCallTypeEnum.VIDEO, call.simple)
        assertEquals(30007, call.await().error?.code)
        val gift = Got<CaSendGiftBean>()
        GiftPre().gratuity("10001", null, 3, 1, 1, gift.simple)
        assertEquals(30011, gift.await().error?.code)
        val message = Got<Any>()
        SensitivePre().im_deduction(10001L, 1, message.simple)
        assertEquals(30007, message.await().error?.code)
    }

    @Test
    fun aGiftMovesTheBalanceUnlessTheCallCouldNotGoOn() {
        login("13900000002", "password02")
        val call = Got<CallOrderBean>()
        OrdersPre().create(10004L, CaCallTypeEnum.VIDEO, call.simple)
        val order = call.await().data!!
        assertEquals("30", order.balance)
        assertEquals("20", order.price)
        val list = Got<CacheResult<List<CaGiftBean>>>()
        GiftPre().gratuity_list(object : SimpleCallBack<CacheResult<List<CaGiftBean>>>() {
            override fun onError(e: ApiException) = list.simple.onError(e)
            override fun onSuccess(t: CacheResult<List<CaGiftBean>>) = list.simple.onSuccess(t)
        })
        val rose = list.await().data!!.data.first { it.price == 10 }
        val inCall = Got<CaSendGiftBean>()
        GiftPre().gratuity("10004", order.orderId, 1, rose.id, 2, inCall.simple)
        assertEquals(30012, inCall.await().error?.code)
        val inChat = Got<CaSendGiftBean>()
        GiftPre().gratuity("10004", null, 3, rose.id, 1, inChat.simple)
        assertEquals("20", inChat.await().data!!.diamonds)
    }

    @Test
    fun followsPageByTenNewestFirstAndShowOnTheProfile() {
        login("13900000004", "password04")
        for (id in 10001L..10012L) Got<Any>().also { FollowPre().add_follow(id, it.dialog) }.await()
        Got<Any>().also { FollowPre().cancel_follow(10012L, it.dialog) }.await()
        val profile = Got<UserInfoBean>()
        UserPre().query_user_profile(10011L, profile.dialog)
        assertEquals(1, profile.await().data!!.attentionState)
        val first = Got<List<CaFollowBean>>()
        FollowPre().query_user_follow(1, first.dialog)
        assertEquals((10011L downTo 10002L).toList(), first.await().data!!.map { it.userId })
        val second = Got<List<CaFollowBean>>()
        FollowPre().query_user_follow(2, second.dialog)
        assertEquals(listOf(10001L), second.await().data!!.map { it.userId })
    }

    @Test
    fun theBlacklistHoldsWhoIsBlockedUntilReleased() {
        login("13900000001", "password01")
        Got<Any?>().also { BlackPre().add_black(10003L, it.dialog) }.await()
        val blocked = Got<List<CaBlackBean>>()
        BlackPre().query_user_black(1, blocked.dialog)
        assertEquals(listOf(10003L), blocked.await().data!!.map { it.userId })
        Got<Any?>().also { BlackPre().cancel_black(10003L, it.dialog) }.await()
        val released = Got<List<CaBlackBean>>()
        BlackPre().query_user_black(1, released.dialog)
        assertEquals(emptyList<Long>(), released.await().data!!.map { it.userId })
    }

    @Test
    fun anUploadGoesToTheOssEndpointWithTheStsTokenAndIsServedBack() {
        login("13900000001", "password01")
        val file = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val got = Got<String>()
        AliOssService.getInstance().sycPutSingleFile(CaBucketEnum.AVATAR.key, file.path, object : AliOssService.IOssCallBack {
            override fun progress(progress: Int) {}
            override fun success(objectKey: String) = got.simple.onSuccess(objectKey)
            override fun failure() = got.simple.onError(ApiException(0, "upload failed"))
        })
        val key = got.await().data!!
        assertTrue(key.startsWith("20001/"))
        val served = URL("http://" + System.getProperty("ca.host") + "/" + CaBucketEnum.AVATAR.key + "/" + key).readBytes()
        assertEquals(listOf<Byte>(1, 2, 3, 4), served.toList())
    }
}
