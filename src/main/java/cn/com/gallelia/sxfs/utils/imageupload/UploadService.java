/*
 * Sends an UploadRequest as one multipart/form-data POST, on a new thread for each call, streaming
 * a body whose length is worked out before connecting. The body holds the text fields, then each
 * file as a part with its own header, then the closing boundary. Progress, the final error or the
 * server's 2xx response are posted to the main thread. Each is given to every receiver registered
 * in AbstractUploadServiceReceiver at the moment the post runs.
 */
package cn.com.gallelia.sxfs.utils.imageupload;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传: 在工作线程里以 multipart/form-data POST 发送 UploadRequest,
 * 进度, 失败和完成在主线程通知已注册的 AbstractUploadServiceReceiver
 */
public class UploadService {

    private static final String LINE_END = "\r\n";

    /**
     * Returns at once; uploads started together run in parallel and are told apart only by
     * uploadId.
     */
    public static void startUpload(final UploadRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(request);
            }
        }, "UploadService").start();
    }

    private static void upload(UploadRequest request) {
        final String uploadId = request.getUploadId();
        HttpURLConnection conn = null;
        try {
            String boundary = "-------" + UUID.randomUUID().toString();
            byte[] head = paramsPart(request, boundary).getBytes("UTF-8");
            // The total must equal the bytes written exactly, because fixed-length streaming sends
            // the body without buffering it. Each part header is counted in UTF-8 bytes and each
            // file by File.length.
            long total = head.length;
            for (UploadRequest.FileToUpload file : request.files) {
                total += fileHead(file, boundary).length + new File(file.path).length() + LINE_END.length();
            }
            byte[] tail = ("--" + boundary + "--" + LINE_END).getBytes("UTF-8");
            total += tail.length;

            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode((int) total);

            OutputStream out = conn.getOutputStream();
            long sent = 0;
            int percent = 0;
            // sent counts the field bytes and the file contents, but not the file headers, line
            // ends or tail. The loop therefore stays below 100, and the final 100 is posted
            // separately.
            out.write(head);
            sent += head.length;
            byte[] buffer = new byte[4096];
            for (UploadRequest.FileToUpload file : request.files) {
                out.write(fileHead(file, boundary));
                InputStream in = new FileInputStream(file.path);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sent += len;
                        // Posts only when the whole percent rises: with a total of 200000, sending
                        // 2000 bytes gives 1, and nothing more is posted until sent reaches 4000.
                        if ((int) (sent * 100 / total) > percent) {
                            percent = (int) (sent * 100 / total);
                            postProgress(uploadId, percent);
                        }
                    }
                } finally {
                    in.close();
                }
                out.write(LINE_END.getBytes("UTF-8"));
            }
            out.write(tail);
            out.flush();
            out.close();
            postProgress(uploadId, 100);

            final int code = conn.getResponseCode();
            // Statuses of 400 and up are read from the error stream, which may be null; read turns
            // null into "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            final String body = read(in);
            // Any non-2xx code, 3xx included, is reported through onError, with the status and
            // body in the message.
            if (code / 100 != 2) {
                postError(uploadId, new IOException("HTTP " + code + " " + body));
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (AbstractUploadServiceReceiver receiver : AbstractUploadServiceReceiver.registered()) {
                        receiver.onCompleted(uploadId, code, body);
                    }
                }
            });
        } catch (Exception e) {
            // A bad URL, a missing file or a network failure all end here as onError, and no
            // onCompleted follows.
            postError(uploadId, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String paramsPart(UploadRequest request, String boundary) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : request.parameters.entrySet()) {
            sb.append("--").append(boundary).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
            sb.append(LINE_END);
            // A null value is sent as an empty field.
            sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
        }
        return sb.toString();
    }

    private static byte[] fileHead(UploadRequest.FileToUpload file, String boundary) throws IOException {
        String head = "--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + file.parameterName + "\"; filename=\"" + file.fileName + "\"" + LINE_END
                + "Content-Type: " + file.contentType + LINE_END + LINE_END;
        return head.getBytes("UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        // The whole response is held in memory and decoded as UTF-8 in one go.
        in.close();
        return bos.toString("UTF-8");
    }

    /**
     * Posts made from this upload thread run on the main looper in the order they were posted, so
     * progress arrives before the final error or completion.
     */
    private static void postProgress(final String uploadId, final int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadServiceReceiver receiver : AbstractUploadServiceReceiver.registered()) {
                    receiver.onProgress(uploadId, progress);
                }
            }
        });
    }

    private static void postError(final String uploadId, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadServiceReceiver receiver : AbstractUploadServiceReceiver.registered()) {
                    receiver.onError(uploadId, e);
                }
            }
        });
    }
}
