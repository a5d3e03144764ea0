/*
 * Picks one suffix rule from the lower-cased ending and always appends the suffix in lower case.
 * Upper-case input therefore gives mixed case: BOX becomes BOXes.
 */
package inflection;

/**
 * English plural of a resource name, e.g. "installation" gives "installations", "category" gives
 * "categories" and "address" gives "addresses".
 */
public final class Inflector {

    private Inflector() {
    }

    public static String pluralize(String word) {
        if (word == null || word.isEmpty()) return word;
        String lower = word.toLowerCase();
        // A consonant followed by y takes ies, while a vowel followed by y takes only s, so day
        // gives days. The length check stops a lone y from reading index -1, so it becomes ys.
        if (lower.endsWith("y") && word.length() > 1 && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
            return word.substring(0, word.length() - 1) + "ies";
        }
        if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch") || lower.endsWith("sh")) {
            return word + "es";
        }
        return word + "s";
    }
}
