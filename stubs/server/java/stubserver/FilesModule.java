/*
 * Part of the stand-in server (see StubServer): uploaded files, stored in memory and served back at
 * their fileUrl (the token may come as ?CTTS-Token=, as the app's image and video loaders send it).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps uploaded files in memory. The POST handler parses the multipart body with multipart and
 * adds a row to the files table. It then builds a fileUrl from the uploader's organizationCode (or
 * "files" when the user is not found), the new fileId and the name, and stores the bytes under
 * that URL in contents. The GET handler looks the bytes up by that URL, and the DELETE handler
 * removes them along with the row. The parser splits the body at the boundary and reads each
 * part's name, filename and Content-Type headers.
 */
class FilesModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";
    /** fileUrl -> content */
    final Map<String, StubServer.Raw> contents = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer s) {
        Store.Table files = s.store.table("files").idKey("fileId");
        s.on("POST", P + "/files", req -> {
            Map<String, Part> parts = multipart(req);
            Part file = parts.get("file");
            if (file == null || file.fileName == null) {
                throw new StubServer.ApiError("no_file");
            }
            String name = parts.containsKey("fileName") ? parts.get("fileName").text() : file.fileName;
            JsonObject user = s.store.table("users").get(req.userId);
            String org = user == null ? "files" : Store.str(user, "organizationCode");
            JsonObject row = new JsonObject();
            row.addProperty("fileName", name);
            int dot = name.lastIndexOf('.');
            row.addProperty("fileFormat", dot < 0 ? "" : name.substring(dot + 1).toLowerCase());
            row.addProperty("description", parts.containsKey("description") ? parts.get("description").text() : null);
            row.addProperty("isPublic", parts.containsKey("isPublic") && "true".equals(parts.get("isPublic").text()));
            row.addProperty("createdBy", req.userId);
            row.addProperty("createdTime", System.currentTimeMillis());
            files.insert(row);
            String url = P + "/files/content/" + org + "/" + row.get("fileId").getAsLong() + "_" + name;
            row.addProperty("fileUrl", url);
            contents.put(url, new StubServer.Raw(file.contentType == null ? "application/octet-stream" : file.contentType, file.data));
            return row;
        });
        s.on("GET", P + "/files/content/{org}/{name}", req -> {
            StubServer.Raw raw = contents.get(P + "/files/content/" + req.param("org") + "/" + req.param("name"));
            if (raw == null) {
                throw new StubServer.ApiError("not_found");
            }
            return raw;
        });
        s.on("DELETE", P + "/files/{id}", req -> {
            JsonObject row = files.require(req.longParam("id"));
            contents.remove(Store.str(row, "fileUrl"));
            files.delete(req.longParam("id"));
            return new JsonObject();
        });
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, Part> multipart(StubServer.Req req) {
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Part> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    name = attr(line, "name");
                    p.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type")) {
                    p.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(body, headersEnd + 4, Math.max(0, next - 2 - (headersEnd + 4)));
            p.data = out.toByteArray();
            if (name != null) {
                parts.put(name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        int i = line.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = line.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return line.substring(from, line.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
