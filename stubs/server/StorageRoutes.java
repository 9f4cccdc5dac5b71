// Stand-in for the object-storage service (not available): the S3-style subset its client speaks
// (path-style URLs, signature version 2, XML replies), on the backend replacement. It takes the
// requests whose Host header is one of the storage hosts in the "storage" settings of seed.json,
// checks each signature against the key there, and keeps buckets, objects (bytes in Base64) and
// multipart uploads in the server's state.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public final class StorageRoutes {

    /** Query names that belong to the signed resource. */
    private static final List<String> SUBRESOURCES = Arrays.asList("acl", "uploads", "location", "cors",
            "logging", "website", "lifecycle", "delete", "uploadId", "partNumber", "response-content-type",
            "response-content-language", "response-expires", "response-cache-control",
            "response-content-disposition", "response-content-encoding", "domain", "notification", "policy",
            "requestPayment", "torrent", "versionId", "versioning", "versions", "security-token");
    private static final long MIN_PART_SIZE = 5L * 1024 * 1024;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final BackendServer server;

    private StorageRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer s) {
        StorageRoutes storage = new StorageRoutes(s);
        s.rawRoute(storage::handle);
    }

    /** The bytes the service holds for that object, or null. */
    public static byte[] object(BackendServer s, String bucket, String key) {
        synchronized (s) {
            JsonObject object = objects(settings(s), bucket).getAsJsonObject(key);
            return object == null ? null : data(object);
        }
    }

    /** Stores an object as a PUT would. */
    public static void putObject(BackendServer s, String bucket, String key, byte[] data, String contentType) {
        synchronized (s) {
            objects(settings(s), bucket).add(key, newObject(data, contentType, new JsonObject()));
        }
    }

    private static JsonObject settings(BackendServer s) {
        return s.state().getAsJsonObject("storage");
    }

    private static JsonObject objects(JsonObject settings, String bucket) {
        return settings.getAsJsonObject("buckets").getAsJsonObject(bucket).getAsJsonObject("objects");
    }

    // ---- HTTP ----

    /** What the service answers: status, headers and body (null for none). */
    private static final class Reply {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private boolean handle(BackendServer.Recorded request, HttpExchange exchange) throws Exception {
        Reply reply;
        synchronized (server) {
            JsonObject settings = settings(server);
            String host = request.headers.get("host");
            if (settings == null || host == null || !isStorageHost(settings, host)) {
                return false;
            }
            String path = decode(request.path);
            String resource = "/" + path + subresources(request.query);
            String auth = request.headers.get("authorization");
            // A request without an Authorization header always gets 403 here. S3 also accepts
            // presigned URLs that carry AWSAccessKeyId, Expires and Signature in the query, and it
            // serves anonymous requests that a bucket's ACL or policy allows.
            if (auth == null) {
                reply = error(403, "AccessDenied", "请求未签名", resource);
            } else if (!auth.equals("AWS " + settings.get("accessKey").getAsString() + ":"
                    + sign(settings.get("secretKey").getAsString(), stringToSign(request, resource)))) {
                // Only the Signature Version 2 form "AWS key:signature" can match, so a Signature
                // Version 4 header, which S3 accepts, also ends up here. Unlike S3, the Date
                // header is never compared with the clock, so this stub never answers
                // RequestTimeTooSkewed.
                reply = error(403, "SignatureDoesNotMatch", "签名不匹配", resource);
            } else {
                int slash = path.indexOf('/');
                String bucket = slash < 0 ? path : path.substring(0, slash);
                String key = slash < 0 ? "" : path.substring(slash + 1);
                // Subresource queries such as ?acl, ?cors, ?location or ?versioning go down the
                // same paths as plain bucket and object calls. So GET bucket?acl returns an object
                // listing and PUT bucket?cors creates the bucket. S3 instead reads or writes that
                // configuration.
                reply = key.isEmpty() ? bucketCall(settings, request, bucket, resource)
                        : objectCall(settings, request, bucket, key, resource, host);
            }
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean noBody = reply.body == null || reply.body.length == 0 || "HEAD".equals(request.method);
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) {
                out.write(reply.body);
            }
        }
        return true;
    }

    private static boolean isStorageHost(JsonObject settings, String host) {
        for (JsonElement known : settings.getAsJsonArray("hosts")) {
            if (known.getAsString().equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    /** The path as the client signed it: percent-decoded, '+' kept. */
    private static String decode(String rawPath) throws IOException {
        return URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
    }

    /** "?name[=value]&..." of the signed query names, in the order of the URL. */
    private static String subresources(Map<String, String> query) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (SUBRESOURCES.contains(entry.getKey())) {
                sb.append(sb.length() == 0 ? "?" : "&").append(entry.getKey());
                if (!entry.getValue().isEmpty()) {
                    sb.append('=').append(entry.getValue());
                }
            }
        }
        return sb.toString();
    }

    private static String stringToSign(BackendServer.Recorded request, String resource) {
        TreeMap<String, String> amz = new TreeMap<>();
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            if (header.getKey().startsWith("x-amz-")) {
                amz.put(header.getKey(), header.getValue());
            }
        }
        StringBuilder sb = new StringBuilder(request.method).append('\n')
                .append(request.headers.getOrDefault("content-md5", "")).append('\n')
                .append(request.headers.getOrDefault("content-type", "")).append('\n')
                .append(request.headers.getOrDefault("date", "")).append('\n');
        for (Map.Entry<String, String> header : amz.entrySet()) {
            sb.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        return sb.append(resource).toString();
    }

    private static String sign(String secretKey, String stringToSign) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- buckets ----

    private Reply bucketCall(JsonObject settings, BackendServer.Recorded request, String bucket, String resource) {
        JsonObject buckets = settings.getAsJsonObject("buckets");
        JsonObject entry = buckets.getAsJsonObject(bucket);
        if ("PUT".equals(request.method)) {
            // Any path segment is accepted as a bucket name here. S3 rejects names outside its
            // naming rules (for example uppercase letters or fewer than 3 characters) with
            // InvalidBucketName.
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("created", System.currentTimeMillis());
                entry.add("objects", new JsonObject());
                buckets.add(bucket, entry);
            }
            return new Reply(200, null).header("Location", "/" + bucket);
        }
        if (entry == null) {
            return error(404, "NoSuchBucket", "存储桶不存在", resource);
        }
        switch (request.method) {
            case "HEAD":
                return new Reply(200, null);
            case "DELETE":
                if (entry.getAsJsonObject("objects").size() > 0) {
                    return error(409, "BucketNotEmpty", "存储桶不为空", resource);
                }
                buckets.remove(bucket);
                return new Reply(204, null);
            case "GET":
                return listObjects(bucket, entry.getAsJsonObject("objects"), request.query);
            default:
                return error(405, "MethodNotAllowed", "不支持的请求方法", resource);
        }
    }

    private Reply listObjects(String bucket, JsonObject objects, Map<String, String> query) {
        String prefix = query.getOrDefault("prefix", "");
        String marker = query.getOrDefault("marker", "");
        String delimiter = query.getOrDefault("delimiter", "");
        // max-keys is used as given. S3 returns at most 1000 keys in one response even when a
        // larger value is asked for.
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "1000"));
        StringBuilder contents = new StringBuilder();
        TreeSet<String> prefixes = new TreeSet<>();
        int count = 0;
        boolean truncated = false;
        for (String key : new TreeSet<>(objects.keySet())) {
            if (!key.startsWith(prefix) || key.compareTo(marker) <= 0) {
                continue;
            }
            int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            String common = cut < 0 ? null : key.substring(0, cut + delimiter.length());
            if (common != null && prefixes.contains(common)) {
                continue;
            }
            if (count == maxKeys) {
                truncated = true;
                break;
            }
            count++;
            if (common != null) {
                prefixes.add(common);
            } else {
                JsonObject object = objects.getAsJsonObject(key);
                contents.append("<Contents>").append(el("Key", key))
                        .append(el("LastModified", iso(object.get("lastModified").getAsLong())))
                        .append(el("ETag", object.get("etag").getAsString()))
                        .append(el("Size", String.valueOf(data(object).length)))
                        .append(el("StorageClass", "STANDARD")).append("</Contents>");
            }
        }
        // Unlike S3, no NextMarker is written when a delimiter is given and the result is
        // truncated. A client that pages such a listing must use the last Key or CommonPrefix it
        // received as the next marker.
        StringBuilder xml = new StringBuilder("<ListBucketResult>").append(el("Name", bucket))
                .append(el("Prefix", prefix)).append(el("Marker", marker)).append(el("MaxKeys", String.valueOf(maxKeys)))
                .append(el("Delimiter", delimiter)).append(el("IsTruncated", String.valueOf(truncated)))
                .append(contents);
        for (String common : prefixes) {
            xml.append("<CommonPrefixes>").append(el("Prefix", common)).append("</CommonPrefixes>");
        }
        return xml(200, xml.append("</ListBucketResult>").toString());
    }

    // ---- objects ----

    private Reply objectCall(JsonObject settings, BackendServer.Recorded request, String bucket, String key,
                             String resource, String host) throws Exception {
        JsonObject bucketEntry = settings.getAsJsonObject("buckets").getAsJsonObject(bucket);
        if (bucketEntry == null) {
            return error(404, "NoSuchBucket", "存储桶不存在", resource);
        }
        JsonObject objects = bucketEntry.getAsJsonObject("objects");
        Map<String, String> query = request.query;
        String uploadId = query.get("uploadId");
        switch (request.method) {
            case "POST":
                if (query.containsKey("uploads")) {
                    return initiate(settings, request, bucket, key);
                }
                if (uploadId != null) {
                    return complete(settings, objects, request, bucket, key, uploadId, resource, host);
                }
                break;
            case "PUT":
                if (uploadId != null && query.containsKey("partNumber")) {
                    return uploadPart(settings, request, bucket, key, uploadId, query.get("partNumber"), resource);
                }
                if (request.headers.containsKey("x-amz-copy-source")) {
                    return copy(settings, objects, request, key, resource);
                }
                return put(objects, request, key, resource);
            case "GET":
                if (uploadId != null) {
                    return listParts(settings, request, bucket, key, uploadId, resource);
                }
                return get(objects.getAsJsonObject(key), request, resource);
            case "HEAD":
                return get(objects.getAsJsonObject(key), request, resource);
            case "DELETE":
                if (uploadId != null) {
                    if (upload(settings, bucket, key, uploadId) == null) {
                        return error(404, "NoSuchUpload", "分片上传不存在", resource);
                    }
                    settings.getAsJsonObject("uploads").remove(uploadId);
                    return new Reply(204, null);
                }
                objects.remove(key);
                return new Reply(204, null);
            default:
                break;
        }
        return error(405, "MethodNotAllowed", "不支持的请求方法", resource);
    }

    private static Reply get(JsonObject object, BackendServer.Recorded request, String resource) {
        if (object == null) {
            return error(404, "NoSuchKey", "文件不存在", resource);
        }
        byte[] data = data(object);
        int status = 200;
        String range = request.headers.get("range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        String contentRange = null;
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long start;
            long end;
            if (m.group(1).isEmpty()) {
                start = Math.max(0, data.length - Long.parseLong(m.group(2)));
                end = data.length - 1;
            } else {
                start = Long.parseLong(m.group(1));
                end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
            }
            if (start >= data.length || end < start) {
                return error(416, "InvalidRange", "请求的范围无效", resource)
                        .header("Content-Range", "bytes */" + data.length);
            }
            contentRange = "bytes " + start + "-" + end + "/" + data.length;
            data = Arrays.copyOfRange(data, (int) start, (int) end + 1);
            status = 206;
        }
        Reply reply = new Reply(status, data).header("Content-Type", object.get("contentType").getAsString())
                .header("ETag", object.get("etag").getAsString())
                .header("Last-Modified", httpDate(object.get("lastModified").getAsLong()))
                .header("Accept-Ranges", "bytes");
        if (contentRange != null) {
            reply.header("Content-Range", contentRange);
        }
        if ("HEAD".equals(request.method)) {
            reply.header("Content-Length", String.valueOf(data.length));
        }
        for (Map.Entry<String, JsonElement> meta : object.getAsJsonObject("meta").entrySet()) {
            reply.header(meta.getKey(), meta.getValue().getAsString());
        }
        return reply;
    }

    private static Reply put(JsonObject objects, BackendServer.Recorded request, String key, String resource)
            throws Exception {
        Reply bad = checkDigest(request, resource);
        if (bad != null) {
            return bad;
        }
        JsonObject object = newObject(request.body, request.headers.getOrDefault("content-type", "binary/octet-stream"),
                meta(request));
        objects.add(key, object);
        return new Reply(200, null).header("ETag", object.get("etag").getAsString());
    }

    private static Reply copy(JsonObject settings, JsonObject objects, BackendServer.Recorded request, String key,
                              String resource) throws Exception {
        String source = decode(request.headers.get("x-amz-copy-source"));
        source = source.startsWith("/") ? source.substring(1) : source;
        int slash = source.indexOf('/');
        JsonObject sourceBucket = slash < 0 ? null : settings.getAsJsonObject("buckets").getAsJsonObject(source.substring(0, slash));
        JsonObject original = sourceBucket == null ? null : sourceBucket.getAsJsonObject("objects").getAsJsonObject(source.substring(slash + 1));
        if (original == null) {
            return error(404, "NoSuchKey", "复制源不存在", resource);
        }
        String etag = original.get("etag").getAsString();
        String ifMatch = request.headers.get("x-amz-copy-source-if-match");
        String ifNoneMatch = request.headers.get("x-amz-copy-source-if-none-match");
        if ((ifMatch != null && !ifMatch.equals(etag)) || (ifNoneMatch != null && ifNoneMatch.equals(etag))) {
            return error(412, "PreconditionFailed", "复制条件不满足", resource);
        }
        // A copy whose source is the same bucket and key as its target succeeds here even without
        // REPLACE. S3 rejects such a copy with 400 InvalidRequest unless the metadata directive is
        // REPLACE.
        boolean replace = "REPLACE".equals(request.headers.get("x-amz-metadata-directive"));
        JsonObject object = newObject(data(original),
                replace ? request.headers.getOrDefault("content-type", "binary/octet-stream") : original.get("contentType").getAsString(),
                replace ? meta(request) : original.getAsJsonObject("meta").deepCopy());
        objects.add(key, object);
        return xml(200, "<CopyObjectResult>" + el("ETag", object.get("etag").getAsString())
                + el("LastModified", iso(object.get("lastModified").getAsLong())) + "</CopyObjectResult>");
    }

    // ---- multipart uploads ----

    private static JsonObject upload(JsonObject settings, String bucket, String key, String uploadId) {
        JsonObject upload = settings.getAsJsonObject("uploads").getAsJsonObject(uploadId);
        return upload != null && upload.get("bucket").getAsString().equals(bucket)
                && upload.get("key").getAsString().equals(key) ? upload : null;
    }

    private static Reply initiate(JsonObject settings, BackendServer.Recorded request, String bucket, String key) {
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        JsonObject upload = new JsonObject();
        upload.addProperty("bucket", bucket);
        upload.addProperty("key", key);
        upload.addProperty("initiated", System.currentTimeMillis());
        upload.addProperty("contentType", request.headers.getOrDefault("content-type", "binary/octet-stream"));
        upload.add("meta", meta(request));
        upload.add("parts", new JsonObject());
        settings.getAsJsonObject("uploads").add(uploadId, upload);
        return xml(200, "<InitiateMultipartUploadResult>" + el("Bucket", bucket) + el("Key", key)
                + el("UploadId", uploadId) + "</InitiateMultipartUploadResult>");
    }

    private static Reply uploadPart(JsonObject settings, BackendServer.Recorded request, String bucket, String key,
                                    String uploadId, String partNumber, String resource) throws Exception {
        JsonObject upload = upload(settings, bucket, key, uploadId);
        if (upload == null) {
            return error(404, "NoSuchUpload", "分片上传不存在", resource);
        }
        int number;
        try {
            number = Integer.parseInt(partNumber);
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number < 1 || number > 10000) {
            return error(400, "InvalidArgument", "分片号须在 1 到 10000 之间", resource);
        }
        Reply bad = checkDigest(request, resource);
        if (bad != null) {
            return bad;
        }
        JsonObject part = new JsonObject();
        part.addProperty("data", Base64.getEncoder().encodeToString(request.body));
        part.addProperty("etag", "\"" + hex(md5(request.body)) + "\"");
        part.addProperty("lastModified", System.currentTimeMillis());
        upload.getAsJsonObject("parts").add(String.valueOf(number), part);
        return new Reply(200, null).header("ETag", part.get("etag").getAsString());
    }

    private static Reply listParts(JsonObject settings, BackendServer.Recorded request, String bucket, String key,
                                   String uploadId, String resource) {
        JsonObject upload = upload(settings, bucket, key, uploadId);
        if (upload == null) {
            return error(404, "NoSuchUpload", "分片上传不存在", resource);
        }
        int marker = Integer.parseInt(request.query.getOrDefault("part-number-marker", "0"));
        // max-parts is used as given, while S3 lists at most 1000 parts per response.
        int maxParts = Integer.parseInt(request.query.getOrDefault("max-parts", "1000"));
        TreeMap<Integer, JsonObject> parts = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : upload.getAsJsonObject("parts").entrySet()) {
            parts.put(Integer.parseInt(entry.getKey()), entry.getValue().getAsJsonObject());
        }
        StringBuilder listed = new StringBuilder();
        int next = marker;
        int count = 0;
        boolean truncated = false;
        for (Map.Entry<Integer, JsonObject> entry : parts.tailMap(marker, false).entrySet()) {
            if (count == maxParts) {
                truncated = true;
                break;
            }
            JsonObject part = entry.getValue();
            listed.append("<Part>").append(el("PartNumber", String.valueOf(entry.getKey())))
                    .append(el("LastModified", iso(part.get("lastModified").getAsLong())))
                    .append(el("ETag", part.get("etag").getAsString()))
                    .append(el("Size", String.valueOf(data(part).length))).append("</Part>");
            next = entry.getKey();
            count++;
        }
        // S3 fills Initiator and Owner with the canonical user ID and the account's display name.
        // This stub writes the access key into both fields.
        String owner = el("ID", settings.get("accessKey").getAsString()) + el("DisplayName", settings.get("accessKey").getAsString());
        return xml(200, "<ListPartsResult>" + el("Bucket", bucket) + el("Key", key) + el("UploadId", uploadId)
                + "<Initiator>" + owner + "</Initiator><Owner>" + owner + "</Owner>" + el("StorageClass", "STANDARD")
                + el("PartNumberMarker", String.valueOf(marker)) + el("NextPartNumberMarker", String.valueOf(next))
                + el("MaxParts", String.valueOf(maxParts)) + el("IsTruncated", String.valueOf(truncated))
                + listed + "</ListPartsResult>");
    }

    private static Reply complete(JsonObject settings, JsonObject objects, BackendServer.Recorded request, String bucket,
                                  String key, String uploadId, String resource, String host) throws Exception {
        JsonObject upload = upload(settings, bucket, key, uploadId);
        if (upload == null) {
            return error(404, "NoSuchUpload", "分片上传不存在", resource);
        }
        NodeList chosen;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request.body));
            chosen = doc.getDocumentElement().getElementsByTagName("Part");
        } catch (Exception e) {
            return error(400, "MalformedXML", "请求体不是有效的 XML", resource);
        }
        if (chosen.getLength() == 0) {
            return error(400, "MalformedXML", "未列出任何分片", resource);
        }
        JsonObject parts = upload.getAsJsonObject("parts");
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        ByteArrayOutputStream digests = new ByteArrayOutputStream();
        int last = 0;
        for (int i = 0; i < chosen.getLength(); i++) {
            Element item = (Element) chosen.item(i);
            int number = Integer.parseInt(text(item, "PartNumber"));
            JsonObject part = parts.getAsJsonObject(String.valueOf(number));
            if (number <= last) {
                return error(400, "InvalidPartOrder", "分片须按编号升序列出", resource);
            }
            if (part == null || !part.get("etag").getAsString().replace("\"", "").equals(text(item, "ETag").replace("\"", ""))) {
                return error(400, "InvalidPart", "分片 " + number + " 不存在或 ETag 不符", resource);
            }
            byte[] data = data(part);
            if (i < chosen.getLength() - 1 && data.length < MIN_PART_SIZE) {
                return error(400, "EntityTooSmall", "除最后一片外每片至少 5 MB", resource);
            }
            whole.write(data);
            digests.write(md5(data));
            last = number;
        }
        JsonObject object = newObject(whole.toByteArray(), upload.get("contentType").getAsString(),
                upload.getAsJsonObject("meta"));
        object.addProperty("etag", "\"" + hex(md5(digests.toByteArray())) + "-" + chosen.getLength() + "\"");
        objects.add(key, object);
        settings.getAsJsonObject("uploads").remove(uploadId);
        return xml(200, "<CompleteMultipartUploadResult>" + el("Location", "http://" + host + "/" + bucket + "/" + key)
                + el("Bucket", bucket) + el("Key", key) + el("ETag", object.get("etag").getAsString())
                + "</CompleteMultipartUploadResult>");
    }

    // ---- helpers ----

    private static Reply checkDigest(BackendServer.Recorded request, String resource) throws Exception {
        String digest = request.headers.get("content-md5");
        if (digest != null && !digest.equals(Base64.getEncoder().encodeToString(md5(request.body)))) {
            return error(400, "BadDigest", "Content-MD5 与内容不符", resource);
        }
        return null;
    }

    private static JsonObject newObject(byte[] data, String contentType, JsonObject meta) {
        JsonObject object = new JsonObject();
        object.addProperty("data", Base64.getEncoder().encodeToString(data));
        object.addProperty("etag", "\"" + hex(md5(data)) + "\"");
        object.addProperty("lastModified", System.currentTimeMillis());
        object.addProperty("contentType", contentType);
        object.add("meta", meta);
        return object;
    }

    private static JsonObject meta(BackendServer.Recorded request) {
        JsonObject meta = new JsonObject();
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            if (header.getKey().startsWith("x-amz-meta-")) {
                meta.addProperty(header.getKey(), header.getValue());
            }
        }
        return meta;
    }

    private static byte[] data(JsonObject entry) {
        return Base64.getDecoder().decode(entry.get("data").getAsString());
    }

    private static Reply error(int status, String code, String message, String resource) {
        return xml(status, "<Error>" + el("Code", code) + el("Message", message) + el("Resource", resource)
                + el("RequestId", UUID.randomUUID().toString()) + el("HostId", "kmm-storage") + "</Error>");
    }

    private static Reply xml(int status, String xml) {
        return new Reply(status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8))
                .header("Content-Type", "application/xml");
    }

    private static String el(String name, String value) {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
