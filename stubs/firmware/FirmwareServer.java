// Stand-in for the firmware update server: serves QM.json and the firmware files under
// /update/firmware/ on 127.0.0.1, for FirmwareUpdateActivity and the stand-in hub.
package firmware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareServer {

    public static final String PATH = "/update/firmware/";
    /** 默认固件目录，相对于工程根目录（Maven 的工作目录） */
    public static final File FILES = new File("stubs/firmware/files");
    /** 版本取自文件名，例如 IT-BLT-ATTICFAN_V1.9.bin 得 1.9，与界面的 parseDouble 一致 */
    public static final Pattern VERSION = Pattern.compile("_V(\\d+\\.\\d+)\\.bin$");

    public File dir;
    public HttpServer server;
    public String baseUrl;

    public FirmwareServer(File dir) {
        this.dir = dir;
    }

    /** port 为 0 时取任一空闲端口，返回 http://127.0.0.1:PORT */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(PATH.length());
                File file = new File(dir, name);
                if (name.equals("QM.json")) {
                    send(exchange, 200, "application/json", qmJson().getBytes(StandardCharsets.UTF_8));
                } else if (!name.contains("/") && file.isFile()) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** 目录里版本最新的文件：{"version":1.9,"url":"http://127.0.0.1:PORT/update/firmware/..."} */
    public String qmJson() {
        String newest = null;
        String version = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                Matcher m = VERSION.matcher(f.getName());
                if (m.find() && (version == null
                        || Double.parseDouble(m.group(1)) > Double.parseDouble(version))) {
                    version = m.group(1);
                    newest = f.getName();
                }
            }
        }
        if (newest == null) {
            return "{}";
        }
        return "{\"version\":" + version + ",\"url\":\"" + baseUrl + PATH + newest + "\"}";
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        System.out.println(new FirmwareServer(FILES).start(port));
    }
}
