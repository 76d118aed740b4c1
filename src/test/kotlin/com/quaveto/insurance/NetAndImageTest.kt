/*
 * Checks, under Robolectric, the HTTP client built by KKService against a JDK HttpServer on the
 * loopback address, and then ImageUtil's watermark, text, scaling and JPEG-saving helpers on small
 * in-memory bitmaps. The handler runs on the server's own thread and appends each request's
 * Connection header to a list that the test reads after the blocking call returns. The client's
 * log output is read back through ShadowLog. The image test reuses one white 100×80 source
 * throughout and checks that the first watermark left it white, so later pixel checks still see a
 * plain background.
 */
package com.quaveto.insurance

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.quaveto.insurance.net.KKService
import com.quaveto.insurance.utils.ImageUtil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NetAndImageTest {

    @Test
    fun clientPrettyPrintsJsonThroughLoggerAndClosesEachConnection() {
        val connectionHeaders = ArrayList<String?>()
        // Port 0 lets the system pick a free port, which the call below reads back through
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            connectionHeaders.add(exchange.requestHeaders.getFirst("Connection"))
            val body = """{"ret":0,"msg":"ok","data":{"help":{"content":"帮助"}}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            // Closing the response body ends the exchange, so the blocking call below can
            // complete.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            ShadowLog.clear()
            val reply = KKService.createKKService().homeInfo("http://127.0.0.1:${server.address.port}/home").blockingFirst()
            assertEquals("帮助", reply.data.help.content)
            // Exactly one request arrived, and it carried "Connection: close", so the client does
            // not keep the connection alive.
            assertEquals(listOf("close"), connectionHeaders)
            val logged = ShadowLog.getLogs().joinToString("\n") { it.msg }
            // The body must appear reformatted, with a space after each colon, while no "--> GET"
            // request line may appear in the log.
            assertTrue(logged.contains("\"ret\": 0"))
            assertFalse(logged.contains("--> GET"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun watermarksAndTextLandWhereEachMethodSaysThenScaleAndSave() {
        val context = RuntimeEnvironment.getApplication()
        val src = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val mark = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        val rightBottom = ImageUtil.createWaterMaskRightBottom(context, src, mark, 5, 5)
        // With a 100×80 source, a 10×10 mark and paddings of 5, the mark's top-left corner lands
        // at (100-10-5, 80-10-5) = (85, 65), so (84, 64) just outside it and (95, 75) inside the
        // padding stay white.
        assertEquals(listOf(Color.RED, Color.WHITE, Color.WHITE),
                listOf(rightBottom.getPixel(85, 65), rightBottom.getPixel(84, 64), rightBottom.getPixel(95, 75)))
        assertEquals(Color.WHITE, src.getPixel(85, 65))
        val leftTop = ImageUtil.createWaterMaskLeftTop(context, src, mark, 5, 5)
        // Left-top places the mark's corner at the padding itself, (5, 5).
        assertEquals(listOf(Color.RED, Color.WHITE), listOf(leftTop.getPixel(5, 5), leftTop.getPixel(4, 4)))
        // Centred gives (100-10)/2 = 45 and (80-10)/2 = 35.
        assertEquals(Color.RED, ImageUtil.createWaterMaskCenter(src, mark).getPixel(45, 35))

        val stamped = ImageUtil.drawTextToRightBottomSizeInPixel(context, src, "2026-12-17", 24, Color.BLACK, 4, 4)
        // Collects every pixel that is not white, with its coordinates.
        val inked = (0 until 100).flatMap { x -> (0 until 80).map { y -> Triple(x, y, stamped.getPixel(x, y)) } }
                .filter { it.third != Color.WHITE }
        // All ink from the size-24 text with 4-pixel paddings must fall in rows 40..76 and no
        // further right than column 100-4 = 96.
        assertTrue(inked.isNotEmpty() && inked.all { it.second in 40..76 && it.first <= 96 })

        assertEquals(listOf(50, 40), ImageUtil.scaleWithWH(src, 50.0, 40.0).let { listOf(it.width, it.height) })
        // A zero target width gives back the very same source object, not a scaled copy.
        assertSame(src, ImageUtil.scaleWithWH(src, 0.0, 40.0))
        val saved = ImageUtil.saveBitmap(leftTop, File.createTempFile("mark", ".jpg"))
        // FF D8 is the JPEG start-of-image marker.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), saved.readBytes().take(2))
        assertEquals(100, BitmapFactory.decodeFile(saved.path).width)
    }
}
