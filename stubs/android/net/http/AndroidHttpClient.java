// Stand-in for android.net.http.AndroidHttpClient, which API 35 no longer has. Only the static
// helper the app uses is here; it reads entities of Apache httpclient 4.5.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * Returns the entity's content, unwrapped when the server sent it gzip-encoded. A null entity
     * gives null.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        InputStream content = entity.getContent();
        if (content == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        // The encoding is matched ignoring case here, while the platform helper looks only for
        // lowercase "gzip".
        if (encoding != null && encoding.getValue() != null
                && encoding.getValue().toLowerCase(java.util.Locale.ROOT).contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
