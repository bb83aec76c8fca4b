package util;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Text templates with named places written between two marks, as in "$$name$$".
 */
public class TemplateUtils {

    public static final String MARK = "$$";

    /** The names of the template's places, in order, each once. */
    public static Set<String> findPlaceholders(String template, String mark) {
        Set<String> names = new LinkedHashSet<String>();
        int from = 0;
        while (template != null) {
            int start = template.indexOf(mark, from);
            int end = start < 0 ? -1 : template.indexOf(mark, start + mark.length());
            if (end < 0) {
                break;
            }
            names.add(template.substring(start + mark.length(), end));
            from = end + mark.length();
        }
        return names;
    }

    /** The template with each of the names given put in its places; a missing value leaves "". */
    public static String replacePlaceholders(String template, Map<String, String> values, Set<String> names) {
        String result = template;
        for (String name : names) {
            String value = values.get(name);
            result = result.replace(MARK + name + MARK, value == null ? "" : value);
        }
        return result;
    }

    /** The template with all its places filled from values. */
    public static String fillTemplate(String template, Map<String, String> values) {
        return template == null ? null : replacePlaceholders(template, values, findPlaceholders(template, MARK));
    }
}
