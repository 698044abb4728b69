package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsUnzipTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipWritesEachEntryIntoTheTargetFolder() throws Exception {
        File target = new File(folder.getRoot(), "pack");
        ZipUtils.unzip(zip("index.html", "<p>page</p>"), target.getPath());
        assertEquals("<p>page</p>", new String(Files.readAllBytes(new File(target, "index.html").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anEntryThatLeadsOutOfTheTargetIsRefused() throws Exception {
        File target = new File(folder.getRoot(), "pack");
        try {
            ZipUtils.unzip(zip("../evil.txt", "x"), target.getPath());
            fail();
        } catch (IOException expected) {
            assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        }
    }

    private File zip(String name, String text) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return file;
    }
}
