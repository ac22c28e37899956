/*
 * Stand-in for the authentication web service (root C2V_WS on webservice.example and auth.service.example):
 * an HTTPS SOAP 1.1 server on port 443 answering webService/CommWebService and
 * webService/TagAuthWebService, each answer computed from the request and the data file
 * webservice.properties beside this file. It prints each call it answers.
 */
package standin.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The web service stand-in. One server per JVM: get() starts it, reset() reloads the data and
 * forgets every record, set() overrides one data entry, stop() makes it unreachable,
 * requests(method) gives the JSON of each call of a method.
 */
public final class WebServiceStandIn {
    private static final String ROOT = "/C2V_WS/webService/";
    private static final String DATA = "stubs/host/standin/webservice/webservice.properties";
    private static final String COMM_METHODS = " findLastVersion pageVisit feedBack ";
    private static final String TAG_METHODS = " baseTagAuth verayoPufAuth insertTagAuthResult nCodeAuth insertNCodeAuthResult ";

    private static final WebServiceStandIn INSTANCE = new WebServiceStandIn();
    private static final Properties data = new Properties();
    private static final Map<String, List<Map<String, Object>>> requests = new HashMap<>();
    /** Authentication records per tag UID ("tag.") or per code ("code."), oldest first. */
    private static final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    /** challengeSignature -> {UID, challenge} of the challenges handed out and not yet answered. */
    private static final Map<String, String[]> challenges = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpsServer server;

    private WebServiceStandIn() {
    }

    public static void main(String[] args) {
        get();
    }

    /** Starts the server once (idempotent). */
    public static synchronized WebServiceStandIn get() {
        if (data.isEmpty()) {
            load();
        }
        if (server == null) {
            start();
        }
        return INSTANCE;
    }

    /** Reloads the data file, clears every record and starts the server again if stopped. */
    public static synchronized void reset() {
        load();
        requests.clear();
        records.clear();
        challenges.clear();
        get();
    }

    /** Overrides one data entry until the next reset. */
    public static synchronized void set(String key, String value) {
        if (data.isEmpty()) {
            load();
        }
        data.setProperty(key, value);
    }

    /** Stops the server: calls fail to connect until reset() or get(). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The JSON of each call of the method, in the order they came. */
    public static synchronized List<Map<String, Object>> requests(String method) {
        return new ArrayList<>(requests.getOrDefault(method, new ArrayList<>()));
    }

    private static void load() {
        try (InputStream in = new FileInputStream(DATA)) {
            data.clear();
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("WebServiceStandIn: cannot read " + DATA, e);
        }
    }

    private static void start() {
        try {
            char[] password = System.getProperty("standin.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/standin.p12"))) {
                keyStore.load(in, password);
            }
            // The JDK's own TLS, whatever provider a Robolectric sandbox has put first.
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(keys.getKeyManagers(), null, null);
            // Bound where the app's host name points (stubs/hosts, given to the JVM as jdk.net.hosts.file).
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("webservice.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext(ROOT, WebServiceStandIn::handle);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("WebServiceStandIn: cannot start on port 443", e);
        }
    }

    /** Reads the SOAP request, answers its return text or a SOAP Fault. */
    private static void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring(ROOT.length());
        String method;
        String namespace;
        String json;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body);
            method = call.getLocalName();
            namespace = call.getNamespaceURI();
            Node jsonElement = call.getElementsByTagNameNS("*", "json").item(0);
            json = jsonElement == null ? "{}" : jsonElement.getTextContent();
        } catch (Exception e) {
            send(exchange, 400, "");
            return;
        }
        String xml;
        int status = 200;
        try {
            String methods = "CommWebService".equals(service) ? COMM_METHODS
                    : "TagAuthWebService".equals(service) ? TAG_METHODS : "";
            if (!methods.contains(" " + method + " ")) {
                throw new IllegalArgumentException("Cannot find dispatch method for " + method + " in " + service);
            }
            System.out.println("WebServiceStandIn: " + method + " " + json);
            String answer = answer(method, json);
            xml = "<ns2:" + method + "Response xmlns:ns2=\"" + escape(String.valueOf(namespace)) + "\"><return>"
                    + escape(answer) + "</return></ns2:" + method + "Response>";
        } catch (RuntimeException e) {
            status = 500;
            xml = "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></S:Fault>";
        }
        send(exchange, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + xml + "</S:Body></S:Envelope>");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The answer JSON of one call. A RuntimeException becomes a SOAP Fault whose faultstring is
     * its message.
     */
    @SuppressWarnings("unchecked")
    private static synchronized String answer(String method, String jsonText) {
        Map<String, Object> json = (Map<String, Object>) parseJson(jsonText, new int[] {0});
        requests.computeIfAbsent(method, k -> new ArrayList<>()).add(json);
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("versionCode", Integer.parseInt(data.getProperty("version.code")));
        for (String key : new String[] {"versionName", "url1", "url2", "fileName", "fileSize", "updateForce"}) {
            version.put(key, data.getProperty("version." + key, ""));
        }
        version.put("storeFlg", Integer.parseInt(data.getProperty("version.storeFlg", "0")));
        String clientVersion = str(json.get("versionCode"));
        if (!clientVersion.isEmpty() && Integer.parseInt(clientVersion) < Integer.parseInt(data.getProperty("version.min"))) {
            throw new IllegalStateException(toJson(map("result", "-1004", "versionInfo", version)));
        }
        String password = data.getProperty("accessPwd", "");
        if (!password.isEmpty() && !password.equalsIgnoreCase(str(json.get("accessPwd")))) {
            return toJson(map("result", "-1005", "errorKey", "AUTH_EXCEPTION"));
        }
        boolean auth = method.equals("baseTagAuth") || method.equals("verayoPufAuth") || method.equals("nCodeAuth");
        if (auth && !(" " + data.getProperty("customerCodes") + " ").contains(" " + str(json.get("customerCode")) + " ")) {
            return toJson(map("result", "1", "errorKey", "AUTH_CUSTOMER_ERROR", "statusCode", "107"));
        }
        switch (method) {
            case "findLastVersion":
                return toJson(map("result", "0", "versionInfo", version));
            case "baseTagAuth":
                return baseTagAuth(str(json.get("suid")).toUpperCase(), json.get("customerCode"));
            case "verayoPufAuth":
                return verayoPufAuth(json);
            case "nCodeAuth":
                return nCodeAuth(str(json.get("qrCode")), json);
            case "insertTagAuthResult":
                record("tag." + str(json.get("suid")).toUpperCase(), json);
                break;
            case "insertNCodeAuthResult":
                record("code." + str(json.get("qrCode")), json);
                break;
            default:
                // pageVisit, feedBack: only recorded
                break;
        }
        return toJson(map("result", "0"));
    }

    /**
     * A known tag gets its type and any result the server holds (data file), a fresh challenge and
     * its signature, with the messages of its history, whether the count is to be shown (data file)
     * and whether it is over maxTimes. times counts this authentication too when the result is
     * held, as no PUF check follows.
     */
    private static String baseTagAuth(String uid, Object customerCode) {
        if (data.getProperty("tag." + uid) == null) {
            return toJson(map("result", "1", "errorKey", "AUTH_TAG_ERROR", "statusCode", "102"));
        }
        byte[] challenge = new byte[8];
        random.nextBytes(challenge);
        String challengeHex = hex(challenge);
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.getProperty("serverKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            signature = hex(mac.doFinal((uid + challengeHex).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        challenges.put(signature, new String[] {uid, challengeHex});
        Map<String, Object> answer = messages("tag." + uid, uid);
        String authResult = data.getProperty("authResult." + uid, "0");
        int times = (Integer) answer.get("times") + (authResult.equals("0") ? 0 : 1);
        List<Object> authMsg = new ArrayList<>();
        authMsg.add(map("proofMsg", answer.remove("proofMsg"), "historyMsg", answer.remove("historyMsg"),
                "maxtimesMsg", answer.remove("maxtimesMsg"), "ngMsg", answer.remove("ngMsg")));
        return toJson(map("result", "0", "times", times, "tagType", data.getProperty("tagType." + uid, "1"),
                "authResult", authResult, "challenge", challengeHex, "challengeSignature", signature, "customerCode", customerCode,
                "queryTimes", times, "authMsg", authMsg, "showMaxAuthTimes", data.getProperty("showMaxAuthTimes"),
                "showOverMaxTimes", times > Integer.parseInt(data.getProperty("maxTimes")) ? "1" : "0"));
    }

    /**
     * Genuine when the tag's response is SHA-512 of its secret and the challenge handed out with
     * that signature. times 1 counts this authentication (the app adds it to baseTagAuth's times).
     */
    private static String verayoPufAuth(Map<String, Object> json) {
        String[] issued = challenges.remove(str(json.get("challengeSignature")));
        boolean genuine = false;
        if (issued != null && issued[0].equalsIgnoreCase(str(json.get("UID")))) {
            try {
                MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
                sha512.update(data.getProperty("tag." + issued[0]).getBytes(StandardCharsets.UTF_8));
                sha512.update(unhex(issued[1]));
                genuine = hex(sha512.digest()).equalsIgnoreCase(str(json.get("challengeResponse")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return toJson(map("result", "0", "authResult", genuine ? "1" : "2", "times", 1));
    }

    /** A registered genuine code is "1", a registered fake or an unknown code "2"; authTime counts this scan. */
    private static String nCodeAuth(String code, Map<String, Object> json) {
        String registered = data.getProperty("code." + code);
        Map<String, Object> answer = messages("code." + code, code);
        if (registered == null) {
            answer.put("ngMsg", data.getProperty("msg.unknown").replace("{id}", code));
        }
        boolean genuine = "genuine".equals(registered);
        Map<String, Object> result = map("result", "0", "authResult", genuine ? "1" : "2", "customerCode",
                json.get("customerCode"), "qrCode", code, "genuineCode", genuine ? code : "", "authTime",
                (Integer) answer.remove("times") + 1);
        result.putAll(answer);
        return toJson(result);
    }

    /** times and the four messages of a tag or code, from its records. */
    private static Map<String, Object> messages(String key, String id) {
        List<Map<String, Object>> list = records.getOrDefault(key, new ArrayList<>());
        int times = list.size();
        int max = Integer.parseInt(data.getProperty("maxTimes"));
        String history = "";
        if (!list.isEmpty()) {
            Map<String, Object> last = list.get(list.size() - 1);
            history = data.getProperty("msg.history").replace("{time}", str(last.get("recordTime")))
                    .replace("{longitude}", str(last.get("longitude"))).replace("{latitude}", str(last.get("latitude")));
        }
        return map("times", times, "proofMsg", data.getProperty("msg.proof").replace("{id}", id), "historyMsg", history,
                "maxtimesMsg", times > max ? data.getProperty("msg.maxtimes").replace("{times}", String.valueOf(times))
                        .replace("{max}", String.valueOf(max)) : "",
                "ngMsg", data.getProperty("msg.ng").replace("{id}", id));
    }

    private static void record(String key, Map<String, Object> json) {
        Map<String, Object> entry = new LinkedHashMap<>(json);
        entry.put("recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        records.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** JSON text of a Map, List, String, Number, Boolean or null. */
    private static String toJson(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                sb.append(sb.length() == 0 ? "[" : ",").append(toJson(o));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Parses the JSON value at pos[0]: objects as Maps, arrays as Lists, numbers as Long or Double. */
    private static Object parseJson(String s, int[] pos) {
        while (Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
        char c = s.charAt(pos[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            pos[0]++;
            while (true) {
                while (Character.isWhitespace(s.charAt(pos[0])) || s.charAt(pos[0]) == ',') {
                    pos[0]++;
                }
                if (s.charAt(pos[0]) == '}' || s.charAt(pos[0]) == ']') {
                    pos[0]++;
                    return c == '{' ? map : list;
                }
                Object item = parseJson(s, pos);
                if (c == '{') {
                    while (s.charAt(pos[0]) != ':') {
                        pos[0]++;
                    }
                    pos[0]++;
                    map.put((String) item, parseJson(s, pos));
                } else {
                    list.add(item);
                }
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (pos[0]++; s.charAt(pos[0]) != '"'; pos[0]++) {
                char ch = s.charAt(pos[0]);
                if (ch == '\\') {
                    ch = s.charAt(++pos[0]);
                    if (ch == 'u') {
                        ch = (char) Integer.parseInt(s.substring(pos[0] + 1, pos[0] + 5), 16);
                        pos[0] += 4;
                    } else {
                        int i = "bfnrt".indexOf(ch);
                        ch = i < 0 ? ch : "\b\f\n\r\t".charAt(i);
                    }
                }
                sb.append(ch);
            }
            pos[0]++;
            return sb.toString();
        }
        int start = pos[0];
        while (pos[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String word = s.substring(start, pos[0]);
        if (word.equals("null") || word.equals("true") || word.equals("false")) {
            return word.equals("null") ? null : Boolean.valueOf(word);
        }
        return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
    }
}
