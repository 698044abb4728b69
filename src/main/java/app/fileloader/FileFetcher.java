package app.fileloader;

import java.io.File;

public class FileFetcher extends app.resource.SimpleResource<File> {
    public FileFetcher(File resource) {
        super(resource);
    }
}
