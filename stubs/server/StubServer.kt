// Stand-in server for what can't be had here: the app's backend, its SMS gateway and the reverse
// geocoder. One HTTP server on 127.0.0.1, at the port of the kk.api.url setting, doing their work
// on the seed in stubs/server/seed.json: codes are "sent" by printing them, uploads are kept in a
// temporary folder, surveys in memory.
package stubs.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object StubServer {

    private const val PAGE_SIZE = 5
    private val folder = File("stubs/server")
    private val seed: JSONObject = JSON.parseObject(File(folder, "seed.json").readText())
    private val codes = ConcurrentHashMap<String, String>()
    private val surveys = CopyOnWriteArrayList<JSONObject>(seed.getJSONArray("surveys").map { it as JSONObject })
    private val uploads: File = Files.createTempDirectory("kk-uploads").toFile()
    private var server: HttpServer? = null

    /**
     * Starts the server, once.
     */
    @Synchronized
    fun start() {
        if (server != null) return
        val port = URL(System.getProperty("kk.api.url")).port
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange ->
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    respond(exchange, 500, e.toString().toByteArray(), "text/plain; charset=utf-8")
                }
            }
            start()
        }
        println("stub server on 127.0.0.1:$port")
    }

    /**
     * The last code sent to this mobile.
     */
    fun lastCode(mobile: String): String? = codes[mobile]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val params = decode(exchange.requestURI.rawQuery) +
                if (contentType.startsWith("application/x-www-form-urlencoded")) decode(String(body)) else emptyMap()
        if ("key" in params && params["key"] != seed.getString("key")) {
            respond(exchange, 403, "key refused".toByteArray(), "text/plain")
            return
        }
        val users = seed.getJSONArray("users").map { it as JSONObject }
        when {
            path == "/api/allUsers" -> json(exchange, users)
            path == "/api/sendMsgCode" -> {
                val mobile = params["mobile"] ?: ""
                if (users.none { it.getString("Mobile") == mobile }) {
                    json(exchange, reply(1, "手机号未注册", ""))
                } else {
                    val code = String.format("%06d", Random().nextInt(1000000))
                    codes[mobile] = code
                    println("SMS to $mobile: 验证码 $code")
                    json(exchange, reply(0, "发送成功", ""))
                }
            }
            path == "/api/checkMsgCode" -> {
                val right = params["msgcode"] != null && codes[params["mobile"]] == params["msgcode"]
                json(exchange, if (right) reply(0, "登录成功", "") else reply(1, "验证码错误", ""))
            }
            path == "/api/uploadPic" -> {
                val name = UUID.randomUUID().toString() + ".jpg"
                File(uploads, name).writeBytes(filePart(body, contentType.substringAfter("boundary=")))
                json(exchange, mapOf("url" to "uploads/$name"))
            }
            path == "/api/addSurvey" -> {
                val request = JSON.parseObject(String(body, Charsets.UTF_8))
                surveys.add(JSONObject().fluentPutAll(mapOf(
                        "userid" to request.getString("userid"), "type" to request.getIntValue("type"),
                        "username" to request.getString("username"), "description" to request.getString("desc"),
                        "location" to request.getString("location"), "pics" to request.getJSONArray("urls"),
                        "datetime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))))
                json(exchange, reply(0, "ok", surveys.size.toString()))
            }
            path == "/api/listSurvey" -> {
                val page = params["page"]!!.toInt()
                val mine = surveys.filter { it.getString("userid") == params["userid"] && it.getString("type") == params["type"] }
                        .sortedByDescending { it.getString("datetime") }
                json(exchange, reply(0, "ok", mine.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)))
            }
            path == "/api/homeInfo" -> {
                val base = "http://" + exchange.requestHeaders.getFirst("Host") + "/"
                val banners = seed.getJSONArray("banners").map { JSONObject(LinkedHashMap(it as JSONObject)).fluentPut("image", base + it.getString("image")) }
                json(exchange, reply(0, "ok", mapOf("banner" to banners, "news" to seed["news"],
                        "news_baoxiantiaokuan" to seed["terms"], "help" to mapOf("content" to seed["help"]))))
            }
            path == "/api/queryInsureDoc" -> json(exchange, policies(params).filter { policy ->
                matches(params["InsuranceType"], policy.getString("InsuranceType")) { a, b -> a == b } &&
                        matches(params["CertificateNo"], policy.getString("CertificateNo")) { a, b -> b.contains(a) } &&
                        matches(params["BoatNo"], policy.getString("BoatNameOrUnit")) { a, b -> b.contains(a) } &&
                        matches(params["MemberName"], policy.getString("MemberName")) { a, b -> b.contains(a) }
            })
            path == "/api/querySummary" -> json(exchange, policies(params).groupBy { it.getString("InsuranceType") }.map { (type, list) ->
                mapOf("InsuranceType" to type, "InsuranceCount" to list.size, "InsureFee" to list.sumOf { it.getDoubleValue("TotalInsureFee") })
            })
            // Answers with the seed place nearest the given point, judged by squared differences
            // of latitude and longitude, so every point gets one of the seed's fixed addresses,
            // where a reverse geocoder describes the point itself; the given lat and lng are
            // echoed back as the location.
            path.startsWith("/geocoder/") -> {
                val (lat, lng) = params["location"]!!.split(",").map { it.toDouble() }
                val place = seed.getJSONArray("places").map { it as JSONObject }.minByOrNull {
                    Math.pow(it.getDoubleValue("lat") - lat, 2.0) + Math.pow(it.getDoubleValue("lng") - lng, 2.0)
                }!!
                json(exchange, mapOf("status" to 0, "result" to mapOf(
                        "formatted_address" to place["formatted_address"], "sematic_description" to place["sematic_description"],
                        "location" to mapOf("lat" to lat, "lng" to lng), "addressComponent" to mapOf("city" to place["city"]))))
            }
            path.startsWith("/uploads/") -> file(exchange, File(uploads, path.substringAfterLast('/')))
            path.startsWith("/images/") -> file(exchange, File(folder, "images/" + path.substringAfterLast('/')))
            else -> respond(exchange, 404, "not found".toByteArray(), "text/plain")
        }
    }

    /**
     * The seed's policies in the department (if given) that begin within the dates given.
     */
    private fun policies(params: Map<String, String>) = seed.getJSONArray("policies").map { it as JSONObject }.filter { policy ->
        val begin = policy.getString("InsureBeginDate")
        matches(params["DeptId"], policy.getString("DeptId")) { a, b -> a == b } &&
                matches(params["InsureBeginDate"], begin) { a, b -> b >= a } &&
                matches(params["InsureEndDate"], begin) { a, b -> b <= a }
    }

    /**
     * An empty or missing field matches every value.
     */
    private fun matches(given: String?, value: String, test: (String, String) -> Boolean) = given.isNullOrEmpty() || test(given, value)

    private fun reply(ret: Int, msg: String, data: Any) = mapOf("ret" to ret, "msg" to msg, "data" to data)

    private fun decode(query: String?): Map<String, String> = query.orEmpty().split("&").filter { "=" in it }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    /**
     * The content of the first part of a multipart body.
     */
    private fun filePart(body: ByteArray, boundary: String): ByteArray {
        val start = indexOf(body, "\r\n\r\n".toByteArray(), 0) + 4
        return body.copyOfRange(start, indexOf(body, "\r\n--$boundary".toByteArray(), start))
    }

    private fun indexOf(bytes: ByteArray, part: ByteArray, from: Int): Int =
            (from..bytes.size - part.size).first { i -> part.indices.all { bytes[i + it] == part[it] } }

    private fun json(exchange: HttpExchange, value: Any) =
            respond(exchange, 200, JSON.toJSONString(value).toByteArray(), "application/json; charset=utf-8")

    private fun file(exchange: HttpExchange, file: File) {
        if (file.isFile) respond(exchange, 200, file.readBytes(), if (file.name.endsWith(".png")) "image/png" else "image/jpeg")
        else respond(exchange, 404, "not found".toByteArray(), "text/plain")
    }

    private fun respond(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
