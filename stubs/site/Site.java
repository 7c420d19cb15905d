// Stand-in for the server-list web site that Spider scrapes: a small HTTP server on 127.0.0.1 that
// renders the list, tag, version, search and detail pages from a data file, 5 rows a page.
// Run: java stubs/site/Site.java PORT DATAFILE
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Site {
    static final int PAGE_SIZE = 5;

    /** One line of the data file, its fields separated by tabs. */
    record Server(String id, String name, String address, String version, String countryCode,
                  String country, String players, String status, List<String> tags, String banner,
                  String description, List<String> counts) {
        static Server parse(String line) {
            String[] f = line.split("\t", -1);
            return new Server(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], List.of(f[8].split(",")),
                    f[9], f[10], List.of(f[11].split(",")));
        }
    }

    static List<Server> servers;
    static Path dataDir;
    static String base;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]).toAbsolutePath();
        dataDir = data.getParent();
        servers = Files.readAllLines(data).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(Server::parse).collect(Collectors.toList());
        base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Site::handle);
        server.start();
        System.out.println("site at " + base);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + path);
        boolean get = exchange.getRequestMethod().equals("GET");
        String type = "text/html; charset=utf-8";
        String html = null;
        byte[] body = null;
        String[] g;
        if (get && (g = match("/servers/list/(\\d+)/", path)) != null) {
            html = list(s -> true, g[0]);
        } else if (get && (g = match("/tag/([^/]+)/(\\d+)/", path)) != null) {
            String tag = g[0];
            html = list(s -> s.tags().stream().anyMatch(tag::equalsIgnoreCase), g[1]);
        } else if (exchange.getRequestMethod().equals("POST")
                && (g = match("/version/([^/]+)/(\\d+)/", path)) != null) {
            String slug = g[0];
            html = list(s -> slug(s.version()).equals(slug), g[1]);
        } else if (get && path.equals("/search/")) {
            html = search();
        } else if (get && (g = match("/server/([^/]+)/", path)) != null) {
            String id = g[0];
            html = servers.stream().filter(s -> s.id().equals(id)).findFirst().map(Site::detail).orElse(null);
        } else if (get && (g = match("/banners/([\\w-]+\\.png)", path)) != null
                && Files.isRegularFile(dataDir.resolve(g[0]))) {
            body = Files.readAllBytes(dataDir.resolve(g[0]));
            type = "image/png";
        }
        if (html != null) body = html.getBytes(StandardCharsets.UTF_8);
        int code = body == null ? 404 : 200;
        if (body == null) body = "Not found".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
        return groups;
    }

    /** The path slug of a version, by Spider.search's rule: "1.16+" gives "1_16". */
    static String slug(String version) {
        return version.replace(".", "_").replace(" ", "_").replace("+", "");
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static String tagLinks(Server s) {
        return s.tags().stream().map(t -> "<a href=\"/tag/" + esc(t.toLowerCase()) + "/1/\">" + esc(t) + "</a>")
                .collect(Collectors.joining(" "));
    }

    static String page(String content) {
        return "<!DOCTYPE html><html><body>" + content + "</body></html>";
    }

    /** One page of the servers that pass the filter; a page past the end has an empty table. */
    static String list(Predicate<Server> filter, String pageNum) {
        int page = Integer.parseInt(pageNum);
        List<Server> found = servers.stream().filter(filter).collect(Collectors.toList());
        StringBuilder rows = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Server s = found.get(i);
            String link = "/server/" + s.id() + "/";
            String banner = s.banner().isEmpty() ? ""
                    : "<a href=\"" + link + "\"><img src=\"" + base + "/banners/" + s.banner() + "\"></a>";
            rows.append("<tr><td>").append(i + 1).append("</td><td>").append(banner)
                    .append("<h4><a href=\"").append(link).append("\">").append(esc(s.name())).append("</a></h4>")
                    .append("<a href=\"/version/").append(slug(s.version())).append("/1/\">")
                    .append(esc(s.version())).append("</a>")
                    .append("<p>").append(esc(s.address())).append(s.countryCode().isEmpty() ? "" : " <a href=\"/country/"
                            + s.countryCode() + "/\" title=\"" + esc(s.country()) + "\"></a>").append("</p>")
                    .append("</td><td>").append(esc(s.players())).append("</td><td>").append(esc(s.status()))
                    .append("</td><td>").append(tagLinks(s)).append("</td></tr>");
        }
        return page("<table class=\"table table-bordered\"><tbody>" + rows + "</tbody></table>");
    }

    static String options(String id, List<String[]> valueAndText) {
        return "<select id=\"" + id + "\">" + valueAndText.stream()
                .map(o -> "<option value=\"" + esc(o[0]) + "\">" + esc(o[1]) + "</option>")
                .collect(Collectors.joining()) + "</select>";
    }

    static String search() {
        List<String[]> versions = servers.stream().map(Server::version).distinct()
                .map(v -> new String[] {v, v}).collect(Collectors.toList());
        List<String[]> countries = servers.stream().map(s -> List.of(s.countryCode(), s.country())).distinct()
                .map(c -> c.toArray(new String[0])).collect(Collectors.toList());
        return page("<form>" + options("version", versions) + options("country", countries) + "</form>");
    }

    static String row(String key, String value) {
        return "<tr><td>" + key + "</td><td>" + value + "</td></tr>";
    }

    /** The description's lines are parted by blank text nodes, which Spider turns into line breaks. */
    static String detail(Server s) {
        String description = Arrays.stream(s.description().split("\\\\n")).map(Site::esc)
                .collect(Collectors.joining("<br> <br>"));
        String counts = s.counts().stream().map(c -> c.split("=", 2)).map(c -> row(esc(c[0]), esc(c[1])))
                .collect(Collectors.joining());
        return page("<div class=\"card-body\"><h1>" + esc(s.name()) + "</h1><p class=\"card-text\">" + description
                + "</p><a title=\"Connect\" href=\"minecraft://?addExternalServer=" + esc(s.name() + "|" + s.address())
                + "\">Connect</a></div>"
                + "<table class=\"table table-bordered\"><tbody>" + row("Address", esc(s.address()))
                + row("Version", esc(s.version())) + row("Country", esc(s.country()))
                + row("Players", esc(s.players())) + row("Status", esc(s.status())) + row("Tag(s)", tagLinks(s))
                + "</tbody></table><table class=\"table table-bordered\"><tbody>" + counts + "</tbody></table>");
    }
}
