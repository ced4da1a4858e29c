/*
 * Runs the payment flow against a MockWebServer: login and order go in through the bridge, the
 * payment URL through the web view client, and each poll is answered by the next queued response.
 * The tests move the main looper on to fire the timer, then wait for the OkHttp answer to reach
 * it.
 */
package com.dalnotor.h5game

import android.os.Looper
import com.lzy.okgo.OkGo
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    /**
     * New for each test, as JUnit builds a new instance per test.
     */
    private val server = MockWebServer()

    @Before
    fun sendTheGameServerHere() {
        // OkGo is a process-wide singleton, so its client is replaced before every test; the
        // interceptor keeps each request's path and body but sends it over http to the mock
        // server.
        OkGo.getInstance().okHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
    }

    @After
    fun stopTheServer() = server.shutdown()

    /** Logs in, orders and opens the payment URL through the app's web view client; returns the first poll. */
    private fun pay(url: String): RecordedRequest {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = activity.webView
        web.call("loginSuccessful", """{"token":"T1"}""")
        web.call("takeTransaction", "O1")
        assertEquals(true, shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url))
        assertEquals(url, shadowOf(activity).nextStartedActivity.dataString)
        return poll(0)
    }

    /** Moves the clock on, takes the timer's request and runs the callback of the server's answer. */
    private fun poll(seconds: Long): RecordedRequest {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(seconds))
        // Fails if no request arrives within 5 s, since takeRequest then returns null.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        val end = System.currentTimeMillis() + 5000
        // The answer is converted on OkHttp's thread and posted to the main looper, so the test
        // waits up to 5 s of real time for that post before running it.
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        looper.idle()
        return request
    }

    @Test
    fun paidOrderIsReportedAndPollingStops() {
        server.enqueue(MockResponse().setBody("""{"data":{"money":0}}"""))
        server.enqueue(MockResponse().setBody("""{"data":{"money":10.23}}"""))
        // The first poll sees money 0 and reports nothing, the second sees 10.23; this third
        // answer would be taken only if polling went on.
        server.enqueue(MockResponse().setBody("""{"data":{"money":10.23}}"""))
        val first = pay("weixin://wxpay/bizpayurl?pr=1")
        assertEquals("/v1/order/sdk/report", first.path)
        assertEquals("T1", first.getHeader("Authorization"))
        assertEquals("order_num=O1&channel=official", first.body.readUtf8())
        assertEquals("on_order", events().last().getString("event_key"))
        poll(15)
        // 10.23 is reported as 1023, the amount times 100.
        assertEquals("""{"event_key":"on_purchase","on_purchase":"1023"}""", events().last().toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
    }

    @Test
    fun channel602ReportsOnlyWithStatusZero() {
        setChannel("602")
        server.enqueue(MockResponse().setBody("""{"data":{"status":1,"money":16.05}}"""))
        // Status 1 is not reported even with money set; status 0 reports 16.05 as 1605.
        server.enqueue(MockResponse().setBody("""{"data":{"status":0,"money":16.05}}"""))
        val first = pay("alipays://platformapi/startapp?appId=1")
        assertEquals("/v1/channel/finish", first.path)
        assertEquals("order_num=O1", first.body.readUtf8())
        assertEquals("on_order", events().last().getString("event_key"))
        poll(15)
        assertEquals("""{"event_key":"on_purchase","on_purchase":"1605"}""", events().last().toString())
    }
}
