/*
 * Holds the target URL, an upload id, and the form fields and files of one multipart upload.
 * Callers fill it with addParameter and addFileToUpload. UploadService.startUpload then reads the
 * package-private fields and getters.
 */
package cn.com.gallelia.sxfs.utils.imageupload;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次上传请求: 表单参数和要上传的文件, 交给 UploadService.startUpload 发送
 */
public class UploadRequest {
    private final Context context;
    private final String uploadId;
    private final String url;
    /**
     * Fields are written in insertion order; adding a name again replaces its value but keeps its
     * first position.
     */
    final Map<String, String> parameters = new LinkedHashMap<String, String>();
    /**
     * Files are sent in the order they were added, and the same path may appear twice.
     */
    final List<FileToUpload> files = new ArrayList<FileToUpload>();

    public UploadRequest(Context context, String uploadId, String url) {
        this.context = context;
        this.uploadId = uploadId;
        this.url = url;
    }

    public void addParameter(String paramName, String paramValue) {
        parameters.put(paramName, paramValue);
    }

    public void addFileToUpload(String path, String parameterName, String fileName, String contentType) {
        files.add(new FileToUpload(path, parameterName, fileName, contentType));
    }

    Context getContext() {
        return context;
    }

    String getUploadId() {
        return uploadId;
    }

    String getUrl() {
        return url;
    }

    /**
     * The path is read only while sending; fileName and contentType go into the part header
     * exactly as given.
     */
    static class FileToUpload {
        final String path;
        final String parameterName;
        final String fileName;
        final String contentType;

        FileToUpload(String path, String parameterName, String fileName, String contentType) {
            this.path = path;
            this.parameterName = parameterName;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
