// Stand-in for the kd.bos platform: resource texts. The stand-in has one language, so a text is
// its own resource, formatted with its args when any are given.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
