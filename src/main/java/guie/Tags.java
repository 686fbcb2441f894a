package guie;

import java.util.HashMap;
import java.util.Map;

/**
 * Translation from markup tags to HTML-based one.
 * Provides backward compatiblity to J2SE 1.4.
 *
 * Tags for underline and highlight.
 */
public class Tags {

    Map map = new HashMap();

    
    public Tags() {
        if (Guie.javaVersion().compareTo("1.5") < 0) {
            // 
            // J2SE 1.4 or earlier
            //
            map.put("U",      "<u>");
            map.put("u",      "</u>");
            map.put("H",      "<b>");
            map.put("h",      "</b>");
            map.put("Code",   "<code>");
            map.put("code",   "</code>");
        
        } else {
            // 
            // J2SE 1.5 or later: styled spans
            //
            map.put("U",      "<span style=\"text-decoration: underline;\">");
            map.put("u",      "</span>");
            map.put("H",      "<span style=\"background-color: yellow;text-decoration: underline;\">");
            map.put("h",      "</span>");
            map.put("Code",   "<span style=\"font-family: monospace;\">");
            map.put("code",   "</span>");
        }
    }

    public String get(String key) {
        String val = (String)map.get(key);
        assert val != null;
        return val;
    }

    /**
     * Highlight String
     * @param str a simple string to be highlighted
     * @return the highlighted string.
     */
    public String highlight(String str) {
        if (Guie.javaVersion().compareTo("1.5") < 0) {
            // J2SE 1.4
            str =
                "<u><b>" + "(" + str + "?)" + "</b></u>"
            ;
        } else {
            String style = "background-color: yellow;";
            style += "text-decoration: underline;";
            str =
                "<span style=\"" + style + "\">" + "(" + str + "?)" + "</span>"
            ;
        }

        return str;
    }
}
