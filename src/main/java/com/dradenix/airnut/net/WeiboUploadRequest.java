/*
 * Posts a Weibo status with an image. It sends the access token, the status text and the file at
 * picPath as the pic parameter, all by POST. The response comes back as raw text without parsing.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.net.kernel.BaseCommAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 微博上传带图片
 */
public class WeiboUploadRequest extends BaseCommAsyncRequest {

    private String accessToken;
    private String status;
    private String picPath;

    @Override
    protected Object parseJson(String jsonString) throws Exception {
        return parseWeiboUploadText(jsonString);
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("access_token", accessToken);
        params.put("status", status);
        // If adding the file throws FileNotFoundException, the message is only logged and the
        // params built so far are still returned. The request therefore goes ahead without failing
        // here.
        try {
            params.put("pic", new File(picPath));
        } catch (FileNotFoundException e) {
            MojiLog.print(e.getLocalizedMessage());
        }
        return params;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    /**
     * Returns the body as received; JSON decoding is left to the consumer.
     */
    protected String parseWeiboUploadText(String jsonString) throws Exception {
        return jsonString;
    }

    /**
     * Calls the base constructor with null.
     */
    protected WeiboUploadRequest() {
        super(null);
    }
}
