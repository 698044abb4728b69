package app.fileloader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import app.load.DecodeOptions;
import app.load.ResourceDecoder;

public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(@NonNull File model, @NonNull DecodeOptions options) {
        return true;
    }

    @Override
    public Resource<File> buildLoadData(@NonNull File model, int width, int height, @NonNull DecodeOptions options) {
        return new FileFetcher(model);
    }
}
