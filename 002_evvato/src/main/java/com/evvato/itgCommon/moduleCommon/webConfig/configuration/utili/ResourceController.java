package com.evvato.itgCommon.moduleCommon.webConfig.configuration.utili;

import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * Streams a packaged resource into an HTTP response; BASE_URL is the path prefix for resources
 * under "web/".
 */
public class ResourceController {
    public static final String BASE_URL = "web/";

    /**
     * Do the loading of files from the jar
     * @param response HttpServletResponse
     * @param resource InputStream
     * @return true if the resource was written to the response
     * @throws IllegalArgumentException Throws in case of improper Request receiving
     * @throws IOException Throws in case of problems when reading or creating Files and Folders.
     */
    public boolean doGet(HttpServletResponse response, InputStream resource)
            throws IllegalArgumentException, IOException {

        try {
            boolean loadedResource = true;

            BufferedOutputStream bos = new BufferedOutputStream(response.getOutputStream());
            // A null resource writes no body and makes the method return false.
            if (resource != null) {
                BufferedInputStream bin = new BufferedInputStream(resource);
                // available() never returns a negative number, so this early return does not
                // happen in practice.
                if (bin.available() < 0) {
                    return false;
                }
                int data;
                // Copies one byte at a time; the buffered streams keep this from hitting the
                // socket for every byte.
                while ((data = bin.read()) != -1) {
                    bos.write(data);
                }
                // The streams are closed only on the success path; an exception skips both closes.
                bin.close();
                bos.close();
            } else {
                loadedResource = false;
            }

            return loadedResource;

        } catch (Exception e) {
            // Any failure, including a closed client connection, is logged and reported as false
            // rather than thrown.
            BannerLogger.logit(e.getMessage());
        }

        return false;
    }
}
