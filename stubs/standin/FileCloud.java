package standin;

// Stand-in for the file cloud behind filecloud.vendor.example, filecloud.example and files.vendor.example (port 80):
// an HTTP file store on 127.0.0.1. GET path (file bytes), GET dir?list (JSON listing), PUT dir/name (upload),
// POST dir?mkdir, DELETE path. A leading /app/ means /eltelix/. args: data dir, seed dir (copied into it at start).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileCloud {
	static Path root;

	public static void main(String[] args) throws IOException {
		root = Paths.get(args[0]).toAbsolutePath().normalize();
		Files.createDirectories(root);
		if (args.length > 1 && Files.isDirectory(Paths.get(args[1]))) copyTree(Paths.get(args[1]), root);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", FileCloud::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("FileCloud on 127.0.0.1:80, root " + root);
	}

	static void handle(HttpExchange ex) throws IOException {
		String m = ex.getRequestMethod(), q = ex.getRequestURI().getRawQuery();
		int code = 200;
		byte[] out = new byte[0];
		try (InputStream in = ex.getRequestBody()) {
			Path p = resolve(ex.getRequestURI().toString().split("\\?")[0]); // not getRawPath(): "//app/x" parses as authority "app"
			if (p == null) code = 403;
			else if (m.equals("GET") && "list".equals(q)) {
				if (Files.isDirectory(p)) out = list(p); else code = 404;
			} else if (m.equals("GET")) {
				if (Files.isRegularFile(p)) out = Files.readAllBytes(p); else code = 404;
			} else if (m.equals("PUT") && !p.equals(root)) {
				Files.createDirectories(p.getParent());
				Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
			} else if (m.equals("POST") && "mkdir".equals(q)) Files.createDirectories(p);
			else if (m.equals("DELETE")) {
				if (Files.isRegularFile(p)) Files.delete(p); else code = 404;
			} else code = 400;
		} catch (Exception e) {
			code = 500;
			e.printStackTrace();
		}
		System.out.println("FileCloud " + m + " " + ex.getRequestURI() + " " + code);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Path resolve(String rawPath) throws IOException {
		List<String> segs = new ArrayList<>();
		for (String s : rawPath.split("/")) if (!s.isEmpty()) segs.add(URLDecoder.decode(s, "UTF-8"));
		if (!segs.isEmpty() && segs.get(0).equals("app")) segs.set(0, "eltelix");
		Path p = root;
		for (String s : segs) p = p.resolve(s);
		p = p.normalize();
		return p.startsWith(root) ? p : null;
	}

	static byte[] list(Path dir) throws IOException {
		List<Path> files;
		try (Stream<Path> s = Files.list(dir)) {
			files = s.sorted().collect(Collectors.toList());
		}
		StringBuilder sb = new StringBuilder("{\"fileCount\":" + files.size() + ",\"array\":[");
		for (int i = 0; i < files.size(); i++) {
			String name = files.get(i).getFileName().toString().replace("\\", "\\\\").replace("\"", "\\\"");
			sb.append(i > 0 ? "," : "").append("{\"fileName\":\"").append(name).append("\",\"fileType\":")
					.append(Files.isDirectory(files.get(i)) ? 0 : 1).append('}');
		}
		return sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
	}

	static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path f : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(t);
				else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
