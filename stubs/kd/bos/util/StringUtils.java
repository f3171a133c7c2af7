// Stand-in for the kd.bos platform: string helpers, through commons-lang3.
package kd.bos.util;

public class StringUtils {

    public static boolean isBlank(String s) {
        return org.apache.commons.lang3.StringUtils.isBlank(s);
    }
}
