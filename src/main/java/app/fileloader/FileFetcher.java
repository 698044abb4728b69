/*
 * Wraps a File in Glide's SimpleResource so it can be returned as a resource.
 */
package app.fileloader;

import java.io.File;

public class FileFetcher extends com.bumptech.glide.load.resource.SimpleResource<File> {
    public FileFetcher(File resource) {
        super(resource);
    }
}
