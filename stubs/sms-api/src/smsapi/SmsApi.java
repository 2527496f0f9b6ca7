/*
 * Stand-in for the SMS web API that the app sends a quotation's SMS through (AppCommonUrl.smsURL;
 * the outside service can't be had here). It sends nothing: on the JDK's HTTP server under
 * /smsapi/ it answers
 *   POST token                  (form username, password, grant_type=password) with an OAuth-style
 *                               reply whose first ':'...',' span is the token, as the app reads it;
 *   POST api/sms/sendSingleSms  (header "bearer <token>", form DealerCode, Message, MobileNo, ...)
 *                               by keeping the form as one message, readable from messages().
 * A send without a token it gave out is refused (401) and not kept.
 *
 * Run alone: java -cp <test class path> smsapi.SmsApi [port]
 */
package smsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SmsApi {

    private final HttpServer server;
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();

    public SmsApi(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/smsapi/", this::serve);
        server.start();
    }

    /** The address the app's AppCommonUrl.smsURL takes, ending in '/'. */
    public String base() {
        return "http://localhost:" + server.getAddress().getPort() + "/smsapi/";
    }

    /** The messages given so far, each as its form values. */
    public synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized void reset() {
        messages.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/smsapi/".length());
        Map<String, String> form = form(ex.getRequestBody());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        String body;
        if (path.equals("token")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            body = "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":86399}";
        } else if (!path.equals("api/sms/sendSingleSms")) {
            status = 404;
            body = "{\"Message\":\"Not found\"}";
        } else if (auth == null || !tokens.contains(auth.replaceFirst("(?i)^bearer ", ""))) {
            status = 401;
            body = "{\"Message\":\"Authorization has been denied for this request.\"}";
        } else {
            messages.add(form);
            body = "{\"Status\":\"Success\",\"MessageId\":\"" + messages.size() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws Exception {
        SmsApi api = new SmsApi(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("SMS API stand-in at " + api.base());
    }
}
