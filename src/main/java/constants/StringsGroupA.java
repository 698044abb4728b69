package constants;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset of the JSON that the download cache and the request payloads write.
 */
public interface StringsGroupA {
    Charset charset = StandardCharsets.UTF_8;
}
