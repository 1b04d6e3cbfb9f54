package oss;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Stand-in for the OSS service (not to be had here): multipart upload and GET, in memory, unsigned. */
public class OssServer extends Dispatcher {
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, Map<Integer, byte[]>> uploads = new HashMap<>();

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String key = url.encodedPath(), uploadId = url.queryParameter("uploadId");
        String partNumber = url.queryParameter("partNumber");
        Map<Integer, byte[]> parts = uploads.get(uploadId);
        if (url.queryParameterNames().contains("uploads")) {
            uploads.put(uploadId = "" + (uploads.size() + 1), new TreeMap<>());
            return xml(200, "<InitiateMultipartUploadResult><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if (uploadId == null && objects.containsKey(key)) {
            return new MockResponse().setBody(new Buffer().write(objects.get(key)));
        } else if (parts == null) {
            return xml(404, "<Error><Code>" + (uploadId == null ? "NoSuchKey" : "NoSuchUpload") + "</Code></Error>");
        } else if (partNumber != null) {
            parts.put(Integer.valueOf(partNumber), request.getBody().readByteArray());
            // The ETag here is just the part number; OSS returns a digest of the part's content.
            return new MockResponse().setHeader("ETag", partNumber);
        } else if (request.getMethod().equals("GET")) {
            StringBuilder list = new StringBuilder("<ListPartsResult>");
            parts.forEach((number, part) -> list.append("<Part><PartNumber>" + number + "</PartNumber><ETag>" + number
                    + "</ETag><Size>" + part.length + "</Size></Part>"));
            return xml(200, list + "</ListPartsResult>");
        }
        ByteArrayOutputStream object = new ByteArrayOutputStream(); // complete
        parts.values().forEach(object::writeBytes);
        objects.put(key, object.toByteArray());
        return xml(200, "<CompleteMultipartUploadResult/>");
    }

    private static MockResponse xml(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/xml").setBody(body);
    }
}
