/*
 * Uploads one image file by POST to the given url, sending it under the Image key with a fixed
 * Image_name. The reply body is returned unparsed as a String.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.net.kernel.BaseUgcupAsyncRequest;
import com.dradenix.airnut.net.kernel.HttpMethodEnum;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.net.kernel.RequestCallback;

import java.io.File;
import java.io.FileNotFoundException;

public class CommUploadRequest extends BaseUgcupAsyncRequest {
	private File imageFile;

	public CommUploadRequest(String url, File imageFile, RequestCallback<String> callback) {
		super(url, callback);
		this.imageFile = imageFile;
	}

	@Override
	protected HttpMethodEnum httpMethodEnum() {
		return HttpMethodEnum.POST;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		try {
			params.put("Image", imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The name is always and.jpg, whatever the file's own name or format.
		params.put("Image_name", "and.jpg");
		return params;
	}

	@Override
	protected Object parseJson(String result) throws Exception {
		return parseUploadResult(result);
	}

	/**
	 * No JSON parsing is done: the raw response body is itself the result.
	 */
	protected String parseUploadResult(String result) throws Exception {
		return result;
	}
}
